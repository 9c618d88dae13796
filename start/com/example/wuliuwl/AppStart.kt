package com.example.wuliuwl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stub.server.StubServer
import java.io.File
import java.time.Duration

/**
 * The app's start, with Robolectric as the host: starts the stand-in backend, launches the
 * manifest's launcher activity as Android does, lets the main looper run, follows each screen the
 * app starts and saves a PNG of every screen reached. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val dir = File(System.getProperty("screenshot.dir") ?: "target/screenshots").apply { mkdirs() }
        var shown = 0
        while (intent != null && shown < 5) {
            val activity = launch(intent)
            val file = File(dir, "%02d-%s.png".format(++shown, activity.javaClass.simpleName))
            screenshot(activity, file)
            println("screen: ${activity.javaClass.name} -> ${file.absolutePath}")
            // the next screen the app opened (system requests such as permissions have no component)
            do intent = shadowOf(app).nextStartedActivity while (intent != null && intent.component == null)
        }
        println("screenshots in ${dir.absolutePath}")
    }

    companion object {
        /** Starts the activity an intent names, as the system would, and runs the looper for 2 s. */
        fun launch(intent: Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            return activity
        }

        /** Draws the activity's window into a PNG file. */
        fun screenshot(activity: Activity, file: File) {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
