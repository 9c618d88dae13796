package com.app.lib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.app.lib.R

/**
 * 底部弹出的弹窗，宽度占满屏幕。
 *
 * Subclasses set their layout in onCreate. initView() and then initData() run once, on the first
 * show, after onCreate has finished (so the layout exists); showing the same dialog again does
 * not repeat them.
 */
open class BottomUpDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.DialogSet
) : Dialog(context, themeResId) {

    protected var onDialogListener: DialogCallback.OnDialogListener? = null
    protected var onListener: ((String?) -> Unit)? = null
    private var isInitialized = false

    override fun onStart() {
        super.onStart()
        window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(android.R.style.Animation_InputMethod)
        }
        if (!isInitialized) {
            isInitialized = true
            initView()
            initData()
        }
    }

    protected open fun initView() {}

    protected open fun initData() {}

    fun setOnListener(listener: (String?) -> Unit): BottomUpDialog {
        onListener = listener
        return this
    }
}
