/*
 * Fills settlement bill detail rows, where the order number, withdrawal amount and actual receipt
 * are each formatted through a string resource, while the apply time is shown as received.
 */
package com.example.wuliuwl.adapter.bench

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.SettlementDetailBean

class SettlementBillDetailAdapter :
    BaseQuickAdapter<SettlementDetailBean.ResultBean, BaseViewHolder>(
        R.layout.item_settlement_bill_detail
    ) {

    override fun convert(holder: BaseViewHolder, item: SettlementDetailBean.ResultBean) {
        holder.setText(
            R.id.txtBillNumber,
            context.getString(R.string.settlement_bill_order_number, item.logno)
        )
        holder.setText(R.id.txtSettleDate, item.applytime)

        // money and realmoney are separate fields, each passed to its own format resource, so
        // swapping them would mislabel the two amounts.
        holder.setText(
            R.id.txtWithdrawelAmount,
            context.getString(R.string.settlement_bill_withdrawel_amount, item.money)
        )

        holder.setText(
            R.id.txtActualReceipt,
            context.getString(R.string.settlement_bill_actual_receipt, item.realmoney)
        )
    }
}
