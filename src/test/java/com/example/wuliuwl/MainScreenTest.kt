/*
 * Robolectric tests for the main screen: which fragment each bottom tab shows for a company and
 * for a driver account, the double back press that leaves, the workbench grid's targets, the
 * market's placeholder toasts, the login-age check made on start, and the upgrade prompt driven by
 * the app config reply. Most tests sign in through main(), which takes a fresh phone number from
 * the accounts counter, so one test can start several accounts. The upgrade tests set the stub
 * server's Store version and force flag first. They then wait for the config request's log line
 * before looking for the dialog.
 */
package com.example.wuliuwl

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.utils.SpUtils
import com.app.lib.utils.SystemUtil
import com.app.lib.widget.dialog.NewVersionDialog
import com.example.wuliudriver.fragment.order.DriverLatestOrderFragment
import com.example.wuliudriver.fragment.mine.DriverMineFragment
import com.example.wuliudriver.fragment.workbench.DriverWorkbenchFragment
import com.example.wuliuwl.activity.login.SignInActivity
import com.example.wuliuwl.activity.recruit.RecruitDriversActivity
import com.example.wuliuwl.activity.settlement.SettlementManageActivity
import com.example.wuliuwl.activity.workbench.AddRouteActivity
import com.example.wuliuwl.activity.workbench.DataStatisticsActivity
import com.example.wuliuwl.fragment.order.LatestOrderFragment
import com.example.wuliuwl.fragment.market.MarketFragment
import com.example.wuliuwl.fragment.mine.MineFragment
import com.example.wuliuwl.fragment.workbench.WorkbenchFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stub.server.Store
import stub.server.StubServer
import java.net.HttpURLConnection
import java.net.URL

class MainScreenTest : AppTest() {

    /**
     * Suffix for main()'s phone numbers. It is bumped on every use, so no two sign-ins in a test
     * share a number: the first call signs in "13800000010", the second "13800000011".
     * aFreshOrUnsetLoginStays draws from the same counter with another prefix.
     */
    private var accounts = 0

    /**
     * role 2, the default, gives the company's fragments and role 4 gives the driver's, as
     * tabsShowEachRolesFragmentsCreatedOnce checks.
     */
    private fun main(role: Int = 2): MainActivity {
        signedIn(account("1380000001${accounts++}", role = role))
        return start(MainActivity::class.java)
    }

    /** Taps each bottom tab in turn and returns the shown fragment's class per tab. */
    private fun visitTabs(main: MainActivity): List<Class<*>> = listOf(R.id.workbanch, R.id.order, R.id.market, R.id.mine).map { tab ->
        click(main, tab)
        // Exactly one fragment may be unhidden after a tap. Tabs are switched by hiding and
        // showing fragments that stay in the manager, so the hidden ones are filtered out rather
        // than treated as gone.
        val shown = main.supportFragmentManager.fragments.filter { !it.isHidden }
        assertEquals(1, shown.size)
        shown[0].javaClass
    }

    @Test
    fun tabsShowEachRolesFragmentsCreatedOnce() {
        val main = main()
        // Before any tap the manager holds a single fragment, so the other tabs' fragments are
        // only created on their first visit.
        val first = main.supportFragmentManager.fragments.single()
        assertEquals(listOf(WorkbenchFragment::class.java, LatestOrderFragment::class.java, MarketFragment::class.java,
                MineFragment::class.java), visitTabs(main))
        // Back on the first tab after visiting all four, there are still four fragments and the
        // first one shows again, so revisiting a tab reuses its fragment.
        click(main, R.id.workbanch)
        assertEquals(4, main.supportFragmentManager.fragments.size)
        assertTrue(first.isVisible)

        // A second sign-in in the same test, with role 4 and the next phone number from the
        // counter.
        val driverMain = main(role = 4)
        assertEquals(listOf(DriverWorkbenchFragment::class.java, DriverLatestOrderFragment::class.java, MarketFragment::class.java,
                DriverMineFragment::class.java), visitTabs(driverMain))
    }

    @Test
    fun backTwiceWithinTwoAndAHalfSecondsLeaves() {
        val main = main()
        // The first press only shows the exit hint; the second press, made straight after,
        // finishes the screen.
        main.onBackPressed()
        assertEquals(app.getString(R.string.main_click_next_exit), toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun workbenchOpensTheCompanysScreensAndTheOrdersTab() {
        val main = main()
        val grid = main.findViewById<RecyclerView>(R.id.recyclerWorkbench)
        val screens = listOf(SettlementManageActivity::class.java, AddRouteActivity::class.java,
                DataStatisticsActivity::class.java, RecruitDriversActivity::class.java)
        // Grid positions 1 to 4 open these screens in order, each checked through the intent it
        // starts.
        screens.forEachIndexed { i, screen ->
            assertTrue(grid.findViewHolderForAdapterPosition(i + 1)!!.itemView.performClick())
            assertEquals(screen.name, nextIntent()!!.component!!.className)
        }
        // Position 0 opens no screen and switches the bottom bar to the order tab instead; idle
        // lets that switch finish before the selected item and the unhidden fragment are checked.
        assertTrue(grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick())
        idle()
        assertEquals(R.id.order, main.findViewById<BottomNavigationView>(R.id.main_bottomNV).selectedItemId)
        assertTrue(main.supportFragmentManager.fragments.single { !it.isHidden } is LatestOrderFragment)
    }

    @Test
    fun marketTilesAndInviteSayComingSoon() {
        val main = main()
        click(main, R.id.market)
        val tiles = main.findViewById<RecyclerView>(R.id.recyclerMarketService)
        assertEquals(5, tiles.adapter!!.itemCount)
        assertTrue(tiles.findViewHolderForAdapterPosition(2)!!.itemView.performClick())
        assertEquals("功能敬请期待……", toast())
        // Clears the recorded toasts so the next check can only pass on the toast from the invite
        // tap.
        ShadowToast.reset()
        click(main, R.id.imgInvite)
        assertEquals("功能敬请期待……", toast())
    }

    /**
     * Saves a login time secondsAgo seconds in the past, as whole epoch seconds in the
     * "androidOne" preferences. null saves 0, which aFreshOrUnsetLoginStays treats as no saved
     * time. For example, LOGIN_VALID_SECONDS + 60 puts the login one minute outside the valid
     * window.
     */
    private fun savedLoginTime(secondsAgo: Long?) {
        val time = if (secondsAgo == null) 0 else (System.currentTimeMillis() / 1000 - secondsAgo).toInt()
        app.getSharedPreferences("androidOne", Activity.MODE_PRIVATE).edit().putInt("loginTime", time).apply()
    }

    @Test
    fun anExpiredLoginGoesBackToSignIn() {
        signedIn(account("13800000011"))
        savedLoginTime(SystemUtil.LOGIN_VALID_SECONDS + 60L)
        val main = start(MainActivity::class.java)
        assertEquals(app.getString(R.string.login_time_out_alert), toast())
        assertTrue(main.isFinishing)
        assertEquals(SignInActivity::class.java.name, nextIntent()!!.component!!.className)
        // Besides the toast and the jump to SignInActivity, the saved account id is reset to 0.
        assertEquals(0, SpUtils.getIntId(app))
    }

    @Test
    fun aFreshOrUnsetLoginStays() {
        // One minute inside the window, and no saved time at all: neither may finish the screen,
        // start another or show a toast, and each pass signs in a fresh account.
        for (secondsAgo in listOf(SystemUtil.LOGIN_VALID_SECONDS - 60L, null)) {
            signedIn(account("1380000002${accounts++}"))
            savedLoginTime(secondsAgo)
            val main = start(MainActivity::class.java)
            assertFalse(main.isFinishing)
            assertNull(nextIntent())
            assertNull(toast())
        }
    }

    /** Starts the main screen and waits for the app config reply; returns the upgrade dialog, if one shows. */
    private fun upgradeDialogFor(version: String, force: Int = 0): NewVersionDialog? {
        Store.apkVersion = version
        Store.apkForce = force
        // Clears the log so the wait below can only match the line from this start, not one left
        // by an earlier call in the same test.
        ShadowLog.clear()
        main()
        await("the app config") { ShadowLog.getLogsForTag("lj").any { "app_config_merch" in it.msg } }
        // The log line alone does not show that the reply has been handled, so the short sleep and
        // idle give it time to reach the main thread before the latest dialog is read.
        Thread.sleep(200)
        idle()
        // Only a NewVersionDialog that is still showing counts, so any other latest dialog, or
        // none, gives null.
        return (ShadowDialog.getLatestDialog() as? NewVersionDialog)?.takeIf { it.isShowing }
    }

    @Test
    fun aNewerVersionPromptsAnUpgradeForcedWhenTheConfigSaysSo() {
        // The installed version reads as 1.0. Version 1.1 is newer and not forced, so the dialog
        // offers "later" and can be cancelled.
        val dialog = upgradeDialogFor("1.1")!!
        assertEquals("当前版本：1.0\n最新版本：1.1", dialog.findViewById<TextView>(R.id.txtNewVersionInfo).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.txtNewVersionLater).visibility)
        assertTrue(shadowOf(dialog).isCancelable)
        // Update starts a view intent for the stub server's download path, and the test also
        // checks that this URL answers 200.
        dialog.findViewById<View>(R.id.txtNewVersionUpdate).performClick()
        val download = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals(StubServer.baseUrl + "public/download", download.dataString)
        assertEquals(200, (URL(download.dataString).openConnection() as HttpURLConnection).responseCode)

        // A second start in the same test uses a three-part version and force 1: the later option
        // is gone and the dialog cannot be cancelled.
        val forced = upgradeDialogFor("2.0.1", force = 1)!!
        assertEquals(View.GONE, forced.findViewById<View>(R.id.txtNewVersionLater).visibility)
        assertFalse(shadowOf(forced).isCancelable)
    }

    @Test
    fun theSameOrAnOlderVersionPromptsNothing() {
        // The same version and an older three-part one both show no upgrade dialog.
        assertNull(upgradeDialogFor("1.0"))
        assertNull(upgradeDialogFor("0.9.9"))
    }
}
