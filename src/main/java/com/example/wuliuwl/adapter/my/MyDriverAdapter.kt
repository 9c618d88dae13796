/*
 * Lists the user's drivers by name and mobile, with a delete control whose taps reach the
 * child-click listener registered in init.
 */
package com.example.wuliuwl.adapter.my

import com.app.lib.bean.DriverListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R

class MyDriverAdapter : BaseQuickAdapter<DriverListBean.ResultBean, BaseViewHolder>(
    R.layout.item_my_driver
) {

    init {
        // Only the delete control is registered, so other views in the row raise no child clicks.
        addChildClickViewIds(R.id.linearDeleteDriver)
    }

    override fun convert(holder: BaseViewHolder, item: DriverListBean.ResultBean) {
        holder.setText(cn.maitexun.wlxtserver.R.id.txtDriverName, item.realname)
        holder.setText(cn.maitexun.wlxtserver.R.id.txtDriverMobile, item.mobile)
    }
}
