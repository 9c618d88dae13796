/*
 * Delivery statistics response: data holds a type, the peak count and peak price, and a per-day
 * list of delivery counts and totals.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean

class DataStatisticsBean : BaseResultBean() {

    /**
     * data : {"type":1,"list":[{"number":2,"total_price":2,"day":"09-27"},
     * {"number":2,"total_price":2,"day":"09-27"}],"maxNumber":2,"maxPrice":2}
     */

    var data: ResultBean? = null

    class ResultBean {
        /**
         * type : 1
         * list : [{"number":2,"total_price":2,"day":"09-27"},
         * {"number":2,"total_price":2,"day":"09-27"}]
         * maxNumber : 2.0
         * maxPrice : 2.0
         */

        var type = 0
        var maxNumber = 0
        var maxPrice = 0f
        var list: List<ListBean>? = null

        /**
         * As a data class, equals and copy cover all five fields, and the defaults let a parser
         * build it with no arguments.
         */
        data class ListBean (
                // 送货数量
                var number: Int = 0,
                // 送货金额
                var total_price: Float = 0f,

                var numbz: Float = 0f,
                var pricebz: Float = 0f,

                var day:String = ""
        ) {
            /**
             * Appends the day suffix to day, so "09-27" becomes "09-27日".
             */
            val dayStr get() = "${day}日"
        }
    }

}
