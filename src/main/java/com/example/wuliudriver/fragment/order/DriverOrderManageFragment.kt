/*
 * Lists a driver's orders for one status. Each row opens the order detail screen for the set
 * driverType, and row buttons take an order, show the collection code, or cancel acceptance after
 * a confirm dialog. Requests go through the driver API with this fragment as the callback.
 * httpResponse tells replies apart by sort tag: it sends list results (tag 1) to the base class
 * and handles a successful cancel itself. driverType must be set before createAdapter, which
 * copies it into the adapter.
 */
package com.example.wuliudriver.fragment.order

import com.example.wuliudriver.constant.DriverType
import android.os.Bundle
import android.view.View

import com.app.lib.bean.BaseResultBean
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliudriver.adapter.DriverOrderManageAdapter
import com.example.wuliudriver.factory.DriverActivityFactory
import com.example.wuliudriver.http.RtRxDriverOkHttp
import com.example.wuliuwl.R
import com.example.wuliuwl.activity.order.CollectionCodeActivity
import com.example.wuliuwl.fragment.order.OrderManageFragment
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.RtRxOkHttp

/**
 * 司机端订单管理数据页面
 *
 */
open class DriverOrderManageFragment : OrderManageFragment() {
    /**
     * Sort tag for cancel requests, distinct from the list tag 1 so that httpResponse can route
     * the reply.
     */
    private val requestSortCancelReceiveOrder = 0x1847
    internal val requestCodeCollection = 0x1897   //财务收款码
    var driverType :Int= DriverType.MainLine

    override fun createAdapter(){
        orderManageAdapter = DriverOrderManageAdapter(list)
        (orderManageAdapter as DriverOrderManageAdapter).driverType = driverType
        (orderManageAdapter as DriverOrderManageAdapter).canDecline = true
        orderManageAdapter.setOnItemClickListener { _, _, position ->
            val item = orderManageAdapter.getItem(position)
            DriverActivityFactory.forwardOrderDetail(activity, item.status, item.id, driverType)
        }
        orderManageAdapter.setOnItemChildClickListener(object :OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Row clicks read the item through the adapter, child clicks through list.
                val orderBean = list[position]
                val orderId = orderBean.id
                when (view.id) {
                    // Makes the same forwardOrderDetail call as a row tap, with the clicked
                    // order's status, id and driverType.
                    R.id.btnTakeOrder -> DriverActivityFactory.forwardOrderDetail(activity,orderBean.status , orderId,driverType)
                    //去收款码页面
                    R.id.btnShowCollectCode -> CollectionCodeActivity.forward(this@DriverOrderManageFragment, orderId,orderBean.paytype,requestCodeCollection)
                    R.id.btnCancelOrder -> {
                        // Nothing is sent until the dialog's listener fires; then
                        // cancelReceiveOrder posts the captured orderId.
                        SimpleConfirmDialog(activity)
                                .setMessage("是否取消接单？")
                                .setOnListener { cancelReceiveOrder(orderId) }
                                .show()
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
        RtRxOkHttp.instance.request(activity,call,this,1)
    }

    /**
     * 取消接单
     *
     */
    internal fun cancelReceiveOrder(oid: Int) {
        // The server gets the order id as the string parameter oid alongside the logged-in
        // parameters.
        val map= BaseApi.getLoggedInParamMap()
        map["oid"] = oid.toString()
        val call= RtRxDriverOkHttp.apiService.cancelReceiveOrder(map)
        RtRxOkHttp.instance.request(activity,call,this,requestSortCancelReceiveOrder)
    }

    /**
     * A failed cancel, or any other sort tag, falls through with no toast and no reload.
     */
    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (sort == 1) {
            super.httpResponse(info, isSuccess, sort)
        } else if (sort == requestSortCancelReceiveOrder && isSuccess) {
            ToastUtils.showShort("取消成功")
            // reloads from page 1, as after the other order actions
            onDialogListener.onConfirmed(null)
        }
    }

    companion object {
        /**
         * Unlike BranchDriverOrderFragment.getInstance, this leaves driverType at MainLine unless
         * the caller changes it.
         */
        fun getInstance(status: String): DriverOrderManageFragment {
            val fragment = DriverOrderManageFragment()
            val args = Bundle()
            args.putString("status", status)
            fragment.arguments = args
            return fragment
        }
    }
}
