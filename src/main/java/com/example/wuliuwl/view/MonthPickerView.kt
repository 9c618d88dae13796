/*
 * Shows a dropdown popup for choosing a month within a year. Arrow taps step the displayed year,
 * and a 4-column grid holds twelve month cells built from a SelectableMonthTextValue list. Tapping
 * a cell makes it the only selected one, reports the year and zero-based month to OnMonthListener,
 * and dismisses the popup, which in turn fires onDismiss. show() toggles the popup and calls
 * onShow before opening it.
 */
package com.example.wuliuwl.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.example.wuliuwl.R
import com.example.wuliuwl.adapter.bench.MonthPickerAdapter
import com.example.wuliuwl.bean.vo.SelectableMonthTextValue

import java.util.Calendar

/**
 * 年月选择
 */
internal class MonthPickerView(context: Context, private var listener: OnMonthListener) :
    PopupWindow(), View.OnClickListener, OnItemChildClickListener {

    private var monthList: MutableList<SelectableMonthTextValue> = mutableListOf()
    private var year = 0
    private var month = 0

    private var imgPreMonth: ImageView
    private var txtYear: TextView
    private var imgNextMonth: ImageView
    private var recyclerMonth: RecyclerView
    private var adapter: MonthPickerAdapter

    init {
        val calendar: Calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so month runs 0..11 and matches the index stored in each
        // cell. In January, cell 0 starts out selected.
        month = calendar.get(Calendar.MONTH)

        val view: View = View.inflate(context,R.layout.view_month_picker,null)
        imgPreMonth = view.findViewById(R.id.imgPreMonth)
        imgPreMonth.setOnClickListener(this)
        txtYear = view.findViewById(R.id.txtYear)
        setYear()
        imgNextMonth = view.findViewById(R.id.imgNextMonth)
        imgNextMonth.setOnClickListener(this)
        recyclerMonth = view.findViewById(R.id.recyclerMonth)
        recyclerMonth.layoutManager = GridLayoutManager(context,4)
       monthList = mutableListOf()

        var index = 0
        while (index < 12){
            // The cell value is the zero-based month, while its label shows index + 1. For
            // example, index 4 is labelled 5 and reports month 4.
            monthList.add(SelectableMonthTextValue("${index + 1}月",index,index == month))
            index++
        }

        adapter = MonthPickerAdapter(monthList)
        recyclerMonth.adapter = adapter
        adapter.setOnItemChildClickListener(this)

        contentView = view
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        setOnDismissListener(object : OnDismissListener{
            override fun onDismiss() {
                listener.onDismiss()
            }
        })

    }

    private fun setYear(){
        txtYear.text = "$year"
    }

    interface OnMonthListener{
        fun onMonthSelected(year : Int,month : Int)
        fun onShow()
        fun onDismiss()
    }

    override fun onClick(v: View) {
        when (v.id){
            R.id.imgPreMonth -> {
                // Changing the year only updates the label. The highlighted month stays, and the
                // new year is reported only with the next month tap.
                year--
                setYear()
            }

            R.id.imgNextMonth -> {
                year++
                setYear()
            }
        }
    }

    override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when(view.id){
            R.id.txtItemMonth -> {
                // Clearing every flag first keeps exactly one cell selected.
                monthList.forEach { it.isSelected = false }
                val monthObj: SelectableMonthTextValue = adapter.getItem(position)
                month = monthObj.month
                monthObj.isSelected = true
                adapter.notifyDataSetChanged()
                listener.onMonthSelected(year,month)
                dismiss()
            }
        }
    }

    fun show(view: View){
        // Calling show while the popup is open closes it instead, so one anchor tap can both open
        // and close the picker.
        if (isShowing){
            dismiss()
        }else{
            listener.onShow()
            showAsDropDown(view)
        }
    }
}
