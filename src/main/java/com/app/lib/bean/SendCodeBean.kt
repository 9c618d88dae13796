/*
 * Reply type whose data stays untyped as Any, so callers cast or ignore it.
 */
package com.app.lib.bean

class SendCodeBean: BaseResultBean() {
    var data: Any? = null
}
