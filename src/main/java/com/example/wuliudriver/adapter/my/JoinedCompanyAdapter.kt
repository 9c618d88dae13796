/*
 * Binds each joined company entry to a row showing its merchname, mobile and address; the adapter
 * is built without data, so rows appear only once a list is set on it.
 */
package com.example.wuliudriver.adapter.my

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliudriver.bean.JoinedCompanyBean
import com.example.wuliuwl.R

class JoinedCompanyAdapter : BaseQuickAdapter<JoinedCompanyBean.ResultBean, BaseViewHolder>(R.layout.item_driver_joined_company)  {
    override fun convert(holder: BaseViewHolder, item: JoinedCompanyBean.ResultBean) {
        holder.setText(R.id.txtJoinedCompanyName, item.merchname)
            .setText(R.id.txtJoinedCompanyMobile, item.mobile)
            .setText(R.id.txtJoinedCompanyAddress, item.address)
    }

}
