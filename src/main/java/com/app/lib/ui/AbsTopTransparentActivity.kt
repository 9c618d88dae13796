package com.app.lib.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.app.lib.R
import com.blankj.utilcode.util.ToastUtils

/**
 * 顶部透明（沉浸式状态栏）的 activity 基类. The layout is drawn under a transparent status bar
 * with light icons; setWhiteStatusBar(true) switches to a white bar with dark icons above the
 * layout. As in AbsActivity, main() runs in onCreate right after setContentView(getLayoutId()).
 *
 * Not built on AbsActivity: subclasses use both `activity` and `getActivity()`, and AbsActivity's
 * `activity` property already owns the JVM name getActivity.
 */
abstract class AbsTopTransparentActivity : AppCompatActivity() {

    @get:JvmName("activityOfProperty")
    val activity: AppCompatActivity
        get() = this

    fun getActivity(): AppCompatActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatusBar(false)
        setContentView(getLayoutId())
        main()
    }

    protected abstract fun getLayoutId(): Int
    protected abstract fun main()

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

    fun toast(strId: Int) {
        ToastUtils.showShort(strId)
    }

    fun toast(str: CharSequence?) {
        if (str != null) {
            ToastUtils.showShort(str)
        }
    }
}
