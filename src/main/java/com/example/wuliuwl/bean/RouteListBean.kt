/*
 * Carries a route list response in which each route has origin and destination region names,
 * weight and cube fee tiers, a review status code and a local edit flag. The status code drives
 * three derived views: a label, a color resource and a warning-icon flag. These stay in step only
 * while all three read the same codes 1 to 3. The area getters join the region names with hyphens
 * for display.
 */
package com.example.wuliuwl.bean

import androidx.annotation.ColorRes
import com.app.lib.bean.BaseResultBean
import com.example.wuliuwl.R
import com.example.wuliuwl.bean.vo.RouteWeightCube

/**
 * 线路列表
 */
class RouteListBean : BaseResultBean() {
    var data: List<ResultBean>? = null

    class ResultBean {
        var id = 0
        var f_origin_pro: String? = null
        var f_origin_city: String? = null
        var f_origin_country: String? = null
        var f_des_pro: String? = null
        var f_des_city: String? = null
        var f_des_country: String? = null
        var merchid: String? = null
        var weight_fee_list: List<RouteWeightCube>? = null
        var cube_fee_list: List<RouteWeightCube>? = null
        var status = 0

        // 是否进入编辑模式
        var isEditModel = false

        // 状态（1 待审核  2 已通过  3 未通过）
        fun getStatusShow(): String{
            // Codes outside 1 to 3, including the default 0, give an empty label.
            return status.let {
                when (status) {
                    1 -> {
                        "待审核"
                    }
                    2 -> {
                        "已通过"
                    }
                    3 -> {
                        "未通过"
                    }
                    else -> ""
                }
            }
        }

        @ColorRes
        fun getStatusColor(): Int {
            // Unknown codes fall back to gray_70 rather than a status color.
            return status.let {
                when(it){
                    1 -> {
                        R.color.route_to_approve
                    }
                    2 -> {
                        R.color.route_passed
                    }
                    3 -> {
                        R.color.route_not_pass
                    }
                    else -> R.color.gray_70
                }
            }
        }

        val isShowWarnIco: Boolean
            get() =// 如果未通过状态，显示警告icon
                status == 3
        /**
         * The county is dropped only when it is null or empty, so pro "A", city "B" and no county
         * give "A-B", while county "C" gives "A-B-C". A null province or city still prints as the
         * text null.
         */
        val fullOriginArea: String
            get() = if (f_origin_country.isNullOrEmpty()) {
                "$f_origin_pro-$f_origin_city"
            } else "$f_origin_pro-$f_origin_city-$f_origin_country"
        val fullDesArea: String
            get() = if (f_des_country.isNullOrEmpty()) {
                "$f_des_pro-$f_des_city"
            } else "$f_des_pro-$f_des_city-$f_des_country"
    }
}
