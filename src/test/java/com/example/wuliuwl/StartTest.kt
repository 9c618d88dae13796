/*
 * Checks where the launcher activity routes after its delay of about one second: to sign-in with
 * no saved login, or to MainActivity with one. It also checks that leaving the splash screen early
 * routes only once, after the user comes back. A separate test clears the base-URL system property
 * and restores it afterwards. This confirms that, without the property, requests go to an https
 * address.
 */
package com.example.wuliuwl

import android.app.Activity
import android.os.Looper
import com.app.lib.utils.CommonUtils
import com.example.wuliuwl.activity.login.SignInActivity
import com.example.wuliuwl.activity.login.StartPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class StartTest : AppTest() {

    /** Launches the manifest's launcher activity and returns the screen it routes to after 1 s. */
    private fun launchApp(): String {
        // Reads the launcher activity from the manifest rather than naming StartPageActivity, so
        // the test follows whatever the manifest declares.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = start(Class.forName(launch.component!!.className) as Class<Activity>, launch)
        // Runs the main looper for 1.1 s, just past the one-second delay, so the routing step has
        // run and the splash screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertTrue(splash.isFinishing)
        return shadowOf(app).nextStartedActivity.component!!.className
    }

    @Test
    fun coldStartWithoutLoginOpensSignIn() {
        assertEquals(SignInActivity::class.java.name, launchApp())
    }

    @Test
    fun withoutTheSettingRequestsGoToTheHttpsAddress() {
        // clearProperty returns the value set for the test run, and the finally block puts it back
        // so later tests keep using that setting.
        val stub = System.clearProperty(CommonUtils.BASE_URL_PROPERTY)
        try {
            assertTrue(CommonUtils.getBaseUrl().startsWith("https://"))
        } finally {
            System.setProperty(CommonUtils.BASE_URL_PROPERTY, stub)
        }
    }

    @Test
    fun leavingWithinTheFirstSecondRoutesOnlyOnceBackOnScreen() {
        val splash = Robolectric.buildActivity(StartPageActivity::class.java).setup()
        // Stops the splash screen before its delay runs out; no screen may be started while it is
        // stopped.
        splash.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertNull(shadowOf(app).nextStartedActivity)
        splash.start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // Back on screen, a fresh wait of 1.1 s routes to sign-in once; the second
        // nextStartedActivity being null shows no duplicate start.
        assertEquals(SignInActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun savedLoginOpensMain() {
        // A saved login for a seeded account makes the same launch route to MainActivity instead.
        signedIn(account("13800000001"))
        assertEquals(MainActivity::class.java.name, launchApp())
    }
}
