package com.example.wuliuwl

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.app.lib.dialog.WebPageDialog
import com.app.lib.ui.WebViewActivity
import com.example.wuliuwl.activity.login.ModifyPhoneActivity
import com.example.wuliuwl.activity.login.SignInActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.StubServer

/** Screens and dialogs of the library that nothing in the app starts, each from its own public start. */
class LibraryScreensTest : AppTest() {

    /** The page the stand-in backend serves at that address (WebView loads nothing under Robolectric). */
    private fun served(url: String): String = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
        assertEquals(200, it.code())
        it.body()!!.string()
    }

    @Test
    fun webViewActivityLoadsThePageAndBackGoesThroughItsHistory() {
        val host = start(SignInActivity::class.java)
        val page = StubServer.baseUrl + "public/get-agreement?aid=1"
        WebViewActivity.forward(host, page, "用户服务协议")
        val screen = next()
        assertEquals("用户服务协议", screen.findViewById<TextView>(R.id.header_tv_title).text.toString())
        val webView = screen.findViewById<WebView>(R.id.webView)
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
        assertTrue("用户服务协议" in served(page))
        val progress = screen.findViewById<View>(R.id.progressBar)
        assertEquals(View.VISIBLE, progress.visibility)
        // a link followed in the page: this time the load runs to its end (Robolectric keeps no history itself)
        val link = StubServer.baseUrl + "public/get-agreement?aid=2"
        shadowOf(webView).pushEntryToHistory(page)
        shadowOf(webView).pushEntryToHistory(link)
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks()
        webView.loadUrl(link)
        idle()
        assertEquals(View.GONE, progress.visibility)
        screen.onBackPressed()
        assertEquals(page, webView.originalUrl)
        assertFalse(screen.isFinishing)
        click(screen, R.id.tranorder_rl_back)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun webPageDialogLoadsTheAgreementPage() {
        val host = start(SignInActivity::class.java)
        WebPageDialog.show(host, "隐私政策", 2)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as WebPageDialog
        assertTrue(dialog.isShowing)
        assertEquals("隐私政策", dialog.findViewById<TextView>(R.id.txtWebTitle).text.toString())
        val url = shadowOf(dialog.findViewById<WebView>(R.id.webViewPage)).lastLoadedUrl
        assertEquals(StubServer.baseUrl + "public/get-agreement?aid=2", url)
        assertTrue("隐私政策" in served(url))
        // shown again from another screen while the first is still open: a dialog of its own
        dialog.dismiss()
        val second = start(ModifyPhoneActivity::class.java)
        WebPageDialog.show(second, "用户服务协议", 1)
        idle()
        val again = ShadowDialog.getLatestDialog() as WebPageDialog
        assertNotSame(dialog, again)
        assertTrue(again.isShowing)
    }

    @Test
    fun modifyPhoneActivityOpensWithItsLayoutBelowTheStatusBar() = withStatusBar {
        val screen = start(ModifyPhoneActivity::class.java)
        val content = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals("修改手机号", content.findViewById<TextView>(R.id.white_tv_title).text.toString())
        // the green status bar BarUtils puts above the layout
        val bar = screen.window.decorView.findViewWithTag<View>("TAG_STATUS_BAR")
        assertEquals(app.getColor(R.color.bg_green), (bar.background as ColorDrawable).color)
        val title = IntArray(2).also { content.getChildAt(0).getLocationInWindow(it) }
        assertTrue("title at ${title[1]}, bar ${bar.height} high", bar.height > 0 && title[1] >= bar.height)
    }

    /** Runs with a device's status bar: Robolectric's default display has none, so no view gets its insets. */
    private fun withStatusBar(test: () -> Unit) {
        val systemUi = Class.forName("org.robolectric.shadows.SystemUi")
        val behavior = Class.forName("org.robolectric.shadows.SystemUi\$StatusBarBehavior")
        val ui = systemUi.getDeclaredMethod("systemUiForDefaultDisplay").also { it.isAccessible = true }.invoke(null)
        val set = systemUi.getDeclaredMethod("setStatusBarBehavior", behavior).also { it.isAccessible = true }
        set.invoke(ui, systemUi.getDeclaredField("STANDARD_STATUS_BAR").also { it.isAccessible = true }.get(null))
        try {
            test()
        } finally {
            set.invoke(ui, systemUi.getDeclaredField("NO_STATUS_BAR").also { it.isAccessible = true }.get(null))
        }
    }
}
