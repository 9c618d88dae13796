package com.app.lib.bean

/**
 * A reply whose data is one page of a list.
 */
open class BaseListResultBean<E> : BaseResultBean() {
    var data: List<E>? = null
}
