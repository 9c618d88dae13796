package com.app.lib.utils

import com.app.lib.constant.Constant

/**
 * 防止快速重复点击
 */
object ClickUtil {
    private var lastClickTime = 0L

    /**
     * Returns true when at least Constant.WaitToastTime has passed since the last accepted click,
     * and records this click.
     */
    fun canClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < Constant.WaitToastTime) {
            return false
        }
        lastClickTime = now
        return true
    }
}
