/*
 * Shows a dialog where the user types a counter-price for order oid and sends it to the server. A
 * null context throws at the context!! in the constructor. initView wires the cancel and confirm
 * buttons and opens input on the field. Confirm rejects empty text, stores the text in price and
 * calls submit. submit posts oid, type 3 and cost through updateOrderInfo under request tag 1.
 * httpResponse acts only on a successful tag-1 reply: it notifies both listeners with null and
 * closes.
 */
package com.example.wuliuwl.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.lib.bean.BaseResultBean
import com.app.lib.utils.InputMethodUtil
import com.app.lib.widget.dialog.FullWidthCenterDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp

/**
 * 接单还价
 */
class BargainingDialog(context: Context?, private val oid: Int) : FullWidthCenterDialog(context!!), HttpRxListener<BaseResultBean> {
    private lateinit var editBargaining: EditText
    /**
     * Set on confirm and read by submit; whitespace-only input counts as non-empty and is sent.
     */
    private var price: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bargaining)
    }

    override fun initView() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        editBargaining = findViewById(R.id.editBargaining)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            price = editBargaining.text.toString()
            if (TextUtils.isEmpty(price)) {
                ToastUtils.showShort("请输入议价")
                return@setOnClickListener
            }
            submit()
        }
        InputMethodUtil.open(context, editBargaining)
    }

    private fun submit() {
        ToastUtils.showShort(R.string.submitting)
        val map: MutableMap<String, String?> = HashMap()
        map["oid"] = oid.toString()
        // The type is fixed at 3 here, and cost carries the typed text unchanged.
        map["type"] = "3"
        map["cost"] = price
        val observable = RtRxOkHttp.apiService.updateOrderInfo(map)
        // Tag 1 comes back as sort in httpResponse, which ignores any other tag.
        RtRxOkHttp.instance.request(context, observable, this, 1)
    }

    /**
     * On failure nothing happens here, so the dialog stays open for another try.
     */
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess && sort == 1) {
            ToastUtils.showShort(R.string.submitted)
            onDialogListener?.onConfirmed(null)
            onListener?.invoke(null)
            dismiss()
        }
    }
}
