package com.app.lib.bean

import java.io.Serializable

/**
 * How many orders the user has in each status.
 */
class OrderStatusCountBean : BaseResultBean() {
    var data: List<ResultBean>? = null

    class ResultBean : Serializable {
        var status: String? = null
        var count: Int = 0
    }
}
