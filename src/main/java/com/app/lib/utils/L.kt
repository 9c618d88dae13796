/*
 * Writes info-level logcat lines under one fixed tag.
 */
package com.app.lib.utils

import android.util.Log

/**
 * 日志
 */
object L {
    private const val TAG = "wuliu"

    fun i(msg: String) {
        Log.i(TAG, msg)
    }
}
