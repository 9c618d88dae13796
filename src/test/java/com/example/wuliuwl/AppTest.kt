package com.example.wuliuwl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.lib.utils.SpUtils
import com.blankj.utilcode.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stub.server.Account
import stub.server.FileRoutes
import stub.server.StubServer
import stub.server.Store
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Base of the app's tests: a fresh stand-in backend, screens started as the app starts them,
 * and waits for the replies that arrive on other threads.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        StubServer.start()
        StubServer.reset()
        // the library keeps the first test's Application; each test has its own
        Utils.init(app)
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return activity
    }

    /** The next screen the app asked for, passing over system requests such as permissions. */
    fun nextIntent(): Intent? {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: return null
            if (intent.component != null) return intent
        }
    }

    /** Starts the screen the app asked for next, as the system would (waiting for it). */
    fun next(): Activity {
        var intent: Intent? = null
        await("a new screen") { nextIntent()?.also { intent = it } != null }
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(intent!!.component!!.className) as Class<Activity>, intent!!)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper's tasks one at a time until the condition holds: a reply that comes later waits. */
    fun step(condition: () -> Boolean) {
        while (!condition()) shadowOf(Looper.getMainLooper()).runOneTask()
    }

    /** Runs the main looper until the condition holds: network replies come from other threads. */
    fun await(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (condition()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    fun click(activity: Activity, id: Int) {
        assertTrue(activity.findViewById<View>(id).performClick())
        idle()
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id).setText(text)

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    fun toast(): String? {
        val latest = ShadowToast.getLatestToast() ?: return null
        val view = latest.view as? ViewGroup ?: return ShadowToast.getTextOfLatestToast()?.toString()
        return (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<TextView>().firstOrNull()?.text?.toString()
    }

    /** Picks a small image in the system picker the screen opened; returns the URL it is uploaded to. */
    fun pickImage(screen: Activity): String {
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        val file = File(app.cacheDir, "pick${FileRoutes.files.size}.png")
        file.outputStream().use { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        await("the upload") { FileRoutes.files.keys.any { it.endsWith(file.name) } }
        return StubServer.baseUrl + "uploads/" + FileRoutes.files.keys.first { it.endsWith(file.name) }
    }

    /**
     * Two reloads of a list whose replies come in the other order: the stand-in holds the first
     * request to the route (with that status parameter) until the second reply shows and one more
     * row has been added there. The list must then show each row once.
     */
    fun reloadTwiceShowsEachRowOnce(route: String, status: String?, reload: () -> Boolean, rows: () -> Int, addRow: () -> Unit) {
        val handler = StubServer.routes.getValue(route)
        val requests = AtomicInteger()
        val held = CountDownLatch(1)
        StubServer.routes[route] = { call ->
            if (call.params["status"] == status && requests.incrementAndGet() == 1) held.await(10, TimeUnit.SECONDS)
            handler(call)
        }
        try {
            val shown = rows()
            step { reload() }
            step { requests.get() == 1 }
            step { reload() }
            await("the second reply") { requests.get() == 2 && rows() == shown }
            addRow()
            held.countDown()
            await("the first reply") { rows() > shown }
            assertEquals(shown + 1, rows())
        } finally {
            held.countDown()
            StubServer.routes[route] = handler
        }
    }

    fun account(mobile: String, password: String = "abc123", role: Int = 2): Account =
            Store.addAccount(mobile, password, role)

    /** Saves a login as sign-in does, with a token the stand-in backend knows. */
    fun signedIn(account: Account): Account {
        SpUtils.saveRolesType(app, account.role)
        SpUtils.saveId(app, account.id)
        SpUtils.savePhoneNumber(app, account.mobile)
        SpUtils.saveToken(app, account.newToken())
        SpUtils.setLoginTime(app)
        return account
    }
}
