/*
 * Binds each RecruitDriverBean.ResultBean to one item_recruit_driver row by copying its name,
 * position, salary and entry type straight into text views.
 */
package com.example.wuliuwl.adapter.recruit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.RecruitDriverBean

class RecruitDriverAdapter : BaseQuickAdapter<RecruitDriverBean.ResultBean, BaseViewHolder>(R.layout.item_recruit_driver) {
    override fun convert(holder: BaseViewHolder, item: RecruitDriverBean.ResultBean) {

        holder.setText(cn.maitexun.wlxtserver.R.id.txtDriverName, item.name)
        holder.setText(cn.maitexun.wlxtserver.R.id.txtJobPosition, item.position)
        holder.setText(cn.maitexun.wlxtserver.R.id.txtSalary, item.salary)
        holder.setText(cn.maitexun.wlxtserver.R.id.txtEntryType, item.entryTypeStr)
        // Work years and education get a fixed label prefix; a null value is joined in as the text
        // "null".
        holder.setText(R.id.txtWorkYears, "工作："+item.working_years)
        holder.setText(cn.maitexun.wlxtserver.R.id.txtEducation, "学历："+item.education)
    }
}
