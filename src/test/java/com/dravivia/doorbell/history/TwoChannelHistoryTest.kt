/*
 * Drives the two-channel history screen and the JS series history: events are stored on the
 * fixture's server, the screen is opened with a device in its intent, and each test waits on the
 * rows before tapping or comparing. Rows of the two-channel screen are read through the shared
 * `times()` with this screen's list and time views, where times run to seconds. Covers are checked
 * by decoding the server's stored picture and comparing pixels with the bitmap shown. The JS
 * series test goes through the main screen's history tab, then builds the started activity from
 * its intent.
 */
package com.dravivia.doorbell.history

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.activity.Devices
import com.dravivia.doorbell.activity.Historical2ChannelVideosForPlayOnline
import com.dravivia.doorbell.activity.HistoricalVideosForPlayOnlineJs2
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.devices.DeviceFixture.Companion.OWNER
import com.dravivia.doorbell.devices.DeviceFixture.Companion.SN
import com.dravivia.doorbell.pay.PurchaseOnlineActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.Shadows.shadowOf
import standin.Events

/** The two-channel history (two covers a clip, AI tags, the advert) and the JS series' history. */
@RunWith(RobolectricTestRunner::class)
class TwoChannelHistoryTest : HistoryScreens() {
    /** The two-channel history of device, opened directly (nothing in the app starts it). */
    private fun twoChannelHistory(device: Device) = f.open(Historical2ChannelVideosForPlayOnline::class.java) {
        // The screen reads its device from this list, as the list history does.
        putParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES, arrayListOf(device))
        putExtra("FROM_WHERE", "FROM_DEVICES")
    }

    /** Whether the image view shows the picture stored on the server under key. */
    private fun View.shows(id: Int, key: String): Boolean {
        // Returns false while the view has no bitmap yet, so a wait around this check tries again.
        val bitmap = (findViewById<ImageView>(id).drawable as? BitmapDrawable)?.bitmap ?: return false
        val stored = f.server.`object`(Events.BUCKET, key)
        // `sameAs` compares size, config and pixels, so the shown cover must be exactly the stored
        // picture.
        return bitmap.sameAs(BitmapFactory.decodeByteArray(stored, 0, stored.size))
    }

    @Test
    fun twoChannelHistoryShowsTheEvents() {
        val gate = gate(dual = 1)
        f.server.events().add("SN0002", "pir", today(0, 10), 8000, true)
        val screen = twoChannelHistory(gate)
        // This screen shows seconds too: the 00:10 event reads "00:10:00".
        until { screen.times(R.id.recycleView, R.id.priceText) == listOf("00:10:00") }
    }

    @Test
    fun aClipShowsBothCoversAndItsAiTags() {
        val gate = gate(dual = 1)
        // The event carries marks 1 and 5, which the row shows as tags.
        val event = f.server.events().add("SN0002", "pir", today(0, 10), 8000, true).apply { marks = intArrayOf(1, 5) }
        val screen = twoChannelHistory(gate)
        val rows = screen.findViewById<RecyclerView>(R.id.recycleView)
        until {
            screen.times(R.id.recycleView, R.id.priceText).size == 1 &&
                rows.getChildAt(0).shows(R.id.avatarImage, event.coverKey(false)) && rows.getChildAt(0).shows(R.id.photoImage, event.coverKey(true))
        }
        // The tag text shows marks 1 and 5 as "person,car".
        assertEquals("person,car", rows.getChildAt(0).findViewById<TextView>(R.id.subtitleText).text.toString())
    }

    @Test
    fun deletingAClipRemovesItFromTheServerAndEndsEditing() {
        val kept = f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        val gone = f.server.events().add(SN, "pir", today(0, 10), 8000, false)
        val screen = twoChannelHistory(f.device)
        val rows = screen.findViewById<RecyclerView>(R.id.recycleView)
        until { screen.times(R.id.recycleView, R.id.priceText).size == 2 }
        click(screen.findViewById(R.id.right_btn))
        // Here the whole row is tapped in edit mode; row 0 is the newer event, 00:10, the one in
        // `gone`.
        click(rows.getChildAt(0))
        click(screen.findViewById(R.id.delete))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { gone.fileName !in f.server.events().fileNames(SN) }
        assertTrue(kept.fileName in f.server.events().fileNames(SN))
        // Only the 00:05 event is left, shown with seconds.
        until { screen.times(R.id.recycleView, R.id.priceText) == listOf("00:05:00") }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.editViews).visibility)
    }

    /**
     * The resource the image view's drawable came from, or null when none is set.
     */
    private val ImageView.image get() = drawable?.let { shadowOf(it).createdFromResId }

    @Test
    fun aClipPlaysToItsEnd() {
        // A two-second clip marked vip, so the row tap plays it.
        f.server.events().add(SN, "ring", today(0, 10), 2000, false).vip = true
        val screen = twoChannelHistory(f.device)
        val rows = screen.findViewById<RecyclerView>(R.id.recycleView)
        until { screen.times(R.id.recycleView, R.id.priceText).size == 1 }
        click(rows.getChildAt(0))
        val button = screen.findViewById<ImageView>(R.id.playOrPause)
        val bar = screen.findViewById<ProgressBar>(R.id.play_progressbar)
        // Play has started once the pause icon shows and the progress bar has moved.
        until { button.image == R.mipmap.pause_btn && bar.progress > 0 }
        until(10) { button.image == R.mipmap.play_btn }
        // The elapsed time ends at the clip's length, "00:02".
        assertEquals("00:02", screen.findViewById<TextView>(R.id.timePro).text.toString())
    }

    @Test
    fun theAdvertsClickOpensThePurchase() {
        val screen = twoChannelHistory(f.device)
        // The object the screen added to its web view under the name `android`.
        val bridge = shadowOf(screen.findViewById<WebView>(R.id.webView)).getJavascriptInterface("android")
        // the page's script calls android.click_advertising(), off the main thread
        Thread { bridge.javaClass.getMethod("click_advertising").apply { isAccessible = true }.invoke(bridge) }.apply { start(); join() }
        // The advert's click starts the purchase even though it came from a background thread.
        assertEquals(PurchaseOnlineActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun aJsSeriesDoorbellOpensItsHistoryWithItsCovers() {
        // A Z20 doorbell with no SD card, the kind the history tab sends to the JS series screen.
        f.server.addDevice(OWNER, "SN0002", "Z20").apply { setModel("Z20", 0, 0, 0); setSdCard(false) }
        val event = f.server.events().add("SN0002", "ring", today(0, 10), 8000, false)
        // The main screen, whose history tab is the way in.
        val main = Robolectric.buildActivity(Devices::class.java).setup().get()
        main.findViewById<View>(R.id.tab_history).performClick()
        val tab = main.supportFragmentManager.findFragmentByTag("history")!!.requireView().findViewById<RecyclerView>(R.id.recycle)
        // One row for each of the two doorbells.
        until { tab.childCount == 2 }
        // The tapped row is the one at the Z20's position in the app's device list.
        tab.getChildAt(DoorbellApplication.deviceList.indexOfFirst { it.sn == "SN0002" }).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(HistoricalVideosForPlayOnlineJs2::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(HistoricalVideosForPlayOnlineJs2::class.java, intent).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rv)
        // The row must be laid out and show the event's cover.
        until { screen.times(R.id.rv).size == 1 && rows.getChildAt(0).shows(R.id.cover, event.coverKey(false)) }
        // The screen's player preview shows the same cover, looked up from the window's decor
        // view.
        until { screen.window.decorView.shows(R.id.iv_play_img, event.coverKey(false)) }
    }
}
