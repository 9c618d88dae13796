/*
 * Shows a fixed message with one retry button in a dialog 80% of the screen wide; setMsg can
 * replace the message while the dialog is shown.
 */
package com.app.lib.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.app.lib.R
import com.app.lib.listener.OcrAlertDialogListener

/**
 * 活体检测中断提示：文字 + "重新检测" 按钮。It can't be cancelled; the button dismisses it and
 * then tells the listener, which restarts detection.
 */
class OcrAlertDialog(
    context: Context,
    private var msg: String,
    private val listener: OcrAlertDialogListener
) : Dialog(context, R.style.DialogSet) {

    /**
     * Null until onCreate, so setMsg before show only stores msg, and onCreate then applies it.
     */
    private var txtMsg: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ocr_alert)
        setCancelable(false)
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * 0.8f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        txtMsg = findViewById(R.id.txtOcrAlertMsg)!!
        txtMsg?.text = msg
        findViewById<TextView>(R.id.txtOcrAlertRetry)!!.setOnClickListener {
            // dismiss runs first, so the listener is called with the dialog already dismissed.
            dismiss()
            listener.onClick(it)
        }
    }

    fun setMsg(msg: String) {
        this.msg = msg
        txtMsg?.text = msg
    }
}
