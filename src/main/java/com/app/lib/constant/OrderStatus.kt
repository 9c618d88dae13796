package com.app.lib.constant

/**
 * Order status: value is the backend's status string, index the view type and tab position
 * (the order list tabs come at index + 1 from TobePaid on).
 */
enum class OrderStatus(val value: String, val index: Int) {
    TobeConfirmed("to_confirm", 0),
    TobePaid("to_pay", 1),
    TobeDelivered("to_deliver", 2),
    TransitTobeReceived("transit", 3),
    TobeCompleted("to_complete", 4),
    Completed("completed", 5),
    DriverToConfirm("driver_to_confirm", 6),
    PickingUp("picking_up", 7),
    ToDelivery("to_delivery", 8),
    Rejected("rejected", 9),
    Canceled("canceled", 10),
    /** no filter: every status */
    Whole("", 11),
    Undefined("undefined", 12);

    companion object {
        fun getIndex(status: String?): Int =
                values().firstOrNull { it != Whole && it.value == status }?.index ?: Undefined.index
    }
}
