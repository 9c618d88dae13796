/*
 * Renders order cards whose layout follows the order status stored as each item's view type. Six
 * statuses have their own layouts and the rest share the completed card. convert first fills the
 * common address, cargo and contact fields and a status sentence. A per-status branch then shows
 * or hides the action buttons and may overwrite that sentence. Within a branch later writes win,
 * so the payment checks, which come last, override the storage and receipt text.
 */
package com.example.wuliuwl.adapter

import android.widget.TextView
import com.app.lib.bean.OrderListBean
import com.app.lib.constant.OrderStatus
import com.app.lib.constant.PayType
import com.app.lib.utils.StringUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.uilts.OrderStatusUtil

class OrderManageAdapter(data: MutableList<OrderListBean.ResultBean>) :
    BaseMultiItemQuickAdapter<OrderListBean.ResultBean, BaseViewHolder>(data) {

    /**
     * Undefined, DriverToConfirm, PickingUp, ToDelivery, Rejected and Canceled all reuse
     * item_order_card_completed, so only the status sentence tells those cards apart.
     */
    init {
        addItemType(OrderStatus.Undefined.index, R.layout.item_order_card_completed)
        addItemType(OrderStatus.TobeConfirmed.index, R.layout.item_order_tobe_confirmed)
        addItemType(OrderStatus.TobePaid.index, R.layout.item_order_tobe_paid)
        addItemType(OrderStatus.TobeDelivered.index, R.layout.item_order_to_delivery)
        addItemType(OrderStatus.TransitTobeReceived.index, R.layout.item_order_tobe_received)
        addItemType(OrderStatus.TobeCompleted.index, R.layout.item_order_company_to_confirm_comlete)
        addItemType(OrderStatus.Completed.index, R.layout.item_order_company_completed)
        addItemType(OrderStatus.DriverToConfirm.index, R.layout.item_order_card_completed)
        addItemType(OrderStatus.PickingUp.index, R.layout.item_order_card_completed)
        addItemType(OrderStatus.ToDelivery.index, R.layout.item_order_card_completed)
        addItemType(OrderStatus.Rejected.index, R.layout.item_order_card_completed)
        addItemType(OrderStatus.Canceled.index, R.layout.item_order_card_completed)

        // Only views listed here report child clicks, so a new button added to a card layout must
        // also be added here to reach the host.
        addChildClickViewIds(
            R.id.btnTakeOrder,
            R.id.btnCancelOrder,
            R.id.btnToSend,
            R.id.btnConfirmStorage,
            R.id.btnConfirmReceive,
            R.id.btnDistributeDriver,
            R.id.btnUploadReceipt,
            R.id.btnToConfirmComplete,
            R.id.btnShowCollectCode,
            R.id.btnCardToEvaluate
        )
    }

    override fun convert(holder: BaseViewHolder, item: OrderListBean.ResultBean) {
        holder.setText(R.id.txtAddressAreaFrom, item.senderArea)
        holder.setText(R.id.txtOrderDate, item.created_at)
        holder.setText(R.id.txtAddressAreaTo, item.receiverArea)
        holder.setText(R.id.txtGoodsName, item.cargo_name)
        holder.setText(R.id.txtWeight, item.weight)
        holder.setText(R.id.txtVolume, item.cube)
        holder.setText(R.id.txtPackingType, item.cargo_packing)
        holder.setText(R.id.txtSenderName, item.zhuser)
        holder.setText(R.id.txtSenderMobile, item.zhmobile)
        holder.setText(R.id.txtReceiverName, item.xhuser)
        holder.setText(R.id.txtReceiverMobile, item.xhmobile)
        // getName returns a string resource id, where 0 or less means no sentence. The text view
        // comes from getViewOrNull, so every later write to it is skipped when the layout lacks
        // that view.
        val name = OrderStatusUtil.getName(holder.itemViewType)
        val textView = holder.getViewOrNull<TextView>(R.id.txtCompletedOrRejected)
        if (name > 0) {
            val str = context.getString(name)
            textView?.text = String.format( "订单%s。", str)
        }


        when (holder.itemViewType) {

            OrderStatus.TobeConfirmed.index -> {
                // Cards awaiting confirmation show phone numbers through StringUtils.hidePhone,
                // overwriting the plain numbers set above.
                holder.setText(R.id.txtSenderMobile, StringUtils.hidePhone(item.zhmobile))
                holder.setText(R.id.txtReceiverMobile, StringUtils.hidePhone(item.xhmobile))
            }
            OrderStatus.TransitTobeReceived.index -> {
                // Example: sh_status 1 with delivery_driver_id 0 shows only the distribute button.
                // With sh_status 1 and a driver assigned, both distribute and storage are hidden
                // and only confirm-receive shows.
                if (item.sh_status == 1 && item.delivery_driver_id == 0) {//已入库未分配
                    holder.setGone(R.id.btnConfirmStorage, true)
                    holder.setGone(R.id.btnConfirmReceive, true)
                    holder.setGone(R.id.btnDistributeDriver, false)
                    textView?.text = "订单待送货上门。"
                } else {
                    holder.setGone(R.id.btnDistributeDriver, true)
                    if (item.sh_status == 1||item.isInStorage) {
                        holder.setGone(R.id.btnConfirmStorage, true)
                        holder.setGone(R.id.btnConfirmReceive, false)
                    } else {
                        holder.setGone(R.id.btnConfirmStorage, false)
                        holder.setGone(R.id.btnConfirmReceive, true)
                    }
                }

                // Replaces the text set above, including the awaiting-delivery sentence.
                if (item.isInStorage) {
                    textView?.text = "订单已入库。"
                }
                //默认隐藏收款码按钮。

                holder.setGone(R.id.btnShowCollectCode, true)
                // Unpaid on-delivery orders change again. If in storage, the collect-code button
                // appears and confirm-receive hides. Otherwise, with sh_status 1, confirm-receive
                // hides. With neither, the earlier state stays.
                if (item.paytype == PayType.OnDeliveryPay.value && item.pay_status != 1) {
                    if (item.isInStorage) {
                        textView?.text = "等待付款。"
                        holder.setGone(R.id.btnShowCollectCode, false)
                        holder.setGone(R.id.btnConfirmReceive, true)
                    } else if (item.sh_status == 1) {
                        textView?.text = "等待司机收款。"
                        holder.setGone(R.id.btnConfirmReceive, true)
                    }
                }

            }
            OrderStatus.TobeCompleted.index -> {

                // Upload visibility follows isServerNeedUploadReceipt, while confirm-complete
                // hides on the separate isNeedUploadReceipt flag.
                holder.setGone(R.id.btnUploadReceipt, !item.isServerNeedUploadReceipt)
                holder.setGone(R.id.btnToConfirmComplete, item.isNeedUploadReceipt)
                if (item.isServerNeedUploadReceipt) {
                    textView?.text = "请上传回单。"
                } else if (item.isClientNeedConfirmReceipt) {
                    textView?.text = "等待货主确认回单。"
                }
                //默认隐藏收款码按钮。
                holder.setGone(R.id.btnShowCollectCode, true)
                // For unpaid on-delivery orders, sh_status 1 hides confirm-complete, while any
                // other sh_status shows the collect-code button. Either way the sentence is
                // replaced.
                if (item.paytype == PayType.OnDeliveryPay.value && item.pay_status != 1) {
                    if (item.sh_status == 1) {
                        textView?.text = "等待司机收款。"
                        holder.setGone(R.id.btnToConfirmComplete, true)
                    } else {
                        textView?.text = "等待付款。"
                        holder.setGone(R.id.btnShowCollectCode, false)
                    }
                }

            }
            // The evaluated label and the evaluate button are exact opposites: when both
            // evaluations are done the label shows, and when either is missing the button shows.
            OrderStatus.Completed.index -> {
                holder.setGone(
                    R.id.txtOrderEvaluated,
                    !item.isLogisticsToDriverEvaluated || !item.isToCustomerEvaluated
                )
                holder.setGone(
                    R.id.btnCardToEvaluate,
                    item.isLogisticsToDriverEvaluated && item.isToCustomerEvaluated
                )
            }

        }

    }


}
