/*
 * Shows the detail of an order awaiting pickup: dispatchType 1 and legName 提货 configure the shared
 * dispatch flow, main shows the driver and truck picker at once, and the bottom button calls
 * dispatch().
 */
package com.example.wuliuwl.activity.order

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.example.wuliuwl.R

/**
 * 待提货订单详情：待确认且需上门提货（th_status == 1）的订单，选择提货司机和车辆后派单
 */
class TobePickedUpOrderActivity : AbsDispatchOrderActivity() {
    override val dispatchType = 1
    override val legName = "提货"

    override fun main() {
        super.main()
        findViewById<TextView>(R.id.txtOrderDetailStatus).text = "待提货"
        showDriverTruckPicker()
        findViewById<Button>(R.id.btnOrderDetailBottom).text = "派单"
    }

    override fun onClick(view: View) {
        super.onClick(view)
        if (view.id == R.id.btnOrderDetailBottom) dispatch() //派单给提货司机
    }
}
