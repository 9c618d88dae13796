/*
 * Asks the user to confirm an order. Tapping confirm sends the order id as oid, together with the
 * logged-in parameters, to the confirm-order endpoint, with this dialog as the listener under tag
 * 1. The dialog closes after any response, and it notifies listeners only when the call succeeds
 * with a non-null body.
 */
package com.example.wuliuwl.dialog

import android.content.Context
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.DefineOrderBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp

class ConfirmOrderDialog(
    context: Context,
    private val id: Int
) : SimpleConfirmDialog(context), HttpRxListener<DefineOrderBean> {

    override fun initData() {
        setMessage("是否确认订单？")
        tvConfirm.setOnClickListener {
            ToastUtils.showShort(R.string.submitting)
            val params = BaseApi.getLoggedInParamMap()
            params["oid"] = id.toString()
            RtRxOkHttp.instance.request(context, RtRxOkHttp.apiService.confirmOrder(params), this, 1)
        }
    }

    override fun httpResponse(info: DefineOrderBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess && sort == 1) {
            if (info != null) {
                ToastUtils.showShort(R.string.submitted)
                onDialogListener?.onConfirmed(null)
                onListener?.invoke(null)
            }
        }
        // This runs outside the success check, so a failed confirmation also closes the dialog and
        // notifies no listener.
        dismiss()
    }
}
