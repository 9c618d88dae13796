package com.app.lib.utils

import android.content.Context
import android.os.Process
import com.blankj.utilcode.util.ActivityUtils

object SystemUtil {

    /**
     * A login older than this (seconds) must sign in again.
     */
    const val LOGIN_VALID_SECONDS = 7 * 24 * 60 * 60

    /**
     * Compares the stored login time (seconds) with now. A time of 0 means it was never set (e.g.
     * right after registering) and does not count as expired.
     */
    fun needReLogin(context: Context): Boolean {
        val loginTime = SpUtils.getLoginTime(context)
        if (loginTime == 0) {
            return false
        }
        val now = System.currentTimeMillis() / 1000
        return now - loginTime > LOGIN_VALID_SECONDS
    }

    /**
     * 退出应用：关闭所有界面并结束进程
     */
    fun exit() {
        ActivityUtils.finishAllActivities()
        Process.killProcess(Process.myPid())
    }
}
