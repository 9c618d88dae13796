/*
 * Lets the user pick a year from a fixed window before the current year. Confirm passes the chosen
 * year, as a string, to both onDialogListener and onListener. Cancel just closes the dialog.
 */
package com.example.wuliudriver.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.app.lib.widget.dialog.FullWidthCenterDialog
import com.example.wuliuwl.R
import java.util.Calendar

class SelectYearDialog(context: Context) : FullWidthCenterDialog(context) {
    private lateinit var picker: NumberPickerView
    private lateinit var tvConfirm: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_year)
    }

    override fun initView() {
        findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
        picker = findViewById(R.id.picker)
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val years = mutableListOf<String>()
        // The range is inclusive. For current year Y the list runs from Y-70 to Y-20, which is 51
        // entries.
        for (i in currentYear - 70..currentYear - 20)
            years.add(i.toString())
        picker.refreshByNewDisplayedValues(years.toTypedArray())
        // The value is an index into the list, not a year. Index 35 selects Y-70+35, which is
        // Y-35.
        picker.value = 35


        tvConfirm = findViewById(R.id.tvConfirm)
        tvConfirm.setOnClickListener {
            dismiss()
            // contentByCurrValue is the displayed string of the selected entry, so both callbacks
            // get text such as the year itself and not the index.
            onDialogListener?.onConfirmed(picker.contentByCurrValue)
            onListener?.invoke(picker.contentByCurrValue)
        }
    }
}
