/*
 * Pairs a display text with a month number and a selection flag.
 */
package com.example.wuliuwl.bean.vo

data class SelectableMonthTextValue(
        var text: String,
        var month: Int,
        var isSelected: Boolean
)
