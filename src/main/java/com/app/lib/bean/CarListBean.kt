/*
 * One page of car records from a list reply; isEditModel is a per-row boolean that starts false.
 */
package com.app.lib.bean

import java.io.Serializable

class CarListBean : BaseListResultBean<CarListBean.ResultBean>() {
    class ResultBean : Serializable {
        var id: Int = 0
        var car_number: String? = null
        var license: String? = null
        var owner_name: String? = null
        var owner_mobile: String? = null
        var isEditModel: Boolean = false
    }
}
