package com.app.lib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.app.lib.R

/**
 * 居中弹窗，宽度为屏幕的 85%。
 *
 * Subclasses set their layout in onCreate. initView() and then initData() run once, on the first
 * show, after onCreate has finished (so the layout exists).
 */
open class WideCenterDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.DialogSet
) : Dialog(context, themeResId) {

    protected var onDialogListener: DialogCallback.OnDialogListener? = null
    protected var onListener: ((String?) -> Unit)? = null
    private var isInitialized = false

    override fun onStart() {
        super.onStart()
        window?.let {
            val width = (context.resources.displayMetrics.widthPixels * WIDTH_RATIO).toInt()
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.CENTER)
        }
        if (!isInitialized) {
            isInitialized = true
            initView()
            initData()
        }
    }

    protected open fun initView() {}

    protected open fun initData() {}

    fun setOnListener(listener: (String?) -> Unit): WideCenterDialog {
        onListener = listener
        return this
    }

    fun setOnDialogListener(listener: DialogCallback.OnDialogListener?): WideCenterDialog {
        onDialogListener = listener
        return this
    }

    companion object {
        private const val WIDTH_RATIO = 0.85f
    }
}
