/*
 * Overrides only the window placement of FullWidthCenterDialog and keeps its one-time initView and
 * initData on the first show.
 */
package com.app.lib.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.app.lib.R

/**
 * 居中弹窗，宽度为屏幕的 85%。Hooks and listeners as FullWidthCenterDialog.
 */
open class WideCenterDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.DialogSet
) : FullWidthCenterDialog(context, themeResId) {

    override fun placeWindow(window: Window) {
        // Example: a 1080-pixel-wide screen gives a window 918 pixels wide; the height follows the
        // content.
        window.setLayout((context.resources.displayMetrics.widthPixels * WIDTH_RATIO).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
    }

    companion object {
        private const val WIDTH_RATIO = 0.85f
    }
}
