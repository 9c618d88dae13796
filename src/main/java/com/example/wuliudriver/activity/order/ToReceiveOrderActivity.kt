/*
 * Lets a driver accept an offered order, with each action confirmed in a dialog. main sets the
 * pending status and shows only the primary button. A confirmed tap builds the logged-in parameter
 * map with the order id and sends the matching request. httpResponse tells the two replies apart
 * by the sort code passed with the request, and closes the screen on success.
 */
package com.example.wuliudriver.activity.order

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.app.lib.bean.BaseResultBean
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.wuliudriver.http.RtRxDriverOkHttp
import com.example.wuliuwl.R
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.RtRxOkHttp

class ToReceiveOrderActivity : AbsDriverOrderDetailActivity() {
    /**
     * httpResponse compares its sort argument with these values to route replies, so the two
     * values must differ.
     */
    private val requestSortCancelReceiveOrder = 6215
    private val requestSortReceiveOrder = 6216
    override fun main() {
        super.main()

        findViewById<TextView>(R.id.txtOrderDetailStatus).text = "待接单"
        findViewById<Button>(R.id.btnOrderDetailBottomSecond).visibility = View.GONE
        findViewById<Button>(R.id.btnOrderDetailBottom).setText(R.string.order_card_take_order)
        findViewById<Button>(R.id.btnOrderDetailBottom).visibility = View.VISIBLE
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            cn.maitexun.wlxtserver.R.id.btnOrderDetailBottom -> {
                // No request is sent unless the user confirms in the dialog.
                SimpleConfirmDialog(activity).setMessage("是否确认接单？").setOnListener { receiveOrder() }.show()
            }
            cn.maitexun.wlxtserver.R.id.btnOrderDetailBottomSecond -> {
                SimpleConfirmDialog(activity).setMessage("是否取消接单？").setOnListener { cancelReceiveOrder() }.show()
            }
        }
    }

    private fun cancelReceiveOrder() {
        val paramMap = BaseApi.getLoggedInParamMap()
        // The order id is added as text to the map returned for the logged-in user.
        paramMap["oid"] = oid.toString()
        val observable = RtRxDriverOkHttp.apiService.cancelReceiveOrder(paramMap)
        RtRxOkHttp.instance.request(this, observable, this, requestSortCancelReceiveOrder)
    }

    private fun receiveOrder() {
        // The toast appears before the request is sent, so it shows even if the request later
        // fails.
        ToastUtils.showShort("正在接单……")
        val paramMap = BaseApi.getLoggedInParamMap()
        paramMap["oid"] = oid.toString()
        val observable = RtRxDriverOkHttp.apiService.receiveOrder(paramMap)
        RtRxOkHttp.instance.request(this, observable, this, requestSortReceiveOrder)
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        // The base handling runs first for every reply. On failure nothing more happens here, and
        // the screen stays open.
        super.httpResponse(info, isSuccess, sort)
        if (sort == requestSortCancelReceiveOrder) {
            if (isSuccess) {
                ToastUtils.showShort("取消成功")
                // The screen closes only after the server reports success.
                finish()
            }
        } else if (sort == requestSortReceiveOrder) {
            if (isSuccess) {
                ToastUtils.showShort("接单成功")
                finish()
            }
        }
    }
}
