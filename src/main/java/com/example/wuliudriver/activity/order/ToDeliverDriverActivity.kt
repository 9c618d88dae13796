/*
 * Shows an order waiting to be transferred. After the base setup, only the status text is changed.
 */
package com.example.wuliudriver.activity.order

import android.widget.TextView

import com.app.lib.R

class ToDeliverDriverActivity : AbsDriverOrderDetailActivity() {
    override fun main() {
        super.main()
        findViewById<TextView>(com.example.wuliuwl.R.id.txtOrderDetailStatus).setText(R.string.order_type_to_transfer)
    }
}
