/*
 * Maps an order status index to the string resource id of its display label for the driver-side
 * screens.
 */
package com.example.wuliudriver.uilts

import com.app.lib.R
import com.app.lib.constant.OrderStatus

object DriverOrderStatusUtil {
    /**
     * Branches are tested from top to bottom and the first equal index wins, so if two OrderStatus
     * entries shared an index the earlier branch would decide. The result is a resource id, not
     * text, so callers still resolve it through a Context.
     */
    fun getName(index: Int): Int {
        return when {
            index == OrderStatus.TobeConfirmed.index -> {
                R.string.order_type_to_confirm
            }
            index == OrderStatus.TobePaid.index -> {
                R.string.order_type_sender_to_confirm
            }
            index == OrderStatus.TobeDelivered.index -> {
                R.string.order_type_to_transfer
            }
            index == OrderStatus.TransitTobeReceived.index -> {
                R.string.order_type_transferring
            }
            index == OrderStatus.TobeCompleted.index -> {
                R.string.order_type_received
            }
            index == OrderStatus.Completed.index -> {
                R.string.order_type_completed
            }
            index == OrderStatus.DriverToConfirm.index -> {
                R.string.order_type_driver_to_confirm
            }
            index == OrderStatus.PickingUp.index -> {
                R.string.order_type_picking_up
            }
            index == OrderStatus.ToDelivery.index -> {
                R.string.order_type_tobe_delivered
            }
            index == OrderStatus.Rejected.index -> {
                R.string.order_type_rejected
            }
            index == OrderStatus.Canceled.index -> {
                R.string.order_type_canceled
            }
            else -> {
                R.string.order_type_in_process
            }
        }
    }
}
