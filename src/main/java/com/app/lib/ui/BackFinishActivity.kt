package com.app.lib.ui

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

/**
 * Activity base whose up (home) button finishes it. Subclasses set their own layout and assign
 * activity in onCreate.
 */
open class BackFinishActivity : AppCompatActivity() {
    lateinit var activity: AppCompatActivity
        protected set

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
