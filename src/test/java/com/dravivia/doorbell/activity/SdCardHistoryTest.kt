/*
 * Checks the screens that list, filter, delete, play and save a simulated doorbell's SD-card
 * recordings, and the screen that downloads and then plays a cloud event, against a local
 * CloudServer. JUnit builds a new instance for each test, so the property initializers and init
 * block give every test its own server, a registered, activated and logged-in account, and a
 * doorbell SN100. Each test seeds files or events on the doorbell, opens a screen with the device
 * as the server lists it, and polls with until. The tall screen qualifier lets the lists lay out
 * every seeded row as a child view.
 */
package com.dravivia.doorbell.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.HttpHelper
import app.base.PrefsUtil
import app.config.ServerConfig
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.SignCalendar
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import standin.CloudServer
import standin.Doorbell
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The SD-card history of a simulated doorbell, its player, and the cloud events played after download. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class SdCardHistoryTest {
    /**
     * The also block points ServerConfig at the new server before the properties and init block
     * below use it.
     */
    private val server = CloudServer().start(0).also {
        ServerConfig.address = "127.0.0.1"
        ServerConfig.port = it.port()
    }
    private val app = RuntimeEnvironment.getApplication()
    private val email = "sd@example.com"
    private val doorbell: Doorbell = server.addDevice(email, "SN100", "Front door")
    /**
     * File names begin with the date as yyyyMMdd, so recordings named with this value fall on
     * today's page of the card.
     */
    private val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    init {
        post("register", JSONObject().put("email", email).put("password", "secret1"))
        // Takes the first http URL in the activation mail and opens it; the check fails the setup
        // unless it answers 200.
        val link = Regex("http://\\S+").find(server.latestMail(email).text)!!.value
        (URL(link).openConnection() as HttpURLConnection).apply { check(responseCode == 200) }.disconnect()
        val session = post("login", JSONObject().put("email", email).put("password", "secret1"))
            .getJSONObject("content").getString("session_id")
        PrefsUtil.putString(app, "session_id", session)
        PrefsUtil.putString(app, "login_username", email)
        // Every media file reports 6000 ms, which is why the players' seek bars must reach a max
        // of 6000.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(6000, 0) }
    }

    @After
    fun stop() = server.stop()

    private fun post(call: String, body: JSONObject): JSONObject {
        val c = URL("http://127.0.0.1:${server.port()}/api/$call").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        // Closes the connection once the reply is read, since the init block and every device()
        // call make their own.
        return JSONObject(c.inputStream.bufferedReader().readText()).also { c.disconnect() }
    }

    /** The doorbell as the server lists it to the account. */
    private fun device(): Device = Device.fromJson(
        post("getDevicesAndCheckSession", JSONObject().put("session_id", PrefsUtil.getString(app, "session_id", "")))
            .getJSONObject("content").getJSONArray("list").getJSONObject(0))

    /** StandIn.until with 10 s. */
    private fun until(check: () -> Boolean) = StandIn.until(10, check)

    /**
     * setClass replaces any component already in the intent, so an intent another screen started
     * can be reopened on the given type.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()

    private fun openCard(): HistoricalVideosSupportSDCardPro = open(HistoricalVideosSupportSDCardPro::class.java,
        Intent().putParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES, arrayListOf(device())))

    /**
     * Only rows the RecyclerView has laid out are children, which is why the class runs on a tall
     * screen.
     */
    private fun Activity.rows(): List<View> = findViewById<RecyclerView>(R.id.recycle_view).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The resource id Robolectric records for the drawable, so placeholder and icons can be told
     * apart by id.
     */
    private fun View.imageRes(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * Idling after the click lets a debounced view accept the next tap.
     */
    private fun View.click() {
        performClick()
        shadowOf(Looper.getMainLooper()).idle() // the debounced views take the next tap
    }

    /**
     * Walks the view tree depth first and keeps every TextView, which for the calendar gives its
     * day cells.
     */
    private fun days(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { days(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun daysFilesListByTypeWithCovers() {
        // The letter before .mp4 picks the recording type: p, k and w are listed, x is not.
        doorbell.addSdFile("${today}_093000_0_1_p.mp4", 2000, 10)
        doorbell.addSdFile("${today}_101500_0_1_k.mp4", 2000, 10)
        doorbell.addSdFile("${today}_120000_0_1_w.mp4", 2000, 10)
        doorbell.addSdFile("${today}_130000_0_1_x.mp4", 2000, 10) // no known trigger letter: not listed
        val card = openCard()
        // Each cover, once fetched from the device's store, replaces the placeholder.
        until { card.rows().size == 3 && card.rows().none { it.imageRes(R.id.history_im) == R.mipmap.default_icon } }

        // Newest first, each with its type's icon.
        val rows = card.rows()
        // Newest first: the 12:00 w file shows the phone icon, 10:15 k the missed-ring icon and
        // 09:30 p the missed-motion icon; takeLast(5) keeps only the HH:mm end of the time text.
        assertEquals(listOf("12:00", "10:15", "09:30"), rows.map { it.text(R.id.time).takeLast(5) })
        assertEquals(listOf(R.mipmap.his_icon_phone, R.mipmap.his_icon_doorbell_missed, R.mipmap.his_icon_pir_missed),
            rows.map { it.imageRes(R.id.avi_state) })

        // The type filter keeps the motion recording only.
        card.findViewById<View>(R.id.action_device_views).click()
        // The motion filter leaves only the p file, so one row with the motion icon remains.
        card.findViewById<View>(R.id.type_pir).click()
        until { card.rows().size == 1 }
        assertEquals(R.mipmap.his_icon_pir_missed, card.rows()[0].imageRes(R.id.avi_state))
    }

    @Test
    fun anotherMonthOfTheCalendarShowsItsDaysAndFiles() {
        // Day 12 exists in every month, so a cell reading "12" is always there in the month
        // before.
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 12) }
        val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(lastMonth.time)
        doorbell.addSdFile("${day}_080000_0_1_k.mp4", 2000, 10)
        val card = openCard()
        card.findViewById<View>(R.id.action_date_views).click()

        // A swipe to the right shows the month before; its day with recordings is marked.
        val calendar = card.findViewById<SignCalendar>(R.id.calendar)
        val t = SystemClock.uptimeMillis()
        // Down at x 20, move and up at x 300 on the same line: a swipe to the right.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)) {
            calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 40f, 0))
        }
        val expected = SimpleDateFormat("yyyy-MM", Locale.US).format(lastMonth.time)
        assertEquals(expected, card.findViewById<TextView>(R.id.calendar_date).text.toString())
        // Finds the cell again on every call, since the calendar may rebuild its cells when the
        // day marks arrive.
        val twelve = { days(calendar).first { it.text.toString() == "12" } }
        until { twelve().background != null }
        assertEquals(R.mipmap.his_event_bg, shadowOf(twelve().background).createdFromResId)

        // Its day lists that day's recording.
        twelve().click()
        // Tapping the marked day loads that day's files, here the single 08:00 recording.
        until { card.rows().size == 1 }
        assertTrue(card.rows()[0].text(R.id.time).endsWith("08:00"))
    }

    @Test
    fun deletedFileLeavesTheCard() {
        doorbell.addSdFile("${today}_093000_0_1_p.mp4", 2000, 10)
        doorbell.addSdFile("${today}_101500_0_1_k.mp4", 2000, 10)
        val card = openCard()
        until { card.rows().size == 2 }

        // After this button, tapping the first row (the newest, the 10:15 k file) and then delete
        // removes it from the device, so only the 09:30 p file is left at 424.
        card.findViewById<View>(R.id.btn_right).click()
        card.rows()[0].findViewById<View>(R.id.rel_click).click()
        card.findViewById<View>(R.id.delete).click()
        until { card.rows().size == 1 }
        assertEquals(listOf("${today}_093000_0_1_p.mp4"), doorbell.sdFiles())
    }

    @Test
    fun fileIsDownloadedPlayedAndSaved() {
        val name = "${today}_093000_0_1_p.mp4"
        doorbell.addSdFile(name, 50_000, 6)
        val card = openCard()
        until { card.rows().size == 1 }

        // The device puts the recording in its store, and the player opens on it.
        card.rows()[0].findViewById<View>(R.id.rel_click).click()
        // Peeking leaves the intent in place for nextStartedActivity to take on the next line.
        until { shadowOf(card).peekNextStartedActivity() != null }
        val player = open(HistoricalVideosSupportSDCardPlayback::class.java, shadowOf(card).nextStartedActivity)
        assertEquals("Front door", player.findViewById<TextView>(R.id.title).text.toString())
        // The max reaches the reported 6000 ms only once the download has finished and playback is
        // set up.
        until { player.findViewById<SeekBar>(R.id.progressbar).max == 6000 }
        val dialog = ShadowDialog.getLatestDialog()
        // The download dialog is left at 100 and "100%" when the file is complete.
        assertEquals(100, dialog.findViewById<ProgressBar>(R.id.progress_bar).progress)
        assertEquals("100%", dialog.findViewById<TextView>(R.id.progress_tv).text.toString())

        // Save: a copy of the device's recording, named after the device and the time.
        player.findViewById<View>(R.id.download).click()
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        // Exactly one saved file may start with the device name and an underscore; more or none
        // fails single().
        val saved = File(HttpHelper.SAVE_DIR).listFiles()!!.single { it.name.startsWith("Front door_") }
        // The saved bytes must equal the object the doorbell put in its bucket under
        // download/SN100/<name>.
        assertArrayEquals(server.`object`(doorbell.bucket(), "download/SN100/$name"), saved.readBytes())
    }

    @Test
    fun playAfterDownloadShowsProgressThenPlays() {
        // The event is stamped with the current time, to the second, as yyyyMMddHHmmss.
        val now = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
        doorbell.addCloudEvent(now, "pir", 6000, 64_000)
        val screen = open(HistoricalVideosForPlayAfterDownload::class.java,
            Intent().putParcelableArrayListExtra(DoorbellApplication.KEY_DEVICES, arrayListOf(device())))
        until { screen.rows().size == 1 }

        screen.rows()[0].click()
        until { screen.findViewById<SeekBar>(R.id.progressbar).max == 6000 }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(100, dialog.findViewById<ProgressBar>(R.id.progress_bar).progress)
        // The placeholder image is hidden once the video is ready.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.play_default_img).visibility)
        // Progress above 0 shows playback moving, not just a loaded file.
        until { screen.findViewById<SeekBar>(R.id.progressbar).progress > 0 }
        assertFalse(screen.isFinishing)
    }
}
