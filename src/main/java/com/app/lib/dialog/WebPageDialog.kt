/*
 * Shows a titled bottom-up dialog whose WebView loads a page by id from the base URL, with one
 * instance kept in the companion for reuse. show either builds a new dialog bound to the calling
 * activity, or reuses the kept one when it belongs to the same live activity and is hidden,
 * updating its title and page before showing it again. setTitle and setId skip work when nothing
 * changed, so reshowing the same page does not reload it.
 */
package com.app.lib.dialog

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.app.lib.R
import com.app.lib.utils.CommonUtils
import com.app.lib.widget.WebViewChromeClient
import com.app.lib.widget.dialog.BottomUpDialog
import java.lang.ref.WeakReference

class WebPageDialog private constructor(activity: Activity, private var title: String, private var pageId: Int) : BottomUpDialog(activity) {
    /**
     * Set by show right after construction, and compared there with the activity asking to show.
     */
    private var ref: WeakReference<Activity>? = null

    /**
     * The id last requested; it starts at 0, so setId(0) returns early and a nonzero pageId loads
     * on the first initData.
     */
    private var loadedId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_web_page)
        setCanceledOnTouchOutside(false)
    }

    override fun initView() {
        super.initView()
        setTitle(title)
    }

    private fun setTitle(str: String) {
        val txtTitle = findViewById<TextView>(R.id.txtWebTitle)
        // Both the field and the view change only when the new title differs from the shown text.
        if (str != txtTitle.text) {
            title = str
            txtTitle.text = str
        }
    }

    override fun initData() {
        super.initData()
        val webView = findViewById<WebView>(R.id.webViewPage)
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = WebViewChromeClient(findViewById<ProgressBar>(R.id.progressBarWebPage))

        webView.webViewClient = WebViewClient()

        setId(pageId)
    }

    private fun setId(aid: Int) {
        if (aid == loadedId) {
            return
        }
        pageId = aid
        loadedId = aid
        // Unlike AgreementDialog, aid is used as given, without adding one.
        val url = CommonUtils.getBaseUrl() + "public/get-agreement?aid=" + aid
        // The load is posted to the WebView's queue rather than run inside the current call.
        findViewById<WebView>(R.id.webViewPage).post { findViewById<WebView>(R.id.webViewPage).loadUrl(url) }
    }

    companion object {
        /**
         * The last dialog built; each show call reads or replaces it.
         */
        var dialog: WebPageDialog? = null
        fun show(activity: Activity, title: String, pageId: Int) {
            // A new dialog is built when none exists, or when its activity is gone, finishing or
            // not the one asking.
            val isNewInstance = dialog == null
                    || dialog?.ref == null
                    || dialog?.ref?.get() == null
                    ||     dialog?.ref?.get()!!.isFinishing
                    || dialog?.ref?.get() !== activity

            if (isNewInstance) {
                dialog = WebPageDialog(activity, title, pageId)
                // ref is set before show, so the next show call can compare activities.
                dialog?.ref = WeakReference<Activity>(activity)
                dialog?.show()
            } else {
                // A kept dialog that is already showing is left alone, so its title and page do
                // not change.
                if (dialog != null && dialog!!.isShowing == false) {
                    dialog!!.setTitle(title)
                    dialog!!.setId(pageId)
                    dialog!!.show()
                }
            }
        }
    }


}
