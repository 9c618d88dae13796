package com.app.lib.bean

import java.io.Serializable

/**
 * Common part of every backend reply. A reply succeeds when code or status is 200.
 */
open class BaseResultBean : Serializable {
    var code: Int = 0
    var status: Int = 0
    var message: String? = null
}
