/*
 * Lists nearby specials, each row showing the shop, its distance, the special price and the
 * original price drawn struck through.
 */
package com.example.wuliuwl.adapter.market

import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.NearbySpecialBean

class NearbySpecialAdapter : BaseQuickAdapter<NearbySpecialBean.ResultBean, BaseViewHolder>(
    R.layout.item_market_nearby_special
) {

    override fun convert(holder: BaseViewHolder, item: NearbySpecialBean.ResultBean) {

        holder.setText(R.id.txtShopName, item.shopName)
        // The distance is prefixed with a fixed label and inserted as received, with no unit added
        // here.
        holder.setText(R.id.txtDistance, "距您${item.distance}")
        holder.setText(R.id.txtSpecialPrice, item.specialPrice)

        holder.getView<TextView>(R.id.txtOriginPrice).apply {
            text = item.originPrice
            // Assigning flags replaces all paint flags, so anti-aliasing is set again alongside
            // the strike-through.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
    }
}
