/*
 * Order detail response whose data is a BaseOrderDetailBean subtype that adds nothing.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseOrderDetailBean
import com.app.lib.bean.BaseResultBean

class OrderDetailBean : BaseResultBean() {
    var data: ResultBean? = null

    class ResultBean : BaseOrderDetailBean()
}
