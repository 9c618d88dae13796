/*
 * Base activity with a white status bar and dark status icons. It inflates getLayoutId in onCreate
 * but defers the subclass's main() to the first onStart. There main() is posted to the main
 * looper, so it runs after onStart returns, and the isInit flag limits it to once per activity
 * instance.
 */
package com.app.lib.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.app.lib.R
import com.blankj.utilcode.util.ToastUtils

abstract class AbsWhiteActivity : AppCompatActivity() {
    protected lateinit var context: Context
    lateinit var activity: Activity
        protected set
    /**
     * Set on the first onStart, so later starts after a stop do not call main() again.
     */
    private var isInit = false
    protected abstract fun getLayoutId(): Int
    protected abstract fun main()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before setStatusBar, which reads context to resolve the color.
        context = this
        activity = this
        setStatusBar()
        setContentView(getLayoutId())
    }

    override fun onStart() {
        super.onStart()
        if (!isInit) {
            isInit = true
            Handler(Looper.getMainLooper()).post { main() }
        }
    }

    private fun setStatusBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Lets the window draw the status bar background itself, which statusBarColor needs in
        // order to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(context, R.color.bg_white)
    }

    fun toast(strId: Int) {
        ToastUtils.showShort(strId)
    }

    fun toast(str: CharSequence?) {
        if (str != null) {
            ToastUtils.showShort(str)
        }
    }
}
