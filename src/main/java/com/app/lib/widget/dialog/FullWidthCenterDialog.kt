package com.app.lib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.app.lib.R

/**
 * 居中弹窗，宽度占满屏幕。
 *
 * Subclasses set their layout in onCreate. initView() and then initData() run once, on the first
 * show, after onCreate has finished (so the layout exists).
 */
open class FullWidthCenterDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.DialogSet
) : Dialog(context, themeResId) {

    protected var onDialogListener: DialogCallback.OnDialogListener? = null
    protected var onListener: ((String?) -> Unit)? = null
    private var isInitialized = false

    override fun onStart() {
        super.onStart()
        window?.let { placeWindow(it) }
        if (!isInitialized) {
            isInitialized = true
            initView()
            initData()
        }
    }

    /** Size and place of the window: here full width, centred. */
    protected open fun placeWindow(window: Window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
    }

    protected open fun initView() {}

    protected open fun initData() {}

    fun setOnListener(listener: (String?) -> Unit): FullWidthCenterDialog {
        onListener = listener
        return this
    }

    fun setOnDialogListener(listener: DialogCallback.OnDialogListener?): FullWidthCenterDialog {
        onDialogListener = listener
        return this
    }
}
