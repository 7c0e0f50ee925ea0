package com.dravivia.doorbell.history

import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.activity.Historical2ChannelVideosForPlayOnline
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.devices.DeviceFixture.Companion.OWNER
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The two-channel history (two covers a clip, AI tags, the advert) and the JS series' history. */
@RunWith(RobolectricTestRunner::class)
class TwoChannelHistoryTest : HistoryScreens() {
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
}
