/*
 * Drives the app's live-view screens, the ring screen and the device list under Robolectric
 * against a local CloudServer that holds one simulated doorbell, SN0001, on an account made fresh
 * for each test. setUp registers, activates and logs in through the server's HTTP API, stores the
 * session in the prefs, grants the microphone and gives it a timed source. Each screen then gets
 * the device as the server lists it, through the DEVICE_EXTRA intent extra. Tests move the main
 * looper forward with waitFor, which polls a condition for up to five seconds. tearDown stops the
 * server and clears the app's static device list so nothing reaches the next test.
 */
package com.dravivia.doorbell.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.base.PrefsUtil
import app.config.ServerConfig
import com.dravivia.aiwit.R
import com.dravivia.doorbell.StandIn
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import standin.CloudServer
import standin.Doorbell
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The live views and the ring screen against the stand-in server's simulated doorbell. */
@RunWith(RobolectricTestRunner::class)
class LiveViewTest {
    /**
     * Started fresh in every setUp on a port the OS picks, so tests never share server state;
     * ServerConfig is pointed at that port before any screen opens.
     */
    private lateinit var server: CloudServer
    private lateinit var doorbell: Doorbell
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The file each live view writes when it is left, under the cache dir and named by the
     * doorbell's serial; the first test deletes it before each screen so that finding it proves
     * that screen wrote it.
     */
    private val preview get() = File(app.cacheDir, "preview/SN0001.livehome")

    @Before
    fun setUp() {
        // Port 0 asks for any free port; the real one is read back with port() for both the app's
        // config and this test's own HTTP calls.
        server = CloudServer().start(0)
        ServerConfig.address = "127.0.0.1"
        ServerConfig.port = server.port()
        doorbell = server.addDevice(EMAIL, "SN0001", "Front door")
        post("register", JSONObject().put("email", EMAIL).put("password", "secret1"))
        // Activates the new account with the code carried in the server's latest mail to this
        // address, before the login call below.
        URL("http://127.0.0.1:${server.port()}/activate?email=$EMAIL&code=${server.latestMail(EMAIL).code}").readText()
        val session = post("login", JSONObject().put("email", EMAIL).put("password", "secret1"))
            .getJSONObject("content").getString("session_id")
        // The screens read the session from this prefs key, so it must be stored before any
        // activity is built.
        PrefsUtil.putString(app, "session_id", session)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // a mic that gives 20 ms of silence every 20 ms
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Each read sleeps 20 ms and reports the whole requested size as read, so the talk
            // path gets full buffers at a steady pace rather than as fast as it can loop.
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                Thread.sleep(20)
                return size
            }
        })
    }

    @After
    fun tearDown() {
        server.stop()
        // The device list is static on the application object and outlives the test instance, so
        // it is emptied here.
        DoorbellApplication.deviceList.clear()
    }

    /**
     * Sends the JSON body as a POST to /api/<call> and parses the reply as a JSON object; the
     * status code is not checked, so a reply body that is not JSON throws here.
     */
    private fun post(call: String, body: JSONObject): JSONObject {
        val c = URL("http://127.0.0.1:${server.port()}/api/$call").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** The doorbell as the server lists it to the account. */
    private fun listedDevice(): Device = Device.fromJson(
        post("getDevicesAndCheckSession", JSONObject().put("session_id", PrefsUtil.getString(app, "session_id", "")))
            .getJSONObject("content").getJSONArray("list").getJSONObject(0)
    )

    /**
     * Runs against a 5000 ms wall-clock deadline and throws IllegalStateException naming what was
     * awaited. Each turn idles the main looper so callbacks posted by network threads run, then
     * sleeps 10 ms so those threads can progress. The last idle flushes work posted in the same
     * turn the condition became true.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each call asks the server for the device list again, so a screen always gets the device as
     * the server lists it at that moment; setup() takes the activity through create, start and
     * resume.
     */
    private fun <T : Activity> open(type: Class<T>): T =
        Robolectric.buildActivity(type, Intent(app, type).putExtra("DEVICE_EXTRA", listedDevice())).setup().get()

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Idles the main looper after the click so that work the click handler posts has run before
     * the next check.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun eachLiveViewConnectsShowsItsPlaceholderAndSavesThePreviewOnLeaving() {
        // screen, its loading and its live sign (0: none), its back button
        val screens = listOf(
            Triple(LiveView::class.java, intArrayOf(R.id.progressbar, R.id.liveViewDot), R.id.btn_lelft),
            Triple(LiveViewForAMBADevice::class.java, intArrayOf(R.id.progressBar, R.id.liveViewDotViews), R.id.backLayout),
            Triple(LiveViewForArgus::class.java, intArrayOf(R.id.sgv_liveview_loading, R.id.live_view_dot_views), R.id.ivBack),
            Triple(LiveViewForArgus2Channel::class.java, intArrayOf(R.id.progress, R.id.liveview_dot_views), R.id.back),
            Triple(LiveViewForPanTiltDevice::class.java, intArrayOf(R.id.pb, R.id.liveview_call_dot_views), R.id.back),
            Triple(LiveViewForTwoWayIntercom::class.java, intArrayOf(R.id.ProgressBar, R.id.liveview_dot_views), R.id.back),
            Triple(LiveViewForTwoDetection::class.java, intArrayOf(R.id.progress_bar, 0), R.id.back_img),
        )
        // Every screen runs in the same test, so each needs the preview file deleted first, and
        // each must finish before the next one opens.
        for ((type, ids, back) in screens) {
            preview.delete()
            val screen = open(type)
            // Connected means the loading view is hidden and the live sign is shown. An id of 0
            // marks a screen with no live sign, where the hidden loading view alone counts;
            // LiveViewForTwoDetection is the only such screen.
            waitFor("${type.simpleName} connected") { !screen.shown(ids[0]) && (ids[1] == 0 || screen.shown(ids[1])) }

            screen.click(back)
            waitFor("${type.simpleName} closed") { screen.isFinishing }
            // The two-detection screen is expected to leave no preview file, unlike all the
            // others.
            if (type == LiveViewForTwoDetection::class.java) {
                assertFalse(preview.exists())
            } else {
                // the device list reads <cache>/preview/<sn>.livehome: "LiveHome", then a JPEG
                val bytes = preview.readBytes()
                // The first 8 bytes must spell the ASCII header, so a JPEG alone at offset 0 fails
                // here.
                assertEquals("LiveHome", String(bytes, 0, 8))
                // Decodes only the bytes after the 8-byte header (offset 8, length size - 8); a
                // null bitmap fails with the screen's class name as the message.
                assertNotNull(type.simpleName, BitmapFactory.decodeByteArray(bytes, 8, bytes.size - 8))
            }
        }
        assertTrue(File(app.cacheDir, "preview/SN00012.livehome").exists())
    }

    @Test
    fun anOfflineDoorbellTakesTheReconnectPathAndASilentOneTimesOut() {
        val live = open(LiveView::class.java)
        waitFor("connected") { live.shown(R.id.liveViewDot) }

        // Status 0 takes the doorbell offline while the live view is connected.
        doorbell.setStatus(0)
        // the session ends, the screen reconnects, the doorbell is offline: the reconnect button shows
        waitFor("reconnect button") { live.shown(R.id.reconnectViews) }
        assertFalse(live.shown(R.id.liveViewDot))

        // Only after the status changes does the reconnect tap succeed, and the wakeup count below
        // must be exactly 1 for that tap.
        doorbell.setStatus(2)
        live.click(R.id.reconnect)
        waitFor("connected again") { live.shown(R.id.liveViewDot) }
        assertEquals(1, doorbell.wakeups())
        assertFalse(live.shown(R.id.reconnectViews))

        live.click(R.id.btn_lelft)
        waitFor("closed") { live.isFinishing }
        // A silent doorbell never answers, so the Argus screen can only leave its loading state
        // through its own timeout.
        doorbell.setSilent(true)
        val argus = open(LiveViewForArgus::class.java)
        // Moves the looper's clock 10 s ahead without real waiting, which is enough for the
        // screen's timeout to show the offline hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(argus.shown(R.id.liveview_status_hint))
        assertEquals("The device is offline", argus.findViewById<TextView>(R.id.liveview_status_hint).text.toString())
    }

    @Test
    fun talkLightPanTiltAndZonesReachTheDoorbell() {
        val ptz = open(LiveViewForPanTiltDevice::class.java)
        waitFor("connected") { ptz.shown(R.id.liveview_call_dot_views) }

        ptz.click(R.id.liveview_voice)
        // The same voice button turns talk on and, at 176, off; talkBytes rising above 0 shows the
        // microphone audio reached the doorbell, not just the on command.
        waitFor("talk on") { doorbell.talking() }
        waitFor("talk audio") { doorbell.talkBytes() > 0 }
        ptz.click(R.id.liveview_voice)
        waitFor("talk off") { !doorbell.talking() }

        ptz.click(R.id.liveview_LED)
        // The light button sends led_mode 100 to the doorbell and marks itself selected.
        waitFor("light on") { doorbell.property("led_mode") == 100 }
        assertTrue(ptz.findViewById<View>(R.id.liveview_LED).isSelected)

        ptz.click(R.id.liveview_pan_tilt)
        assertTrue(ptz.shown(R.id.bottom_remote_views))
        ptz.click(R.id.remote_up_bt)
        // ptz() holds pan at index 0 and tilt at index 1; the up button sets tilt to 1.
        waitFor("tilt up") { doorbell.ptz()[1] == 1 }
        val rocker = ptz.findViewById<View>(R.id.rocker_view)
        // Gives the rocker a 100 by 100 box, so the touch at (95, 50) falls near its right edge at
        // mid height and reads as a push to the right.
        rocker.layout(0, 0, 100, 100)
        val now = SystemClock.uptimeMillis()
        rocker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 95f, 50f, 0))
        rocker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 95f, 50f, 0))
        waitFor("pan right") { doorbell.ptz()[0] == 1 }
        ptz.click(R.id.remote_middle_iv)
        // The middle button resets both axes to 0.
        waitFor("centred") { doorbell.ptz().contentEquals(intArrayOf(0, 0)) }

        val zones = open(LiveViewForTwoDetection::class.java)
        zones.findViewById<EditText>(R.id.detection_edit).setText("Gate")
        zones.click(R.id.detection_add_layout)
        zones.click(R.id.detection_save)
        waitFor("zones saved") { doorbell.detectionZones().has("polygons") }
        val gate = doorbell.detectionZones().getJSONArray("polygons").getJSONObject(0)
        assertEquals("Gate", gate.getString("name"))
        // The zone is named "Gate" and reaches the device as four x, y pairs making a square from
        // 0.25 to 0.75, compared within 1e-6.
        assertArrayEquals(doubleArrayOf(0.25, 0.25, 0.75, 0.25, 0.75, 0.75, 0.25, 0.75),
            DoubleArray(8) { gate.getJSONArray("points").getDouble(it) }, 1e-6)
    }

    @Test
    fun aRingOpensTheRingScreenWhichAnswersIntoTheLiveViewOrEndsAfterItsCountdown() {
        // Gives every media file a 1000 ms duration, so the shadow player can prepare and play the
        // ring sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // This model is what makes the answered ring open LiveViewForPanTiltDevice, as checked at
        // 228.
        doorbell.setModel("ARGUS", 0, 1, 0)
        // logged in, on the main screen: no device command sent yet
        val login = StandIn.logIn(EMAIL, "secret1")
        // Opens the main screen from the intent the login screen started, so it runs as it would
        // right after signing in.
        Robolectric.buildActivity(Devices::class.java, shadowOf(login).nextStartedActivity).setup()
        // Both the list and the server's view of the connection must be ready, or a ring sent now
        // could be missed.
        waitFor("device list") { DoorbellApplication.deviceList.isNotEmpty() && server.connected(EMAIL) }

        doorbell.ring("ring")
        var started: Intent? = null
        // nextStartedActivity removes each intent it returns, so the captured one is kept in
        // started and the next wait sees only newer intents.
        waitFor("ring screen") { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(IncomingTelegram::class.java.name, started!!.component!!.className)
        val ring = Robolectric.buildActivity(IncomingTelegram::class.java, started).setup().get()
        assertEquals("Someone at Front door", ring.findViewById<TextView>(R.id.doorbell_telegram_incoming).text.toString())
        // ring.wav, looped
        assertTrue(ring.mediaPlayer.isPlaying)
        // The ring sound loops until the screen is answered or closed.
        assertTrue(ring.mediaPlayer.isLooping)

        ring.click(R.id.call_start_talking)
        val live = shadowOf(ring).nextStartedActivity
        assertEquals(LiveViewForPanTiltDevice::class.java.name, live.component!!.className)
        assertEquals("SN0001", live.getParcelableExtra<Device>("DEVICE_EXTRA")!!.sn)
        // Answering starts the live view and closes the ring screen at once.
        assertTrue(ring.isFinishing)

        doorbell.ring("pir")
        waitFor("second ring") { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        val unanswered = Robolectric.buildActivity(IncomingTelegram::class.java, started).setup().get()
        assertEquals("Motion at Front door", unanswered.findViewById<TextView>(R.id.doorbell_telegram_incoming).text.toString())
        // 8 s in, the ring screen is still open; at 238 a further 3 s brings the count to "0 s"
        // and closes it, so the countdown ends between 8 and 11 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        assertFalse(unanswered.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("0 s", unanswered.findViewById<TextView>(R.id.time).text.toString())
        assertTrue(unanswered.isFinishing)
    }

    companion object {
        /**
         * The account every test in this class registers and logs in with.
         */
        const val EMAIL = "viewer@example.com"
    }
}
