/*
 * Holds the price details returned for a route quote: fees and unit prices as floats, weight and
 * cube fee tiers, and origin and destination regions with addresses, coordinates and a distance.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean
import com.example.wuliuwl.bean.vo.RouteWeightCube

/**
 * 线路报价的价格信息
 */
class RoutePriceBean : BaseResultBean() {
    /**
     * 数据
     */
    var data: ResultBean? = null

    class ResultBean {
        var id = 0
        var cargo_id = 0
        var merchid = 0
        var merchname = ""
        /**
         * Numeric fields start at zero and region names at empty strings, unlike the nullable
         * addresses and fee lists.
         */
        var pickup_fee = 0f
        var delivery_fee = 0f
        var tprice = 0f
        var sprice = 0f
        var weight_unit_price = 0f
        var cube_unit_price = 0f

        var weight_fee_list: List<RouteWeightCube>? = null

        var cube_fee_list: List<RouteWeightCube>? = null

        var f_origin_pro = ""
        var f_origin_city = ""
        var f_origin_country = ""
        var fh_address: String? = null
        var fh_longitude = 0.0
        var fh_latitude = 0.0
        var f_des_pro = ""
        var f_des_city = ""
        var f_des_country = ""
        var sh_address: String? = null
        var sh_longitude = 0.0
        var sh_latitude = 0.0
        var kilometre = 0f
    }

}
