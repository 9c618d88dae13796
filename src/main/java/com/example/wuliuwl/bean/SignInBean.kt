/*
 * Parsed sign-in reply whose data holds the account as a Serializable nested class with nullable
 * text fields and zero defaults for numbers.
 */
package com.example.wuliuwl.bean

import com.app.lib.bean.BaseResultBean
import java.io.Serializable

/**
 * Sign-in reply: the account. The token comes back in the Access-Token response header.
 */
class SignInBean : BaseResultBean() {
    var data: ResultBean? = null

    open class ResultBean : Serializable {
        var id: Int = 0
        var mobile: String? = null
        var username: String? = null
        var merchname: String? = null
        var service_phone: String? = null
        var status: Int = 0
        var avatar: String? = null
        var realname: String? = null
        var address: String? = null
        var code: String? = null
        var codeName: String? = null
        var residual_integral: Float = 0f
        /**
         * Kept private and read through is_auth(); it stays 0 when the reply omits it.
         */
        private var is_auth: Int = 0

        /** 1 = identity certified */
        fun is_auth(): Int = is_auth
    }
}
