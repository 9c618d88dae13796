/*
 * One page of driver records: id, real name and mobile per row.
 */
package com.app.lib.bean

import java.io.Serializable

class DriverListBean : BaseListResultBean<DriverListBean.ResultBean>() {
    class ResultBean : Serializable {
        var id: Int = 0
        var realname: String? = null
        var mobile: String? = null
    }
}
