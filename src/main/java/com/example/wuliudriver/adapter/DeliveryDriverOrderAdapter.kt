/*
 * Binds each order in a delivery driver's list to one card layout. The card shows the order
 * number, the receiver area and address, the cargo details and the receiver contact. Clicks on the
 * order number, the receiver mobile and the collect-code button are registered as child clicks, so
 * the host gets them through the adapter's item-child click listener. Each bind also decides
 * whether the status line or the collect-code button is visible, then fills in the status text.
 */
package com.example.wuliudriver.adapter

import android.view.View
import android.widget.TextView

import com.app.lib.bean.OrderListBean
import com.app.lib.constant.OrderStatus
import com.app.lib.constant.PayType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliudriver.uilts.DriverOrderStatusUtil
import com.example.wuliuwl.R

/**
 * 送货司机订单列表适配器
 */
class DeliveryDriverOrderAdapter(data: MutableList<OrderListBean.ResultBean>)
    :
    BaseQuickAdapter<OrderListBean.ResultBean, BaseViewHolder>(
        R.layout.item_order_card_driver_deliver,
        data
    ) {

    init {
        addChildClickViewIds(
            cn.maitexun.wlxtserver.R.id.txtOrderSN,
            R.id.txtReceiverMobile,
            R.id.btnShowCollectCode
        )
    }

    override fun convert(holder: BaseViewHolder, item: OrderListBean.ResultBean) {
        holder.setText(
            cn.maitexun.wlxtserver.R.id.txtOrderSN,
            context.getString(com.app.lib.R.string.order_list_order_number, item.ordersn)
        )
            .setText(R.id.txtOrderDate, item.created_at)
            .setText(R.id.txtAddressPCD, item.receiverArea)
            .setText(R.id.txtAddressDetail, item.xhaddr)

            .setText(R.id.txtGoodsName, item.cargo_name)
            .setText(R.id.txtWeight, item.weight)
            .setText(R.id.txtVolume, item.cube)
            .setText(R.id.txtPackingType, item.cargo_packing)

            .setText(R.id.txtReceiverName, item.xhuser)
            .setText(R.id.txtReceiverMobile, item.xhmobile)

        val txtOrderStatus = holder.getViewOrNull<TextView>(R.id.txtOrderStatus)
        val btnShowCollectCode = holder.getViewOrNull<View>(R.id.btnShowCollectCode)
        // 货到付款、未付款且审核通过时显示收款码按钮
        if(btnShowCollectCode != null && item.pay_status != 1 && item.paytype == PayType.OnDeliveryPay.value && item.sh_status == 1){
            txtOrderStatus?.visibility = View.GONE
            btnShowCollectCode.visibility = View.VISIBLE
        }else{
            txtOrderStatus?.visibility = View.VISIBLE
            btnShowCollectCode?.visibility = View.GONE
        }


        // The status string id comes from the item's own itemType. An in-transit order flagged
        // isInStorage replaces it with the in-storage string.
        var msgId = DriverOrderStatusUtil.getName(item.itemType)
        if (item.status == OrderStatus.TransitTobeReceived.value && item.isInStorage) {
            msgId = com.app.lib.R.string.order_detail_in_storage
        }
        // A non-positive id leaves the status line's current text unchanged.
        if (msgId > 0) {
            val msg = context.getString(msgId)
            txtOrderStatus?.text = String.format("订单%s。", msg)
        }
    }
}
