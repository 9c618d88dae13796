package com.app.lib.widget.dialog

/**
 * 弹窗回调
 */
interface DialogCallback {

    /**
     * msg is the dialog's result text, or null when it has none.
     */
    fun interface OnDialogListener {
        fun onConfirmed(msg: String?)
    }
}
