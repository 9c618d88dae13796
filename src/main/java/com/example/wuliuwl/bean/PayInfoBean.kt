package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean

/**
 * WeChat collection code of an order: data.qr_code is the code's content.
 */
class PayInfoBean : BaseResultBean() {
    var data: AliPayInfoBean.ResultBean? = null
}
