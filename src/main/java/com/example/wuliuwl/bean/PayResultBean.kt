/*
 * Payment result response; data.status starts at 0 until a value is assigned.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean

class PayResultBean : BaseResultBean() {

    /**
     * data : {"status":0}
     */

    var data: ResultBean? = null

    class ResultBean {
        /**
         * status : 0
         */

        var status: Int = 0
    }
}
