/*
 * Renders market service types from a caller-supplied list as tiles with an icon and a name, both
 * taken from resource ids stored on each item.
 */
package com.example.wuliuwl.adapter.market

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.vo.MarketService

class MarketServiceAdapter(list: MutableList<MarketService>) :
    BaseQuickAdapter<MarketService, BaseViewHolder>(R.layout.item_market_service_type, list) {

    override fun convert(holder: BaseViewHolder, item: MarketService) {
        holder.setImageResource(R.id.imgMarketServiceTypeIco, item.icoResId)
        // setText with an Int id loads that string resource rather than printing the number.
        holder.setText(R.id.txtMarketServiceTypeName, item.typeNameStrId)
    }
}
