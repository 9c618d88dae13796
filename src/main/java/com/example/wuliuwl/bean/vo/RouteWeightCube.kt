/*
 * Holds a named min–max band with sort order, fee and decline, and renders these values as
 * JSON-style text.
 */
package com.example.wuliuwl.bean.vo

import com.app.lib.utils.StringUtils

data class RouteWeightCube(
        var name: String = "",
        var min: Float = 0f,
        var max: Float = 0f,
        var sort: Int = 1,
        var fee: Float = 0f,
        var decline: Float = 0f
) {

    /**
     * Declared in the body, so the generated equals, hashCode and copy ignore it.
     */
    var isToFocus = false

    val valueStr: String
        get() = StringUtils.formatFloatOrEmpty(fee)

    /**
     * Writes name in quotes and the numbers bare, and leaves isToFocus out.
     */
    override fun toString(): String {
        return "{" +
                "\"name\":\"" + name + '\"' +
                ",\"min\":" + min +
                ",\"max\":" + max +
                ",\"sort\":" + sort +
                ",\"fee\":" + fee +
                ",\"decline\":" + decline +
                "}"
    }
}
