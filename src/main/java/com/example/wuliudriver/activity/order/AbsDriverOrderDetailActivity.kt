/*
 * Base screen for driver order details, built on the shared order detail screen. main hides the
 * total price row and the bottom action button for every driver subclass. setData reads the driver
 * type from the intent and shows only the matching section: pick-up, main-line or delivery.
 * Subclasses call super first and then set their own status text and sections.
 */
package com.example.wuliudriver.activity.order

import com.example.wuliudriver.constant.DriverType
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.example.wuliuwl.R
import com.example.wuliuwl.activity.order.AbsOrderDetailActivity

/**
 * Describe:司机订单详情界面的超类
 */
abstract class AbsDriverOrderDetailActivity : AbsOrderDetailActivity() {

    /**
     * Stays 0 until setData runs with a non-null orderDetail. After that it holds the intent's
     * "driverType" value.
     */
    var driverType : Int = 0

    override fun main() {
        super.main()
        findViewById<LinearLayout>(R.id.linearTotalPrice).visibility = View.GONE
        findViewById<Button>(R.id.btnOrderDetailBottom).visibility = View.GONE
    }

    override fun setData() {
        super.setData()
        orderDetail?.let {
            // A missing "driverType" extra counts as MainLine, so only the main-line section is
            // shown. A value that matches none of the three types hides all three sections.
            driverType = intent.getIntExtra("driverType", DriverType.MainLine)
            if(driverType == DriverType.PickUp){
                findViewById<LinearLayout>(R.id.linearPickupDriver).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.linearPickupDriver).visibility = View.GONE
            }

            if(driverType == DriverType.MainLine){
                findViewById<LinearLayout>(R.id.linearMainLineDriver).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.linearMainLineDriver).visibility = View.GONE

            }

            if(driverType == DriverType.Delivery){
                findViewById<LinearLayout>(R.id.linearDeliveryDriver).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.linearDeliveryDriver).visibility = View.GONE

            }

        }
    }


}
