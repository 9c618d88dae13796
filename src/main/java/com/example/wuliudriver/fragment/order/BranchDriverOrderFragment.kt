/*
 * Shows a driver's order list for one status, choosing a pick-up or delivery row adapter from
 * driverType and wiring row buttons to the collection-code screen, phone calls and copying the
 * order number. The list is fetched page by page through the driver API, with this fragment as the
 * response callback. driverType must be set before createAdapter runs, since that is the only
 * place the adapter is picked.
 */
package com.example.wuliudriver.fragment.order

import com.example.wuliudriver.constant.DriverType
import android.os.Bundle
import android.view.View

import com.app.lib.utils.CallPhoneUtil
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliudriver.adapter.DeliveryDriverOrderAdapter
import com.example.wuliudriver.adapter.PickUpDriverOrderAdapter
import com.example.wuliudriver.http.RtRxDriverOkHttp
import com.example.wuliuwl.R
import com.example.wuliuwl.activity.order.CollectionCodeActivity
import com.example.wuliuwl.fragment.order.OrderManageFragment
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.RtRxOkHttp

/**
 * 司机端网点提货列表数据页面
 */
class BranchDriverOrderFragment : OrderManageFragment() {
    private val requestCodeCollection= 0x1897
    /**
     * Defaults to PickUp; getInstance does not set it, so callers that want delivery rows assign
     * Delivery before the adapter is created.
     */
    var driverType = DriverType.PickUp

    override fun createAdapter() {
        // 1 提货司机，3 派送司机
        when (driverType) {
            DriverType.PickUp -> orderManageAdapter = PickUpDriverOrderAdapter(list)
            DriverType.Delivery -> orderManageAdapter = DeliveryDriverOrderAdapter(list)
            else -> { }
        }
        // A driverType other than PickUp or Delivery assigns nothing above, so this listener then
        // goes on whatever orderManageAdapter already holds.
        orderManageAdapter.setOnItemChildClickListener(object : OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // position indexes list, the same list handed to the adapter.
                val orderBean = list[position]
                val orderId = orderBean.id
                when (view.id) {
                    //去收款码页面
                    R.id.btnShowCollectCode -> CollectionCodeActivity.forward(this@BranchDriverOrderFragment, orderId,orderBean.paytype,requestCodeCollection)
                    // txtSenderMobile dials zhmobile and txtReceiverMobile dials xhmobile, through
                    // the hosting activity.
                    R.id.txtSenderMobile -> CallPhoneUtil.call(activity, orderBean.zhmobile)
                    R.id.txtReceiverMobile -> CallPhoneUtil.call(activity, orderBean.xhmobile)
                    cn.maitexun.wlxtserver.R.id.txtOrderSN -> {
                        // Copies ordersn to the clipboard under the label "ordersn", then confirms
                        // with a short toast.
                        ClipboardUtils.copyText("ordersn",orderBean.ordersn)
                        ToastUtils.showShort(com.app.lib.R.string.copiedOK)
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * 获取司机订单列表
     */
    override fun getOrderListNet() {
        val map= BaseApi.getLoggedInParamMap()
        map["page"] = page.toString()
        map["status"] = status
        val call= RtRxDriverOkHttp.apiService.getOrderListNet(map)
        // Sort tag 1 marks a list response; it comes back to this fragment through the base
        // class's httpResponse, which is not overridden here.
        RtRxOkHttp.instance.request(activity,call,this,1)
    }

    companion object {
        fun getInstance(status: String): BranchDriverOrderFragment {
            val fragment = BranchDriverOrderFragment()
            val args = Bundle()
            args.putString("status", status)
            fragment.arguments = args
            return fragment
        }
    }
}
