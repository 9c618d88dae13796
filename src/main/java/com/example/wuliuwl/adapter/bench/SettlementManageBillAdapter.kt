/*
 * Shows a caller-supplied list of recent bill entries, each row giving the apply time, a status
 * label and the received amount.
 */
package com.example.wuliuwl.adapter.bench

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.SettlementLatestBean

class SettlementManageBillAdapter(mList: MutableList<SettlementLatestBean.BillDetail>) :
    BaseQuickAdapter<SettlementLatestBean.BillDetail, BaseViewHolder>(
        R.layout.item_settlement_manage_bill,
        mList
    ) {

    override fun convert(holder: BaseViewHolder, item: SettlementLatestBean.BillDetail) {

        holder.setText(R.id.txtBillDate, item.applytime)
        holder.setText(R.id.txtBillType, item.statusStr)
        // realmoney is formatted with the order-list money resource, so changing that string also
        // changes this row.
        holder.setText(
            R.id.txtBillMoney,
            context.getString(R.string.order_list_delivery_money, item.realmoney)
        )
    }
}
