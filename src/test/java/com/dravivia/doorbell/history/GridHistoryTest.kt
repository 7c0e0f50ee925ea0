package com.dravivia.doorbell.history

import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.activity.Historical2VideosForPlayOnline
import com.dravivia.doorbell.devices.DeviceFixture.Companion.SN
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The grid history with its timeline, as the history tab opens it. */
@RunWith(RobolectricTestRunner::class)
class GridHistoryTest : HistoryScreens() {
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
}
