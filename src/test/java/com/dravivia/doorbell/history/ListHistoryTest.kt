/*
 * Drives the list history screen end to end against the fixture's server: each test stores events
 * for a doorbell, opens the screen with those devices in its intent, and waits until the rows'
 * times read as expected before tapping. Row lookups rely on `times()` from the shared base, which
 * measures and lays out the recycler so its children exist. Playback, download, purchase and
 * two-camera paths all start from a tapped row, and the started activity is read back from the
 * screen's shadow. The fourth argument of an event is its length in ms, so 2000 shows as "00:02"
 * once played.
 */
package com.dravivia.doorbell.history

import android.content.DialogInterface
import android.view.SurfaceView
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.activity.HistoricalVideosForPlayOnline
import com.dravivia.doorbell.activity.HistoryVideoForTwoCameraPreviewActivity
import com.dravivia.doorbell.activity.SplashAsdActivity
import app.base.HttpHelper
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.devices.DeviceFixture.Companion.OWNER
import com.dravivia.doorbell.devices.DeviceFixture.Companion.SN
import com.dravivia.doorbell.pay.PurchaseOnlineActivity
import com.dravivia.doorbell.pay.PurchaseServiceH5Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import standin.Events
import java.io.File
import java.util.Calendar

/** The list history: a doorbell's recorded events listed by day, type and device, played, saved, deleted, behind the
 * purchase when expired; a two-camera clip in its own player. */
@RunWith(RobolectricTestRunner::class)
class ListHistoryTest : HistoryScreens() {
    /** The list history, opened as the device card's history button opens it. */
    private fun listHistory(vararg devices: Device = arrayOf(f.device)) = f.open(HistoricalVideosForPlayOnline::class.java) {
        // The screen reads its devices from this list; passing two devices enables the device
        // filter used further down.
        putParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES, arrayListOf(*devices))
        // Marks the launch as coming from the device list, as the card's history button does.
        putExtra("FROM_WHERE", "FROM_DEVICES")
    }

    /** daysBack days before today at hour:minute, epoch ms. */
    private fun daysAgo(daysBack: Int, hour: Int, minute: Int) =
        Calendar.getInstance().apply { timeInMillis = today(hour, minute); add(Calendar.DAY_OF_MONTH, -daysBack) }

    /**
     * Only valid after `times()` has laid the list out, since the child index is a laid-out view's
     * position, not an adapter position.
     */
    private fun android.app.Activity.row(index: Int) =
        findViewById<RecyclerView>(R.id.historicalVideoRecycleView).getChildAt(index)

    /**
     * Times just after midnight stay earlier than the clock for nearly any run, so both events
     * count as today's past.
     */
    @Test
    fun listHistoryShowsTodaysEventsNewestFirst() {
        f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        f.server.events().add(SN, "pir", today(0, 20), 12000, false)
        val screen = listHistory()
        until { screen.times().size == 2 }
        // 00:20 is listed before 00:05 because rows run newest first.
        assertEquals(listOf("00:20", "00:05"), screen.times())
    }

    @Test
    fun deletingAClipRemovesItFromTheServer() {
        // Only the file names are kept, to check afterwards which event the server still holds.
        val kept = f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        val gone = f.server.events().add(SN, "pir", today(0, 20), 12000, false)
        val screen = listHistory()
        val list = screen.findViewById<RecyclerView>(R.id.historicalVideoRecycleView)
        until { screen.times().size == 2 }
        // The right button turns on selection, so the next row tap selects instead of playing.
        click(screen.findViewById(R.id.right_btn))
        // Row 0 is the newest event, 00:20, which is the one held in `gone`.
        click(list.getChildAt(0).findViewById(R.id.rel_bg))
        click(screen.findViewById(R.id.historyDelete))
        // The dialog's button is clicked directly, so no looper turn follows; the later waits
        // cover the delete request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The event must leave the server before the list is checked; the other must stay.
        until { gone.fileName !in f.server.events().fileNames(SN) }
        assertTrue(kept.fileName in f.server.events().fileNames(SN))
        until { screen.times() == listOf("00:05") }
        // A finished delete also hides the edit bar.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.editViews).visibility)
    }

    @Test
    fun anExpiredClipOfAnUnpaidDoorbellOpensThePurchaseOrTheWebPlanPage() {
        // Marking the event expired turns the row's play button into the way into the purchase.
        f.server.events().add(SN, "ring", today(0, 5), 8000, false).expired = true
        val screen = listHistory()
        val list = screen.findViewById<RecyclerView>(R.id.historicalVideoRecycleView)
        until { screen.times().size == 1 }
        // With the web plan page off, the tap opens the in-app purchase for this doorbell.
        click(list.getChildAt(0).findViewById(R.id.btnPlay))
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(PurchaseOnlineActivity::class.java.name, started.component?.className)
        // The purchase screen gets the device itself, checked by its serial.
        assertEquals(SN, started.getParcelableExtra<Device>("DEVICE_EXTRA")?.sn)

        // The web plan page turned on in the app config, which the app fetches at launch: the same tap opens it.
        f.server.setWebPages(true, false)
        // Setting up the splash screen makes the app fetch its config again, which picks up the
        // web page flag just set on the server.
        Robolectric.buildActivity(SplashAsdActivity::class.java).setup()
        // The flag is static on the application, so the `finally` block clears it even when an
        // assertion fails, keeping it out of later tests.
        try {
            until { DoorbellApplication.h5PurchaseEnabled }
            click(list.getChildAt(0).findViewById(R.id.btnPlay))
            // The same row tap now opens the web plan page instead.
            assertEquals(PurchaseServiceH5Activity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        } finally {
            DoorbellApplication.h5PurchaseEnabled = false
        }
    }

    @Test
    fun aDayOfTheStripListsThatDaysEvents() {
        f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        // Two days back keeps the event inside the strip of days and out of today's list.
        f.server.events().add(SN, "pir", daysAgo(2, 0, 40).timeInMillis, 8000, false)
        val screen = listHistory()
        until { screen.times() == listOf("00:05") }
        // Tapping this day replaces today's rows with that day's single event.
        click(screen.findViewById(R.id.days_views5)) // the strip runs from 6 days back to today
        until { screen.times() == listOf("00:40") }
    }

    @Test
    fun aDayOfTheCalendarListsThatDaysEvents() {
        // Three days back may fall in the previous month, which the calendar then has to page back
        // to.
        val day = daysAgo(3, 0, 45)
        f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        f.server.events().add(SN, "pir", day.timeInMillis, 8000, false)
        val screen = listHistory()
        until { screen.times() == listOf("00:05") }
        click(screen.findViewById(R.id.actionViewsDate))
        // For example on the 2nd of a month, three days back is in the month before, so the
        // calendar is moved back one month first.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) click(screen.findViewById(R.id.event_month_last))
        // Builds a year-month-day tag with zero-padded month and day; `%<t` reuses the same
        // Calendar for each field, matching the day cell's tag.
        val tag = String.format("%tY-%<tm-%<td", day)
        click(screen.findViewById<View>(R.id.hvfpo_calendar).findViewWithTag(tag))
        until { screen.times() == listOf("00:45") }
    }

    @Test
    fun theTypeFilterListsOnlyThatType() {
        // Two events of different types on the same day, so only the filter can drop one.
        f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        f.server.events().add(SN, "pir", today(0, 20), 8000, false)
        val screen = listHistory()
        until { screen.times().size == 2 }
        // After this tap only the pir event, at 00:20, remains.
        click(screen.findViewById(R.id.typePir))
        until { screen.times() == listOf("00:20") }
    }

    @Test
    fun theDeviceFilterListsOnlyThatDevice() {
        // Adds the second doorbell on the server and returns it as a Device for the intent.
        val gate = gate()
        f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        // Each device gets its own event at a different time, so the shown times tell the devices
        // apart.
        f.server.events().add("SN0002", "ring", today(0, 20), 8000, false)
        val screen = listHistory(f.device, gate)
        until { screen.times() == listOf("00:05") } // it opens on the first device
        click(screen.findViewById(R.id.actionViewsDevices))
        val picker = screen.findViewById<RecyclerView>(R.id.recycleViewForDevices)
        // The picker is laid out by hand so its rows exist as children before one is tapped.
        picker.measure(0, 0); picker.layout(0, 0, 1080, 2000)
        // Row 1 is the first doorbell, so row 2 is Gate.
        click(picker.getChildAt(2).findViewById(R.id.rel_bg)) // row 0 is "all devices"
        // Picking a device also puts its name in the category title.
        assertEquals("Gate", screen.findViewById<TextView>(R.id.categoryTitle).text.toString())
        until { screen.times() == listOf("00:20") }
    }

    @Test
    fun aClipPlaysToItsEnd() {
        // A two-second clip, so playback reaches its end soon.
        f.server.events().add(SN, "ring", today(0, 5), 2000, false)
        val screen = listHistory()
        until { screen.times().size == 1 }
        // Tapping the row background plays the clip in the screen's own player.
        click(screen.row(0).findViewById(R.id.rel_bg))
        val button = screen.findViewById<ImageButton>(R.id.playOrPause)
        // Reads which resource the button's drawable came from; null until a drawable is set.
        val icon = { button.drawable?.let { shadowOf(it).createdFromResId } }
        // The pause icon shows while the clip plays.
        until { icon() == R.mipmap.pause_btn }
        // The play icon returns once the clip has ended.
        until(10) { icon() == R.mipmap.play_btn }
        assertEquals(View.VISIBLE, button.visibility)
        // The elapsed time stops at the clip's full length, 2000 ms shown as "00:02".
        assertEquals("00:02", screen.findViewById<TextView>(R.id.timePro).text.toString())
    }

    @Test
    fun withAdsOnAClipPlaysAfterTheAdsNoFill() {
        // Turns adverts on for the first doorbell on the server.
        f.server.device(SN).setAds("ads-unit-1", 60, 5)
        f.server.events().add(SN, "ring", today(0, 5), 2000, false)
        // The device is rebuilt from the server list after the advert change, rather than taken
        // from the fixture.
        val screen = listHistory(Device.fromJson(f.serverList().getJSONObject(0)))
        // Play is tried only after the advert request has ended with no fill logged.
        until { ShadowLog.getLogsForTag(">>>*HMS").any { it.msg.contains("No fill") } }
        until { screen.times().size == 1 }
        click(screen.row(0).findViewById(R.id.rel_bg))
        val button = screen.findViewById<ImageButton>(R.id.playOrPause)
        // The clip still starts playing once the advert came to nothing.
        until { button.drawable?.let { shadowOf(it).createdFromResId } == R.mipmap.pause_btn }
    }

    @Test
    fun downloadingAClipSavesItOnThePhone() {
        // The event is marked vip so the row's button downloads the clip rather than leading to a
        // purchase.
        val event = f.server.events().add(SN, "ring", today(0, 5), 8000, false).apply { vip = true }
        val screen = listHistory()
        until { screen.times().size == 1 }
        // The row's play button starts the download to the phone.
        click(screen.row(0).findViewById(R.id.btnPlay))
        val clip = f.server.`object`(Events.BUCKET, event.fileName)
        // Some file in the save folder must hold exactly the bytes the server stores for the clip.
        until { File(HttpHelper.SAVE_DIR).listFiles().orEmpty().any { it.readBytes().contentEquals(clip) } }
        // A saved clip shows the row's download mark.
        until { screen.row(0).findViewById<View>(R.id.download_image).visibility == View.VISIBLE }
    }

    @Test
    fun downloadingAPlayedClipSaysTheDownloadIsComplete() {
        // A two-second clip, so it plays to its end before the download.
        val event = f.server.events().add(SN, "ring", today(0, 10), 2000, false).apply { vip = true }
        val screen = listHistory()
        until { screen.times().size == 1 }
        // Played to its end first, so the clip is saved from the phone's cache.
        click(screen.row(0).findViewById(R.id.rel_bg))
        val button = screen.findViewById<ImageButton>(R.id.playOrPause)
        val icon = { button.drawable?.let { shadowOf(it).createdFromResId } }
        until { icon() == R.mipmap.pause_btn }
        until(10) { icon() == R.mipmap.play_btn }
        // Tapping the row's button after playback starts the save.
        click(screen.row(0).findViewById(R.id.btnPlay))
        val clip = f.server.`object`(Events.BUCKET, event.fileName)
        // The saved file must still match the server's bytes byte for byte.
        until { File(HttpHelper.SAVE_DIR).listFiles().orEmpty().any { it.readBytes().contentEquals(clip) } }
        until { ShadowToast.getTextOfLatestToast() != null }
        // The toast must say the download is complete.
        assertEquals(screen.getString(R.string.preview_play_completetext), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTwoCameraClipOpensTheTwoCameraPlayer() {
        // A two-camera doorbell, whose clips go to their own player.
        val gate = gate(dual = 1)
        // The event is marked vip, so tapping the row opens playback rather than a purchase.
        f.server.events().add("SN0002", "ring", today(0, 5), 3000, true).vip = true
        val screen = listHistory(gate)
        until { screen.times().size == 1 }
        // Tapping the row does not play here; it starts another activity.
        click(screen.row(0).findViewById(R.id.rel_bg))
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(HistoryVideoForTwoCameraPreviewActivity::class.java.name, started.component?.className)
        // The player gets a list holding only the tapped clip's device.
        assertEquals("SN0002", started.getParcelableArrayListExtra<Device>(DoorbellApplication.DEVICES_EXTRA)?.single()?.sn)
        // The player is built from the very intent the list started.
        val player = Robolectric.buildActivity(HistoryVideoForTwoCameraPreviewActivity::class.java, started).setup().get()
        assertEquals("Gate", player.findViewById<TextView>(R.id.title).text.toString())
        for (id in listOf(R.id.history_video_gl_sf, R.id.history_video_gl_sf2)) {
            // The fake holder does not report its surfaces by itself, so every registered callback
            // is told the surface exists.
            val holder = shadowOf(player.findViewById<SurfaceView>(id)).fakeSurfaceHolder
            // Copies the callbacks first, so callbacks that change the set while running cannot
            // break the loop.
            holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        }
        // Once both surfaces are ready the player shows the clip's full length, 3000 ms as
        // "00:03".
        until { player.findViewById<TextView>(R.id.history_video_gl_time_all).text.toString() == "00:03" }
    }
}
