/*
 * Wraps a freight quote: the base result type carries data, a nullable ResultBean holding fee
 * parts, totals, distance and both addresses.
 */
package com.app.lib.bean

import java.io.Serializable

class FreightBean : BaseResultBean() {
    class ResultBean : Serializable {
        var status = 0
        var thprice = 0f
        var shprice = 0f
        var is_make_invoice = 0
        var invoice = 0f
        var safe = 0

        var total = 0f
        var baseprice = 0f
        var coupon_money = 0f
        var discount = 0f
        var actual_payment = 0f

        var online_payment_price = 0f

        var merchid = 0
        var distance = 0f

        /**
         * A status of 1 marks the quote as needing bargaining.
         */
        val isNeedBargaining: Boolean
            get() = status == 1

        var fh_address: String? = null
        var sh_address: String? = null
    }

    var data: ResultBean? = null
}
