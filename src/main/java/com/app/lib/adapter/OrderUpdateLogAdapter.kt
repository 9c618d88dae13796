package com.app.lib.adapter

import com.app.lib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * One row per entry of an order's edit log.
 */
class OrderUpdateLogAdapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_order_update_log, list) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.txtOrderUpdateLog, item)
    }
}
