package com.app.lib.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils

object ImageHelper {

    /**
     * Opens the system image picker for one image. The result arrives in the activity's
     * onActivityResult with requestCode; read it with Matisse.obtainResult(data).
     */
    fun openPictureChoosePage(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("未找到可选择图片的应用")
        }
    }
}
