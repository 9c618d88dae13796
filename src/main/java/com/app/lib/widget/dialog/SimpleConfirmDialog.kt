package com.app.lib.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.app.lib.R

/**
 * 确认弹窗：提示文字 + 取消/确定。
 *
 * Confirm dismisses and then notifies onDialogListener and onListener with null. Subclasses may
 * replace the confirm click in initData() through tvConfirm.
 */
open class SimpleConfirmDialog(context: Context) : WideCenterDialog(context) {
    private var title: String? = null
    private var message: String? = null
    private var txtTitle: TextView? = null
    private var txtMessage: TextView? = null
    private lateinit var confirmView: TextView

    /**
     * The confirm button; valid from initView() on.
     */
    val tvConfirm: TextView
        get() = confirmView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_simple_confirm)
    }

    override fun initView() {
        txtTitle = findViewById(R.id.txtSimpleConfirmTitle)!!
        txtMessage = findViewById(R.id.txtSimpleConfirmMessage)!!
        confirmView = findViewById(R.id.txtSimpleConfirmOk)!!
        findViewById<View>(R.id.txtSimpleConfirmCancel)!!.setOnClickListener { dismiss() }
        confirmView.setOnClickListener {
            dismiss()
            onDialogListener?.onConfirmed(null)
            onListener?.invoke(null)
        }
        showText()
    }

    /**
     * May be called before show() or from initData(); the text is applied once the views exist.
     */
    fun setMessage(msg: String): SimpleConfirmDialog {
        return setMessage(null, msg)
    }

    fun setMessage(title: String?, msg: String): SimpleConfirmDialog {
        this.title = title
        this.message = msg
        showText()
        return this
    }

    private fun showText() {
        txtTitle?.let {
            it.text = title
            it.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        txtMessage?.text = message
    }
}
