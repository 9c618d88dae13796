/*
 * Binds driver order cards in several layouts, choosing each layout by the item's view type so
 * that every order status maps to a completed, to-be-confirmed or received card. Two host-set
 * flags, driverType and canDecline, are read only inside convert, so changing them affects only
 * cards bound afterwards. The take, decline, send and collect-code buttons are registered as child
 * clicks for the host's listener. Each bind fills the shared text fields, sets button visibility
 * and writes a status sentence.
 */
package com.example.wuliudriver.adapter

import com.example.wuliudriver.constant.DriverType
import android.view.View
import android.widget.TextView

import com.app.lib.bean.OrderListBean
import com.app.lib.constant.OrderStatus
import com.app.lib.constant.PayType
import com.app.lib.utils.StringUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliudriver.uilts.DriverOrderStatusUtil
import com.example.wuliuwl.R

class DriverOrderManageAdapter(data: MutableList<OrderListBean.ResultBean>) :
    BaseMultiItemQuickAdapter<OrderListBean.ResultBean, BaseViewHolder>(data) {

    //    车队司机类型
    var driverType: Int = DriverType.MainLine

    /** Set by hosts that handle btnCancelOrder: the cards waiting for the driver then show it. */
    var canDecline = false

    init {
        // Most statuses share the completed card. TobeConfirmed and DriverToConfirm use the
        // to-be-confirmed layout, and only TobeCompleted uses the received layout.
        addItemType(OrderStatus.Undefined.index, R.layout.item_order_card_completed)
        addItemType(OrderStatus.TobeConfirmed.index, R.layout.item_order_tobe_confirmed)
        addItemType(OrderStatus.DriverToConfirm.index, R.layout.item_order_tobe_confirmed)
        addItemType(OrderStatus.TobePaid.index, R.layout.item_order_card_completed)
        addItemType(OrderStatus.TobeDelivered.index, R.layout.item_order_card_completed)
        addItemType(OrderStatus.TransitTobeReceived.index, R.layout.item_order_card_completed)
        addItemType(OrderStatus.TobeCompleted.index, R.layout.item_order_card_received)
        addItemType(OrderStatus.Completed.index, R.layout.item_order_card_completed)
        addItemType(OrderStatus.PickingUp.index, R.layout.item_order_card_completed)
        addItemType(OrderStatus.ToDelivery.index, R.layout.item_order_card_completed)
        addItemType(OrderStatus.Rejected.index, R.layout.item_order_card_completed)
        addItemType(OrderStatus.Canceled.index, R.layout.item_order_card_completed)
        addChildClickViewIds(R.id.btnTakeOrder, R.id.btnCancelOrder, R.id.btnToSend,R.id.btnShowCollectCode)
    }

    override fun convert(holder: BaseViewHolder, item: OrderListBean.ResultBean) {
        holder.setText(R.id.txtAddressAreaFrom, item.senderArea)
            .setText(R.id.txtOrderDate, item.created_at)
            .setText(R.id.txtAddressAreaTo, item.receiverArea)

            .setText(R.id.txtGoodsName, item.cargo_name)
            .setText(R.id.txtWeight, item.weight)
            .setText(R.id.txtVolume, item.cube)
            .setText(R.id.txtPackingType, item.cargo_packing)

            .setText(R.id.txtSenderName, item.zhuser)
            .setText(R.id.txtSenderMobile, item.zhmobile)
            .setText(R.id.txtReceiverName, item.xhuser)
            .setText(R.id.txtReceiverMobile, item.xhmobile)

        // Set on every bind for layouts that contain the button; layouts without it skip this
        // through the null check.
        holder.getViewOrNull<TextView>(R.id.btnTakeOrder)?.setText(R.string.order_card_take_order)
        // Visible only when the host opted in and the card is DriverToConfirm. For example, a
        // TobeConfirmed card shares the same layout but keeps the button hidden.
        holder.getViewOrNull<View>(R.id.btnCancelOrder)?.visibility =
            if (canDecline && holder.itemViewType == OrderStatus.DriverToConfirm.index) View.VISIBLE else View.GONE

        val txtCompletedOrRejected = holder.getViewOrNull<TextView>(R.id.txtCompletedOrRejected)
        val btnShowCollectCode = holder.getViewOrNull<View>(R.id.btnShowCollectCode)
        // 货到付款、未付款、审核通过且司机类型为3时显示收款码按钮
        if(btnShowCollectCode != null && item.pay_status != 1 && item.paytype == PayType.OnDeliveryPay.value && item.sh_status == 1 && driverType == DriverType.Delivery){
            txtCompletedOrRejected?.visibility = View.GONE
            btnShowCollectCode.visibility = View.VISIBLE
        }else{
            txtCompletedOrRejected?.visibility = View.VISIBLE
            btnShowCollectCode?.visibility = View.GONE
        }

        // The status text is looked up from the view type, so it matches the chosen layout.
        // In-transit orders marked isInStorage swap in the in-storage string.
        var msgId = DriverOrderStatusUtil.getName(holder.itemViewType)
        when (holder.itemViewType) {
            OrderStatus.TransitTobeReceived.index -> {
                if (item.isInStorage) {
                    msgId = com.app.lib.R.string.order_detail_in_storage
                }
            }
            OrderStatus.TobeConfirmed.index -> {
                // Runs after the plain numbers were set above, so TobeConfirmed cards end up
                // showing the hidePhone form of both mobiles.
                holder.setText(R.id.txtSenderMobile, StringUtils.hidePhone(item.zhmobile))
                holder.setText(R.id.txtReceiverMobile, StringUtils.hidePhone(item.xhmobile))
            }
        }
        // A non-positive id leaves the current text in place.
        if (msgId > 0) {
            val msg = context.getString(msgId)
            txtCompletedOrRejected?.text = String.format("订单%s。", msg)
        }
    }
}
