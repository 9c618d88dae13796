package com.app.lib.bean.vo

import com.app.lib.constant.OrderStatus

/**
 * One entry of the order-type grid on the Mine tab; count is the badge.
 */
data class OrderType(
        var icoResId: Int,
        var typeNameStrId: Int,
        var index: Int,
        var orderStatus: OrderStatus
) {
    var count: Int = 0
}
