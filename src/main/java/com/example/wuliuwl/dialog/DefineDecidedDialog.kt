/*
 * Confirms dispatching order id to a driver and truck. Tapping confirm sends oid, car_user, car
 * and type to the dispatch endpoint under tag 1. A successful, non-null reply shows a success
 * toast and notifies both listeners, and the dialog closes after any reply.
 */
package com.example.wuliuwl.dialog

import android.content.Context
import com.app.lib.bean.BaseResultBean
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp

class DefineDecidedDialog(
    context: Context,
    private val id: Int,
    private val driverId: Int?,
    private val truckId: Int?,
    private val type: Int
) : SimpleConfirmDialog(context), HttpRxListener<BaseResultBean> {

    override fun initData() {
        setMessage("是否确定派单？")
        tvConfirm.setOnClickListener {
            getReceiveNet()
        }
    }

    // 派单接口
    private fun getReceiveNet() {
        ToastUtils.showShort("正在派单……")
        val params = BaseApi.getLoggedInParamMap()
        params["oid"] = id.toString()
        // A missing driver or truck is sent as "0"; for example, driverId null and truckId 7 give
        // car_user=0 and car=7.
        params["car_user"] = (driverId ?: 0).toString()
        params["car"] = (truckId ?: 0).toString()
        params["type"] = type.toString()
        RtRxOkHttp.instance.request(
            context,
            RtRxOkHttp.apiService.getDefineOrderNet(params),
            this,
            1
        )
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (isSuccess && sort == 1) {
            if (info != null) {
                ToastUtils.showShort("派单成功")
                onDialogListener?.onConfirmed(null)
                onListener?.invoke(null)
            }
        }
        // Because this close sits outside the check, a failed dispatch also ends the dialog.
        dismiss()
    }
}
