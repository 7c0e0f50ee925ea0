package com.dravivia.doorbell.history

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaFormat
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn.until
import android.app.Activity
import com.dravivia.doorbell.activity.Historical2ChannelVideosForPlayOnline
import com.dravivia.doorbell.activity.Historical2VideosForPlayOnline
import com.dravivia.doorbell.activity.HistoricalVideosForPlayOnline
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.devices.DeviceFixture.Companion.OWNER
import com.dravivia.doorbell.devices.DeviceFixture
import com.dravivia.doorbell.pay.PurchaseOnlineActivity
import com.dravivia.doorbell.devices.DeviceFixture.Companion.SN
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaCodecList
import java.util.Calendar

/** The cloud history screens: a doorbell's recorded events listed, deleted, shown in the grid. */
@RunWith(RobolectricTestRunner::class)
class CloudHistoryTest {
    private val f = DeviceFixture()

    @Before
    fun avcDecoder() = ShadowMediaCodecList.addCodec(
        MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setIsEncoder(false)
            .setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, "video/avc") })
                    .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420SemiPlanar))
                    .build()
            ).build()
    )

    @After
    fun stop() = f.stop()

    /** Today at hour:minute, epoch ms. */
    private fun today(hour: Int, minute: Int) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** The list history, opened as the device card's history button opens it. */
    private fun listHistory() = f.open(HistoricalVideosForPlayOnline::class.java) {
        putParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES, arrayListOf(f.device))
        putExtra("FROM_WHERE", "FROM_DEVICES")
    }

    /** The times shown in the rows of the screen's list (list), each in its text view time. */
    private fun Activity.times(list: Int = R.id.historicalVideoRecycleView, time: Int = R.id.time): List<String> {
        val rows = findViewById<RecyclerView>(list)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 5000)
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(time).text.toString() }
    }

    @Test
    fun listHistoryShowsTodaysEventsNewestFirst() {
        f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        f.server.events().add(SN, "pir", today(0, 20), 12000, false)
        val screen = listHistory()
        until { screen.times().size == 2 }
        assertEquals(listOf("00:20", "00:05"), screen.times())
    }

    /** A tap, then the main looper run (ButterKnife's buttons take one tap a looper turn). */
    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun deletingAClipRemovesItFromTheServer() {
        val kept = f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        val gone = f.server.events().add(SN, "pir", today(0, 20), 12000, false)
        val screen = listHistory()
        val list = screen.findViewById<RecyclerView>(R.id.historicalVideoRecycleView)
        until { screen.times().size == 2 }
        click(screen.findViewById(R.id.right_btn))
        click(list.getChildAt(0).findViewById(R.id.rel_bg))
        click(screen.findViewById(R.id.historyDelete))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { gone.fileName !in f.server.events().fileNames(SN) }
        assertTrue(kept.fileName in f.server.events().fileNames(SN))
        until { screen.times() == listOf("00:05") }
    }

    @Test
    fun gridHistoryShowsTheEvents() {
        f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        f.server.events().add(SN, "wifi", today(0, 20), 12000, false)
        val screen = f.open(Historical2VideosForPlayOnline::class.java) {
            putParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES, arrayListOf(f.device))
            putExtra("FROM_WHERE", "FROM_DEVICES")
        }
        until { screen.times(R.id.rv).size == 2 }
        assertEquals(listOf("00:20:00", "00:05:00"), screen.times(R.id.rv))
    }

    @Test
    fun twoChannelHistoryShowsTheEvents() {
        f.server.addDevice(OWNER, "SN0002", "Gate").setModel("", 1, 0, 0)
        val gate = (0 until f.serverList().length()).map { Device.fromJson(f.serverList().getJSONObject(it)) }
            .first { it.sn == "SN0002" }
        f.server.events().add("SN0002", "pir", today(0, 10), 8000, true)
        val screen = f.open(Historical2ChannelVideosForPlayOnline::class.java) {
            putParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES, arrayListOf(gate))
            putExtra("FROM_WHERE", "FROM_DEVICES")
        }
        until { screen.times(R.id.recycleView, R.id.priceText) == listOf("00:10:00") }
    }

    @Test
    fun anExpiredClipOfAnUnpaidDoorbellOpensThePurchase() {
        f.server.events().add(SN, "ring", today(0, 5), 8000, false).expired = true
        val screen = listHistory()
        val list = screen.findViewById<RecyclerView>(R.id.historicalVideoRecycleView)
        until { screen.times().size == 1 }
        click(list.getChildAt(0).findViewById(R.id.btnPlay))
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(PurchaseOnlineActivity::class.java.name, started.component?.className)
        assertEquals(SN, started.getParcelableExtra<Device>("DEVICE_EXTRA")?.sn)
    }
}
