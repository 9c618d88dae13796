package com.app.lib.ui

import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.app.lib.R

/**
 * 顶部透明（沉浸式状态栏）的 activity 基类: AbsActivity whose layout is drawn under a transparent
 * status bar with light icons; setWhiteStatusBar(true) switches to a white bar with dark icons
 * above the layout.
 */
abstract class AbsTopTransparentActivity : AbsActivity() {

    override fun setStatusBar() {
        setWhiteStatusBar(false)
    }

    /**
     * true: white status bar with dark icons, layout below it. false: transparent status bar
     * with light icons, layout drawn under it.
     */
    fun setWhiteStatusBar(isWhite: Boolean) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (isWhite) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        }
    }
}
