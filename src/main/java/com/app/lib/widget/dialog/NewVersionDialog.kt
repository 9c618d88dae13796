/*
 * Shows the current and new versions and opens the download link with ACTION_VIEW; forceUpgrade
 * decides whether the dialog can be closed at all. The fields are read in initView, which runs
 * once on the first show, so changes made after that are not shown.
 */
package com.app.lib.widget.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.app.lib.R
import com.blankj.utilcode.util.ToastUtils

/**
 * 新版本提示。"立即更新" opens the download url in the browser. A forced upgrade has no "以后再说"
 * button and can't be cancelled, so it stays until the app is updated.
 * Set the fields before show().
 */
class NewVersionDialog(context: Context) : WideCenterDialog(context) {
    var forceUpgrade = false
    var currentVersion: String = ""
    var newVersion: String? = null
    private var downloadUrl: String? = null

    fun setDownloadUrl(url: String?) {
        downloadUrl = url
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_version)
    }

    override fun initView() {
        // A forced dialog ignores back and outside touches, leaving the update button as its only
        // action.
        setCancelable(!forceUpgrade)
        setCanceledOnTouchOutside(!forceUpgrade)
        findViewById<TextView>(R.id.txtNewVersionInfo)!!.text =
            String.format("当前版本：%s\n最新版本：%s", currentVersion, newVersion ?: "")
        val btnLater = findViewById<View>(R.id.txtNewVersionLater)!!
        btnLater.visibility = if (forceUpgrade) View.GONE else View.VISIBLE
        btnLater.setOnClickListener { dismiss() }
        findViewById<View>(R.id.txtNewVersionUpdate)!!.setOnClickListener { openDownloadPage() }
    }

    private fun openDownloadPage() {
        val url = downloadUrl
        if (url.isNullOrBlank()) {
            ToastUtils.showShort("下载地址无效")
            return
        }
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("未找到可打开下载地址的应用")
            // Returning here keeps the dialog open, so the user can try again.
            return
        }
        // A forced dialog stays up after the browser opens, so returning to the app shows it
        // again.
        if (!forceUpgrade) {
            dismiss()
        }
    }
}
