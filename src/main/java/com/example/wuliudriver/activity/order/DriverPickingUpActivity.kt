/*
 * Detail screen for a pick-up driver who is still collecting the goods; it only sets the
 * picking-up status text.
 */
package com.example.wuliudriver.activity.order

import android.widget.TextView

/**
 * Describe:接货司机是揽件司机阶段
 */
class DriverPickingUpActivity : AbsDriverOrderDetailActivity() {
    override fun main() {
        super.main()
        findViewById<TextView>(com.example.wuliuwl.R.id.txtOrderDetailStatus).setText(com.app.lib.R.string.order_type_picking_up)
    }
}
