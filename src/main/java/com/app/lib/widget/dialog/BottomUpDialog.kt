package com.app.lib.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.app.lib.R

/**
 * 底部弹出的弹窗，宽度占满屏幕。Hooks and listeners as FullWidthCenterDialog: initView() and
 * initData() run once, on the first show; showing the same dialog again does not repeat them.
 */
open class BottomUpDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.DialogSet
) : FullWidthCenterDialog(context, themeResId) {

    override fun placeWindow(window: Window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(android.R.style.Animation_InputMethod)
    }
}
