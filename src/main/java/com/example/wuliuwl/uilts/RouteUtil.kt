/*
 * Opens the sign-in or register screen from any Context, and starts sign-in as the root of a fresh
 * task.
 */
package com.example.wuliuwl.uilts

import android.content.Context
import android.content.Intent

import com.example.wuliuwl.activity.login.RegisterActivity
import com.example.wuliuwl.activity.login.SignInActivity

object RouteUtil {

    fun forwardLogin(context: Context) {
        val intent = Intent(context, SignInActivity::class.java)
        // CLEAR_TASK together with NEW_TASK empties the existing task, so back cannot return to
        // earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    fun forwardRegister(context: Context) {
        context.startActivity(Intent(context, RegisterActivity::class.java))
    }
}
