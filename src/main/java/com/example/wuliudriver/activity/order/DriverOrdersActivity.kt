/*
 * Order list screen for pick-up and delivery drivers. main reads the order status from the intent,
 * chooses the driver type and title from it, and adds a BranchDriverOrderFragment for that status
 * to the container.
 */
package com.example.wuliudriver.activity.order

import com.example.wuliudriver.constant.DriverType
import android.app.Activity
import android.content.Intent
import com.app.lib.constant.OrderStatus
import com.app.lib.ui.AbsTopTransparentActivity
import com.example.wuliudriver.fragment.order.BranchDriverOrderFragment
import com.example.wuliuwl.R
import com.example.wuliuwl.view.WhiteTopTitle

/**
 * Describe:接货、送货司机订单列表
 */
class DriverOrdersActivity : AbsTopTransparentActivity() {
    companion object{
        fun forward(activity: Activity, status : String){
            val intent = Intent(activity, DriverOrdersActivity::class.java)
            intent.putExtra("orderStatus", status)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_driver_orders
    }

    override fun main() {
        // The defaults apply when the status is neither PickingUp nor ToDelivery: driverType stays
        // 0 and the title stays "订单".
        var driverType = 0
        val status = intent.getStringExtra("orderStatus")
        var title = "订单"
        if(status == OrderStatus.PickingUp.value){
            driverType = DriverType.PickUp
            title = "接货单"
        }else if(status == OrderStatus.ToDelivery.value){
            driverType = DriverType.Delivery
            title = "送货单"
        }

        findViewById<WhiteTopTitle>(R.id.titleDriverOrders).setTitle(title)
        val branchFragment = BranchDriverOrderFragment.getInstance(status)
        // driverType is set on the fragment before the transaction is committed, so the fragment
        // already carries it when it is added.
        branchFragment.driverType = driverType
        supportFragmentManager.beginTransaction().add(R.id.frameDriverOrdersContainer, branchFragment).commit()
    }
}
