/*
 * Lists cars for selection, reusing the car row layout with its number, owner name and mobile, and
 * hiding the edit controls on every bind.
 */
package com.example.wuliuwl.adapter.order

import com.app.lib.bean.CarListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R

/**
 * 选择车辆
 */
class SelectTruckAdapter : BaseQuickAdapter<CarListBean.ResultBean, BaseViewHolder>(
    R.layout.item_my_car
) {

    override fun convert(holder: BaseViewHolder, item: CarListBean.ResultBean) {

        holder.setText(R.id.txtCarNumber, item.car_number)
        holder.setText(cn.maitexun.wlxtserver.R.id.txtDriverName, item.owner_name)
        holder.setText(cn.maitexun.wlxtserver.R.id.txtDriverMobile, item.owner_mobile)

        // Unlike MyCarsAdapter, no edit flag is consulted here, so the control bar stays hidden.
        holder.setGone(R.id.linearMyCarControl, true)
    }
}
