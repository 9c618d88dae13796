/*
 * Shows a bottom-up dialog with a title and a web page from the base URL, and keeps the confirm
 * button disabled until a countdown has run after the page finishes loading. initView sets the
 * title, and initData disables the button, wires the WebView and posts the load. Each page finish
 * starts a MyCountDownTimer, whose ticks relabel the button and whose finish enables it. A tap
 * then calls the listener and dismisses. The timer field is shared between the page callback and
 * onStop, which cancels it.
 */
package com.app.lib.dialog

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import com.app.lib.R
import com.app.lib.utils.CommonUtils
import com.app.lib.widget.dialog.BottomUpDialog
import kotlin.math.ceil

/**
 * 协议弹窗
 */
class AgreementDialog(context: Context, private val title: String, private val agreementId: Int, private val listener: OnAgreementListener) : BottomUpDialog(context) {
    /**
     * Implemented by the host; onAgreed runs only after the countdown has enabled the button and
     * the user taps it.
     */
    interface OnAgreementListener {
        fun onAgreed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement)
        // Touches outside are ignored, so the dialog cannot be closed by tapping around it.
        setCanceledOnTouchOutside(false)
    }

    override fun initView() {
        super.initView()
        val txtTitle = findViewById<TextView>(R.id.txtAgreementTitle)
        txtTitle.text = title
    }

    override fun initData() {
        super.initData()
        val btnConfirm = findViewById<Button>(R.id.btnConfirmAgreement)
        // The button starts disabled, and only MyCountDownTimer.onFinish turns it on.
        btnConfirm.isEnabled = false
        btnConfirm.setOnClickListener {
            listener.onAgreed()
            dismiss()
        }

        val webView = findViewById<WebView>(R.id.webViewAgreement)
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = WebChromeClient()

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Each page-finished callback starts the 5-second timer over, and the button is
                // enabled when it ends.
                timer?.cancel()
                timer = MyCountDownTimer(5000, 1000).start()
            }
        }

        // The query id is agreementId plus one, so agreementId 0 requests aid=1.
        val url = CommonUtils.getBaseUrl() + "public/get-agreement?aid=" + (agreementId + 1)
        // Posting defers the load to the view's message queue instead of starting it inside
        // initData.
        webView.post { webView.loadUrl(url) }
    }

    /**
     * Holds the running countdown so a later page finish or onStop can cancel it; it is null until
     * the first page finishes.
     */
    private var timer: CountDownTimer? = null

    override fun onStop() {
        super.onStop()
        // Cancelling stops further ticks from touching the button; if this happens before
        // onFinish, the button stays disabled.
        timer?.cancel()
    }

    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            val btn = findViewById<Button>(R.id.btnConfirmAgreement)
            // Seconds are rounded up, so 4300 ms left gives 4.3, which becomes 5, and the label
            // never shows 0 before onFinish.
            btn.text = String.format("同意本条款(%d秒)", ceil((millisUntilFinished / 1000f).toDouble()).toInt())
        }

        override fun onFinish() {
            val btn = findViewById<Button>(R.id.btnConfirmAgreement)
            btn.text = "同意本条款"
            btn.isEnabled = true
        }
    }


}
