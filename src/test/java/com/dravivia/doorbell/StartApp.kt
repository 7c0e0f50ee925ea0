package com.dravivia.doorbell

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command's run (tools/start.sh), not a test: its name is outside surefire's default includes, so only
 * `-Dtest=StartApp` runs it. Robolectric starts the Application from the manifest; this opens the launcher activity
 * the manifest names, follows each screen the app opens on its own, and saves a PNG of each in target/screens/.
 * The cloud server is the one the doorbell.server.address/port settings name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var shown: ActivityController<out Activity>? = null
        var count = 0
        while (intent != null) {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            shown?.pause()
            val next = Robolectric.buildActivity(type, intent).setup()
            shown?.stop()
            if (shown?.get()?.isFinishing == true) shown.destroy()
            shown = next
            val file = File(screens, "%02d-%s.png".format(++count, type.simpleName))
            snapshot(next.get(), file)
            println("Screen $count: ${type.name} -> $file")
            intent = waitForNextScreen(next.get())
        }
        println("No further screen opens on its own; ${screens.path} holds $count screen(s).")
    }

    /** Lets the app run (its timers on the main looper, the server's replies) until it opens another screen, or gives up. */
    private fun waitForNextScreen(activity: Activity): Intent? {
        repeat(150) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            shadowOf(activity).nextStartedActivity?.let { return it }
        }
        return null
    }

    private fun snapshot(activity: Activity, file: File) {
        looper.idle()
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
