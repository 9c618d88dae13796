/*
 * List reply whose ResultBean items hold merchname, mobile and address as nullable strings, each
 * null until set.
 */
package com.example.wuliudriver.bean

import com.app.lib.bean.BaseListResultBean
import java.io.Serializable

/**
 * The logistics companies a driver has joined.
 */
class JoinedCompanyBean : BaseListResultBean<JoinedCompanyBean.ResultBean>() {
    class ResultBean : Serializable {
        var merchname: String? = null
        var mobile: String? = null
        var address: String? = null
    }
}
