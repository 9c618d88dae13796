/*
 * Maps the numeric paytype to its display label; getText returns an empty string for an unknown
 * code such as 4.
 */
package com.app.lib.constant

/**
 * How the freight is paid (BaseOrderDetailBean.paytype).
 */
enum class PayType(val value: Int, val text: String) {
    OnlinePay(1, "在线支付"),
    OnDeliveryPay(2, "货到付款"),
    ReceiptPay(3, "回单付款");

    companion object {
        fun getText(value: Int): String = values().firstOrNull { it.value == value }?.text ?: ""
    }
}
