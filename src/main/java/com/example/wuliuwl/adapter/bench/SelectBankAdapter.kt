/*
 * Lists bank entries, each row showing the bank name and an icon loaded from the entry's image URL
 * through the Glide helper.
 */
package com.example.wuliuwl.adapter.bench

import android.widget.ImageView

import com.app.lib.utils.ImageGlideHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.BankNameBean

class SelectBankAdapter : BaseQuickAdapter<BankNameBean.ResultBean, BaseViewHolder>(
    R.layout.item_select_bank_name
) {
    override fun convert(holder: BaseViewHolder, item: BankNameBean.ResultBean) {

        holder.setText(cn.maitexun.wlxtserver.R.id.txtBankName, item.bankname)

        // getViewOrNull yields null rather than throwing if the row has no icon view.
        ImageGlideHelper.glideShowImageWithUrl(
            context,
            item.img,
            holder.getViewOrNull<ImageView>(R.id.imgBankIco)
        )
    }
}
