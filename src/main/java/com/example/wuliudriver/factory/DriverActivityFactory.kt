/*
 * Maps an order status string to the driver-side detail screen, then opens that screen with the
 * order id and driver type as extras. getOrderDetailActivity only chooses the class.
 * forwardOrderDetail builds the Intent and starts it. A status with no mapping, or a null status,
 * opens nothing and gives no error or callback.
 */
package com.example.wuliudriver.factory

import com.example.wuliudriver.constant.DriverType
import android.app.Activity
import android.content.Intent
import com.app.lib.constant.OrderStatus
import com.example.wuliudriver.activity.order.CanceledDriverActivity
import com.example.wuliudriver.activity.order.CompletedActivity
import com.example.wuliudriver.activity.order.DriverPickingUpActivity
import com.example.wuliudriver.activity.order.DriverToBePayActivity
import com.example.wuliudriver.activity.order.ReceivedDriverActivity
import com.example.wuliudriver.activity.order.RejectedDriverActivity
import com.example.wuliudriver.activity.order.ToDeliverDriverActivity
import com.example.wuliudriver.activity.order.ToReceiveOrderActivity
import com.example.wuliudriver.activity.order.TransportingDriverActivity
import com.example.wuliuwl.activity.order.TobeDecidedOrderActivity

object DriverActivityFactory {
    private fun getOrderDetailActivity(status: String?): Class<out Activity>? {

        // when compares status with each OrderStatus value by equality, in order, and the first
        // match wins. A null status falls through to else.
        return when (status) {
            OrderStatus.TobeConfirmed.value -> TobeDecidedOrderActivity::class.java
            OrderStatus.PickingUp.value -> DriverPickingUpActivity::class.java

            OrderStatus.TobePaid.value -> DriverToBePayActivity::class.java
            OrderStatus.TobeDelivered.value -> ToDeliverDriverActivity::class.java
            OrderStatus.TransitTobeReceived.value -> TransportingDriverActivity::class.java
            OrderStatus.TobeCompleted.value -> ReceivedDriverActivity::class.java

            OrderStatus.Completed.value -> CompletedActivity::class.java

            OrderStatus.DriverToConfirm.value -> ToReceiveOrderActivity::class.java
            OrderStatus.Rejected.value -> RejectedDriverActivity::class.java
            OrderStatus.Canceled.value -> CanceledDriverActivity::class.java

            else -> null
        }
    }

    /**
     * driverType defaults to DriverType.MainLine (2). For example, forwardOrderDetail(a,
     * OrderStatus.Completed.value, 42) starts CompletedActivity with orderId 42 and driverType 2.
     */
    fun forwardOrderDetail(activity: Activity, status: String?, id: Int, driverType: Int = DriverType.MainLine) {

        getOrderDetailActivity(status)?.let {
            val intent = Intent(activity, it)
            // Both extras are Ints under the keys "orderId" and "driverType", so target screens
            // must read them with the same names and type.
            intent.putExtra("orderId", id)
            intent.putExtra("driverType", driverType)
            activity.startActivity(intent)
        }
    }

}
