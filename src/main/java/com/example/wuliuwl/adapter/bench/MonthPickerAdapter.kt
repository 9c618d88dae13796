/*
 * Shows a caller-supplied list of selectable months, one text cell per item, with the cell's
 * selected state taken from the item.
 */
package com.example.wuliuwl.adapter.bench

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.vo.SelectableMonthTextValue

class MonthPickerAdapter(mList: MutableList<SelectableMonthTextValue>) :
    BaseQuickAdapter<SelectableMonthTextValue, BaseViewHolder>(
        R.layout.item_month_picker_month,
        mList
    ) {

    init {
        // Taps on the month text go to the child-click listener rather than the item-click
        // listener.
        addChildClickViewIds(R.id.txtItemMonth)
    }

    override fun convert(holder: BaseViewHolder, item: SelectableMonthTextValue) {
        holder.getView<TextView>(R.id.txtItemMonth).apply {
            text = item.text
            isSelected = item.isSelected
        }
    }

}
