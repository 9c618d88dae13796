/*
 * All three entry points go through call, which checks the number and opens the dialer;
 * confirmCallService dials only from the dialog's listener.
 */
package com.app.lib.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils

/**
 * 拨打电话：打开拨号界面（无需拨号权限）
 */
object CallPhoneUtil {

    /**
     * 客服热线. Placeholder: the platform's real hotline is not in the code.
     */
    const val SERVICE_HOTLINE = "400-000-0000"

    fun call(activity: Activity, phone: String?) {
        // isNullOrBlank also rejects a whitespace-only number, which would otherwise give an empty
        // tel: Uri.
        if (phone.isNullOrBlank()) {
            ToastUtils.showShort("电话号码为空")
            return
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())))
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("无法拨打电话")
        }
    }

    /**
     * 直接拨打客服热线
     */
    fun callHotLine(activity: Activity) {
        call(activity, SERVICE_HOTLINE)
    }

    /**
     * 确认后拨打客服热线
     */
    fun confirmCallService(activity: Activity) {
        SimpleConfirmDialog(activity)
            .setMessage("联系客服", "是否拨打客服热线 $SERVICE_HOTLINE？")
            .setOnListener { call(activity, SERVICE_HOTLINE) }
            .show()
    }
}
