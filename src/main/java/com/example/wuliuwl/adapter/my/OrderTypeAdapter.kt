/*
 * Shows order-type tiles from a caller-supplied list, each with an icon, a name resource and a
 * count badge.
 */
package com.example.wuliuwl.adapter.my

import android.view.View
import android.widget.TextView

import com.app.lib.bean.vo.OrderType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R

class OrderTypeAdapter(list: MutableList<OrderType>) :
    BaseQuickAdapter<OrderType, BaseViewHolder>(R.layout.item_mine_order_type, list) {

    override fun convert(holder: BaseViewHolder, item: OrderType) {
        holder.setImageResource(R.id.imgOrderTypeIco, item.icoResId)
        holder.setText(R.id.txtOrderTypeName, item.typeNameStrId)
        holder.getView<TextView>(R.id.txtOrderStatusCount).apply {
            text = item.count.toString()
            // INVISIBLE rather than GONE keeps the badge's space, so a count of 0 hides the badge
            // without shifting the tile, while a count of 3 shows "3".
            visibility = if (item.count == 0) View.INVISIBLE else View.VISIBLE
        }
    }

}
