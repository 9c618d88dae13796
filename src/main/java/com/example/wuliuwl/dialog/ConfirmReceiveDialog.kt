/*
 * Confirms receipt of goods for order oid. The confirm button posts oid with the logged-in
 * parameters to the take-goods endpoint under tag 1. On success it shows the server message, posts
 * a page-refresh event and notifies both listeners, then closes.
 */
package com.example.wuliuwl.dialog

import android.content.Context
import com.app.lib.bean.BaseResultBean
import com.app.lib.constant.OrderStatus
import com.app.lib.event.RefreshPagerEvent
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliudriver.http.BaseApi
import com.example.wuliuwl.R
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import org.greenrobot.eventbus.EventBus

class ConfirmReceiveDialog(
    context: Context,
    private val oid: Int
) : SimpleConfirmDialog(context), HttpRxListener<BaseResultBean> {

    override fun initData() {
        setMessage("是否确认收货？")
        tvConfirm.setOnClickListener {
            // 确认收货
            getTakeGoods()
        }
    }

    // 确认收货
    private fun getTakeGoods() {
        ToastUtils.showShort(R.string.submitting)
        val params = BaseApi.getLoggedInParamMap()
        params["oid"] = oid.toString()
        RtRxOkHttp.instance.request(
            context,
            RtRxOkHttp.apiService.takeGoods(params),
            this,
            1
        )
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess && sort == 1) {
            ToastUtils.showShort(info!!.message)
            EventBus.getDefault()
                .post(RefreshPagerEvent(OrderStatus.TobeCompleted.index + 1))
            onDialogListener?.onConfirmed(null)
            onListener?.invoke(null)
            // Dismissal sits inside the success branch, so after a failure the dialog stays open
            // and the user can tap confirm again.
            dismiss()
        }
    }
}
