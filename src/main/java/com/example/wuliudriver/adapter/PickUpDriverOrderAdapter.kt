/*
 * Binds each order in a pick-up driver's list to one card layout. The card shows the order number,
 * the sender area and zhaddr, the cargo details and the sender contact. Only text is set, with no
 * status or payment logic. Clicks on the order number and sender mobile are registered as child
 * clicks, so the host handles them through the adapter's item-child click listener.
 */
package com.example.wuliudriver.adapter

import com.app.lib.bean.OrderListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R

/**
 * 提货司机订单列表适配器
 */
class PickUpDriverOrderAdapter(data: MutableList<OrderListBean.ResultBean>)
    : BaseQuickAdapter<OrderListBean.ResultBean, BaseViewHolder>(
    R.layout.item_order_card_picking_up, data
) {

    init {
        addChildClickViewIds(
            cn.maitexun.wlxtserver.R.id.txtOrderSN,
            R.id.txtSenderMobile
        )
    }

    override fun convert(holder: BaseViewHolder, item: OrderListBean.ResultBean) {
        // The order number is formatted through a string resource with ordersn as its argument.
        holder.setText(
            cn.maitexun.wlxtserver.R.id.txtOrderSN,
            context.getString(com.app.lib.R.string.order_list_order_number, item.ordersn)
        )
            .setText(R.id.txtOrderDate, item.created_at)
            .setText(R.id.txtAddressPCD, item.senderArea)
            .setText(R.id.txtAddressDetail, item.zhaddr)

            .setText(R.id.txtGoodsName, item.cargo_name)
            .setText(R.id.txtWeight, item.weight)
            .setText(R.id.txtVolume, item.cube)
            .setText(R.id.txtPackingType, item.cargo_packing)

            .setText(R.id.txtSenderName, item.zhuser)
            .setText(R.id.txtSenderMobile, item.zhmobile)
    }
}
