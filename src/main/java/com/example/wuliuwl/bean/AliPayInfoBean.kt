/*
 * Response whose data carries an Alipay qr_code string, which stays null when absent.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean

class AliPayInfoBean : BaseResultBean() {

    var data: ResultBean? = null

    class ResultBean {

        var qr_code: String? = null
    }
}
