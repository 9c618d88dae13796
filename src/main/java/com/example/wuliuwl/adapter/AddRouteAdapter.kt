/*
 * Binds route entries to item_route rows. Each row shows origin, destination, a status label with
 * its color and an optional warning icon. A shared isEditModel flag on every entry shows or hides
 * the edit and delete controls, and taps on those controls reach the host as child clicks.
 */
package com.example.wuliuwl.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.RouteListBean

class AddRouteAdapter(data: MutableList<RouteListBean.ResultBean>) :
    BaseQuickAdapter<RouteListBean.ResultBean, BaseViewHolder>(R.layout.item_route, data) {
    init {
        addChildClickViewIds(R.id.linearEditRoute,R.id.linearDeleteRoute)
    }
    override fun convert(holder: BaseViewHolder, item: RouteListBean.ResultBean) {
        holder.setText(R.id.txtAddressAreaFrom,item.fullOriginArea)
        holder.setText(R.id.txtAddressAreaTo,item.fullDesArea)
        holder.setText(R.id.txtRouteStatus,item.getStatusShow())
        holder.setTextColorRes(R.id.txtRouteStatus,item.getStatusColor())
        holder.setGone(R.id.imgRouteWarn,!item.isShowWarnIco)

        // Even positions get gray and odd ones white, so row 0 is gray and row 1 is white. Both
        // branches are needed because a recycled holder keeps its old background.
        if (holder.adapterPosition % 2 == 0) {
            holder.itemView.setBackgroundResource(R.color.gray_f2)
        } else {
            holder.itemView.setBackgroundResource(R.color.white)
        }

        holder.setGone(R.id.linearRouteControl,!item.isEditModel)
    }

    /**
     * Sets the flag on every entry, then rebinds all rows, because convert reads isEditModel for
     * each row.
     */
    fun setEditModel(isEdit:Boolean){
        for (item in data){
            item.isEditModel = isEdit
        }
        notifyDataSetChanged()
    }

}
