package com.app.lib.bean

import java.io.Serializable

/**
 * The logistics company an order belongs to.
 */
class MerchantBean : Serializable {
    var id: Int = 0
    var merchname: String? = null
    var mobile: String? = null
    var service_phone: String? = null
}
