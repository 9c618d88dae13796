/*
 * Lists drivers for selection, reusing the driver row layout but hiding its delete control.
 */
package com.example.wuliuwl.adapter.order

import com.app.lib.bean.DriverListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R

/**
 * 选择司机
 */
class SelectDriverAdapter : BaseQuickAdapter<DriverListBean.ResultBean, BaseViewHolder>(
    R.layout.item_my_driver
) {
    override fun convert(holder: BaseViewHolder, item: DriverListBean.ResultBean) {

        holder.setText(cn.maitexun.wlxtserver.R.id.txtDriverName, item.realname)
        holder.setText(cn.maitexun.wlxtserver.R.id.txtDriverMobile, item.mobile)

        // The shared layout carries a delete control, and hiding it on every bind keeps recycled
        // rows consistent.
        holder.setGone(R.id.linearDeleteDriver, true)
    }
}
