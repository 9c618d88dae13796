/*
 * Screen that shows a web page in a WebView with a header title, both taken from the url and title
 * extras that forward() puts on the launching intent. Back presses, from the header button, the
 * back key or the system, first step back through the WebView history and leave the screen only
 * when there is none. Link navigation is loaded again into the same WebView through
 * MyWebViewClient.
 */
package com.app.lib.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.app.lib.R
import com.app.lib.widget.WebViewChromeClient

class WebViewActivity : BackFinishActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.activity = this
        setContentView(R.layout.activity_web_view)
        findViewById<View>(R.id.tranorder_rl_back).setOnClickListener {

            onBackPressed()
        }
        val title = findViewById<TextView>(R.id.header_tv_title)
        val intent = intent
        if (intent != null) {
            val url = intent.getStringExtra("url")
            title.text = intent.getStringExtra("title")
            // Without a url the WebView is left unconfigured and nothing loads; the title is still
            // set from its extra.
            if (url != null) {
                val webSettings = findViewById<WebView>(R.id.webView).settings
                webSettings.javaScriptEnabled = true
                //支持js脚本
                findViewById<WebView>(R.id.webView).webViewClient = MyWebViewClient()
                findViewById<WebView>(R.id.webView).webChromeClient = WebViewChromeClient(findViewById(R.id.progressBar))
                findViewById<WebView>(R.id.webView).loadUrl(url)
            }
        }

    }

    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }

    inner class MyWebViewClient : WebViewClient() {
        /**
         * Loads every requested URL in this same view and returns true to mark the request as
         * handled here.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            view.loadUrl(request.url.toString())
            return true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is routed through onBackPressed so it also walks the page history first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun forward(context: Context, url: String?, title: String? = null) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

}
