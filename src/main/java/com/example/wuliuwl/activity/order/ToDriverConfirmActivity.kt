/*
 * Order detail for the waiting-for-driver state: after the base setup it sets the status from
 * order_type_driver_to_confirm and hides the main bottom button.
 */
package com.example.wuliuwl.activity.order

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.example.wuliuwl.R

/**
 * @desc 等待司机调度
 */
class ToDriverConfirmActivity : AbsOrderDetailActivity() {
    override fun main() {
        super.main()
        findViewById<TextView>(R.id.txtOrderDetailStatus).setText(R.string.order_type_driver_to_confirm)
        findViewById<Button>(R.id.btnOrderDetailBottom).visibility = View.GONE
    }
}
