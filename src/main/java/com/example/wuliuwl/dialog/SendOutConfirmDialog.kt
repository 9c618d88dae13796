/*
 * Confirmation dialog for shipping an order. Tapping confirm sends a delivery request with the
 * order, driver and truck ids through RtRxOkHttp, which reports back to httpResponse with request
 * code 1. On success it shows a toast, posts a page-refresh event and notifies both listeners. The
 * dialog is dismissed whatever the outcome.
 */
package com.example.wuliuwl.dialog

import android.content.Context
import com.app.lib.bean.BaseResultBean
import com.app.lib.constant.OrderStatus
import com.app.lib.event.RefreshPagerEvent
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.R
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import org.greenrobot.eventbus.EventBus

class SendOutConfirmDialog(
    context: Context,
    private val id: Int,
    private val driverId: Int? = 0,
    private val truckId: Int? = 0,
) : SimpleConfirmDialog(context), HttpRxListener<BaseResultBean> {

    override fun initData() {
        setMessage("是否确定发货？")

        tvConfirm.setOnClickListener { getSubmit() }
    }

    private fun getSubmit() {
        ToastUtils.showShort(R.string.submitting)
        val paramMap = BaseApi.getLoggedInParamMap()
        paramMap["oid"] = id.toString()
        // A null driverId or truckId is sent as "0", the same value as the constructor default.
        paramMap["car_user"] = (driverId ?: 0).toString()
        paramMap["car"] = (truckId ?: 0).toString()

        val sendOutNet = RtRxOkHttp.apiService.getOrderDeliveryNet(paramMap)
        RtRxOkHttp.instance.request(
            context,
            sendOutNet,
            this,
            1,
        )
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        // Listeners fire only for a successful code-1 reply that has a body.
        if (isSuccess && sort == 1 && null != info) {
            ToastUtils.showShort(R.string.submitted)
            EventBus.getDefault().post(RefreshPagerEvent(OrderStatus.TransitTobeReceived.index + 1))

            onDialogListener?.onConfirmed(null)
            onListener?.invoke(null)
        }

        // Runs on failure as well, so a failed request closes the dialog without calling either
        // listener.
        dismiss()
    }

}
