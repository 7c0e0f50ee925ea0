package com.dravivia.doorbell.history

import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.activity.HistoricalVideosForPlayOnline
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.devices.DeviceFixture.Companion.SN
import com.dravivia.doorbell.pay.PurchaseOnlineActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The list history: a doorbell's recorded events listed, deleted, behind the purchase when expired. */
@RunWith(RobolectricTestRunner::class)
class ListHistoryTest : HistoryScreens() {
    /** The list history, opened as the device card's history button opens it. */
    private fun listHistory() = f.open(HistoricalVideosForPlayOnline::class.java) {
        putParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICES, arrayListOf(f.device))
        putExtra("FROM_WHERE", "FROM_DEVICES")
    }

    @Test
    fun listHistoryShowsTodaysEventsNewestFirst() {
        f.server.events().add(SN, "ring", today(0, 5), 8000, false)
        f.server.events().add(SN, "pir", today(0, 20), 12000, false)
        val screen = listHistory()
        until { screen.times().size == 2 }
        assertEquals(listOf("00:20", "00:05"), screen.times())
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
