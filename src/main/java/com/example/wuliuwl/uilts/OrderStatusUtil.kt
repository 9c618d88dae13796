/*
 * Turns a numeric order status index into the string resource id of its display label. It checks
 * the index against each OrderStatus entry in turn and falls back to a generic in-process label.
 */
package com.example.wuliuwl.uilts

import com.app.lib.constant.OrderStatus
import com.example.wuliuwl.R

object OrderStatusUtil {

    /**
     * Returns a resource id, not text, so callers must resolve it through a Context. Branches are
     * checked from top to bottom, so if two statuses shared an index the earlier branch would win.
     */
    fun getName(index: Int): Int {
        return when (index) {
            OrderStatus.TobeConfirmed.index -> R.string.order_type_to_confirm
            OrderStatus.TobePaid.index -> R.string.order_type_to_pay
            OrderStatus.TobeDelivered.index -> R.string.order_type_to_transfer
            OrderStatus.TransitTobeReceived.index -> R.string.order_type_transferring
            OrderStatus.TobeCompleted.index -> R.string.order_type_received
            OrderStatus.Completed.index -> R.string.order_type_completed
            OrderStatus.DriverToConfirm.index -> R.string.order_type_driver_to_confirm
            OrderStatus.PickingUp.index -> R.string.order_type_picking_up
            OrderStatus.ToDelivery.index -> R.string.order_type_tobe_delivered
            OrderStatus.Rejected.index -> R.string.order_type_rejected
            OrderStatus.Canceled.index -> R.string.order_type_canceled
            else -> R.string.order_type_in_process
        }
    }
}
