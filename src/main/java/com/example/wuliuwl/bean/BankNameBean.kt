/*
 * Response whose data is a list of banks, each with a logo image and a bank name.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean

class BankNameBean : BaseResultBean() {

    var data: List<ResultBean>? = null

    class ResultBean {
        /**
         * img : 银行logo
         * bankname : 农行
         */

        var img: String? = null
        var bankname: String? = null

    }
}
