/*
 * Confirms warehouse entry for order id. Tapping confirm sends the id as oid to the
 * confirm-storage endpoint under tag 1. A successful, non-null response shows the server's message
 * and notifies both listeners.
 */
package com.example.wuliuwl.dialog

import android.content.Context
import com.app.lib.bean.BaseResultBean
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp

class ConfirmStorageDialog(
    context: Context,
    private val id: Int
) : SimpleConfirmDialog(context), HttpRxListener<BaseResultBean> {

    override fun initData() {
        setMessage("是否确认入库？")
        tvConfirm.setOnClickListener {
            ToastUtils.showShort(R.string.submitting)
            val params = BaseApi.getLoggedInParamMap()
            // The constructor id goes out under the oid key, the same key the other order dialogs
            // use.
            params["oid"] = id.toString()
            RtRxOkHttp.instance.request(context, RtRxOkHttp.apiService.confirmStorage(params), this, 1)
        }
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess && sort == 1) {
            if (info != null) {
                ToastUtils.showShort(info.message)
                onDialogListener?.onConfirmed(null)
                onListener?.invoke(null)
            }
        }
        // The dialog closes on every response, including failures, which notify no listener.
        dismiss()
    }
}
