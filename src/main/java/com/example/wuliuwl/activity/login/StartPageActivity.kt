/*
 * Splash screen that waits one second and then opens either the login flow or MainActivity. The
 * choice depends on whether a token and a non-zero user id are stored, and the splash screen
 * closes after routing.
 */
package com.example.wuliuwl.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.app.lib.utils.SpUtils
import com.blankj.utilcode.util.ThreadUtils
import com.example.wuliuwl.MainActivity
import com.example.wuliuwl.uilts.RouteUtil

/**
 * 欢迎页面
 */
class StartPageActivity : AppCompatActivity() {
    /**
     * Keeps the posted routing task, so `onStop` can remove that exact Runnable from the main
     * handler.
     */
    private var route: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置全屏，隐藏电池及信号栏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun onStart() {
        super.onStart()
        // Waits one second before routing, and does so again on every onStart; onStop cancels it.
        ThreadUtils.runOnUiThreadDelayed(Runnable {
            //是否需要跳转到登录页面
            if (TextUtils.isEmpty(SpUtils.getToken(this))
                    || SpUtils.getIntId(this) == 0) {
                RouteUtil.forwardLogin(this)
            } else {
                startActivity(Intent(this, MainActivity::class.java))
            }
            // Finished in both branches, so back never returns to the splash screen.
            finish()
        }.also { route = it }, 1000)
    }

    override fun onStop() {
        super.onStop()
        ThreadUtils.getMainHandler().removeCallbacks(route)
    }
}
