/*
 * Lists the user's cars with edit and delete controls per row; setEditModel writes an edit flag
 * onto every item and rebinds, and convert hides the controls unless that flag is set.
 */
package com.example.wuliuwl.adapter.my

import com.app.lib.bean.CarListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R

class MyCarsAdapter : BaseQuickAdapter<CarListBean.ResultBean, BaseViewHolder>(
    R.layout.item_my_car
) {

    init {
        addChildClickViewIds(R.id.linearEditCar, R.id.linearDeleteCar)
    }

    override fun convert(holder: BaseViewHolder, item: CarListBean.ResultBean) {

        holder.setText(R.id.txtCarNumber, item.car_number)
        holder.setText(cn.maitexun.wlxtserver.R.id.txtDriverName, item.owner_name)
        holder.setText(cn.maitexun.wlxtserver.R.id.txtDriverMobile, item.owner_mobile)
        // setGone hides the view when passed true, so the control bar shows only while isEditModel
        // is true.
        holder.setGone(R.id.linearMyCarControl, !item.isEditModel)
    }

    fun setEditModel(isEdit: Boolean) {
        data.forEach {
            it.isEditModel = isEdit
        }
        notifyDataSetChanged()
    }
}
