/*
 * Asks for a reason for cancelling order id and sends it to the server. initView binds the reason
 * field and the two buttons, and initData attaches their click handlers. Confirm runs
 * cancelDefineOrder, which refuses an empty reason and otherwise posts oid and reason under
 * request tag 1. A successful tag-1 reply shows the server message, closes the dialog, then
 * notifies both listeners with null.
 */
package com.example.wuliuwl.dialog

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.app.lib.bean.BaseResultBean
import com.app.lib.widget.dialog.FullWidthCenterDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp

/**
 * context must be non-null, because the !! throws otherwise.
 */
class CancelOrderDialog(context: Context?, themeResId: Int, private val id: Int) : FullWidthCenterDialog(context!!, themeResId), HttpRxListener<BaseResultBean> {
    private lateinit var editCancelReason: EditText
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cancelorder)
    }

    override fun initView() {
        editCancelReason = findViewById(R.id.editCancelReason)
        tvCancel = findViewById(R.id.dialog_defiledecided_tv_cancel)
        tvConfirm = findViewById(R.id.dialog_defiledecided_tv_confirm)
    }

    /**
     * Uses fields bound in initView, so it must run after initView or the lateinit access throws.
     */
    override fun initData() {
        tvCancel.setOnClickListener { dismiss() }
        tvConfirm.setOnClickListener { cancelDefineOrder() }
    }

    private fun cancelDefineOrder() {
        // An empty reason shows the field's hint as a toast and moves focus to the field instead
        // of sending.
        if (editCancelReason.length() == 0) {
            ToastUtils.showShort(editCancelReason.hint)
            editCancelReason.requestFocus()
            return
        }
        val map: MutableMap<String, String> = HashMap()
        map["oid"] = id.toString()
        map["reason"] = editCancelReason.text.toString()
        val observable = RtRxOkHttp.apiService.cancelDefineOrder(map)
        RtRxOkHttp.instance.request(context, observable, this, 1)
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess && sort == 1) {
            ToastUtils.showShort(info!!.message)
            // Closes before notifying the listeners, the reverse of BargainingDialog's order.
            dismiss()
            onDialogListener?.onConfirmed(null)
            onListener?.invoke(null)
        }
    }
}
