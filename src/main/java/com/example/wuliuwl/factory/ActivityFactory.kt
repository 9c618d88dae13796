/*
 * Opens the detail screen that matches an order's status. getOrderDetailActivity walks the
 * OrderStatus values in order and returns the activity class for the first match.
 * forwardOrderDetail then starts that activity and passes the order id as the "orderId" extra. A
 * status with no match launches nothing and gives no message.
 */
package com.example.wuliuwl.factory

import android.app.Activity
import android.content.Intent
import com.app.lib.bean.OrderListBean
import com.app.lib.constant.OrderStatus
import com.example.wuliuwl.activity.order.CanceledActivity
import com.example.wuliuwl.activity.order.EvaluateActivity
import com.example.wuliuwl.activity.order.RejectedActivity
import com.example.wuliuwl.activity.order.ToBePayActivity
import com.example.wuliuwl.activity.order.ToDriverConfirmActivity
import com.example.wuliuwl.activity.order.TobeCompletedActivity
import com.example.wuliuwl.activity.order.TobeDecidedOrderActivity
import com.example.wuliuwl.activity.order.TobeDeliveredActivity
import com.example.wuliuwl.activity.order.TobePickedUpOrderActivity
import com.example.wuliuwl.activity.order.TransportationActivity

object ActivityFactory {

    /**
     * Returns null for any status not listed below.
     */
    private fun getOrderDetailActivity(orderBean: OrderListBean.ResultBean): Class<out Activity>? {
        return if (orderBean.status == OrderStatus.TobeConfirmed.value) {
            // A TobeConfirmed order with th_status 1 opens the pick-up screen; any other
            // th_status, for example 0, opens TobeDecidedOrderActivity.
            if (orderBean.th_status == 1) {
                TobePickedUpOrderActivity::class.java
            } else {
                TobeDecidedOrderActivity::class.java
            }
        } else if (orderBean.status == OrderStatus.PickingUp.value) {
            // PickingUp shares its screen with TobeConfirmed orders whose th_status is not 1.
            TobeDecidedOrderActivity::class.java
        } else if (orderBean.status == OrderStatus.DriverToConfirm.value) {
            ToDriverConfirmActivity::class.java
        } else if (orderBean.status == OrderStatus.TobePaid.value) {
            ToBePayActivity::class.java
        } else if (orderBean.status == OrderStatus.TobeDelivered.value) {
            TobeDeliveredActivity::class.java
        } else if (orderBean.status == OrderStatus.TransitTobeReceived.value) {
            TransportationActivity::class.java
        } else if (orderBean.status == OrderStatus.TobeCompleted.value) {
            TobeCompletedActivity::class.java
        } else if (orderBean.status == OrderStatus.Completed.value) {
            // Completed orders go to the evaluation screen.
            EvaluateActivity::class.java
        } else if (orderBean.status == OrderStatus.Rejected.value) {
            RejectedActivity::class.java
        } else if (orderBean.status == OrderStatus.Canceled.value) {
            CanceledActivity::class.java
        } else null
    }

    fun forwardOrderDetail(activity: Activity, orderBean: OrderListBean.ResultBean) {
        // Inside apply, this is the chosen Class, so the Intent targets it; a null result skips
        // the launch.
        getOrderDetailActivity(orderBean)?.apply {
            val intent = Intent(activity, this)
            intent.putExtra("orderId", orderBean.id)
            activity.startActivity(intent)
        }
    }

}
