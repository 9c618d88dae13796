/*
 * Detail screen for an order waiting for the cargo owner's payment; it only sets that status text.
 */
package com.example.wuliudriver.activity.order

import android.widget.TextView
import com.example.wuliuwl.R

/**
 * Describe:司机待付款
 */
class DriverToBePayActivity : AbsDriverOrderDetailActivity() {
    override fun main() {
        super.main()
        findViewById<TextView>(R.id.txtOrderDetailStatus).text = "等待货主付款"
    }
}
