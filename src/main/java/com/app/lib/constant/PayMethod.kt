package com.app.lib.constant

/**
 * Collection code kinds; the ordinal is also the poll message's what.
 */
enum class PayMethod {
    WeChatPay, AliPay
}
