/*
 * Response listing nearby special offers: each entry holds a shop name, distance and prices.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean

class NearbySpecialBean : BaseResultBean() {

    var data: List<ResultBean>? = null

    /**
     * Every field is a String, so a distance like "9.7km" keeps its unit and prices are not
     * numbers.
     */
    data class ResultBean(
            /**
             * distance : 9.7km
             * originPrice : 100
             * specialPrice : 80
             */

            var shopName: String? = null,
            var distance: String? = null,
            var originPrice: String? = null,
            var specialPrice: String? = null
    )
}
