package com.dravivia.doorbell.history

import android.app.Activity
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaFormat
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivia.aiwit.R
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.devices.DeviceFixture
import com.dravivia.doorbell.devices.DeviceFixture.Companion.OWNER
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import java.util.Calendar

/** What the cloud history tests share: a logged-in owner with doorbell SN0001, an AVC decoder, the rows' times. */
abstract class HistoryScreens {
    protected val f = DeviceFixture()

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
    protected fun today(hour: Int, minute: Int) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** The times shown in the rows of the screen's list (list), each in its text view time. */
    protected fun Activity.times(list: Int = R.id.historicalVideoRecycleView, time: Int = R.id.time): List<String> {
        val rows = findViewById<RecyclerView>(list)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 5000)
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(time).text.toString() }
    }

    /** The owner's second doorbell "Gate" (a two-camera one when dual is 1), as the server lists it. */
    protected fun gate(dual: Int = 0): Device {
        f.server.addDevice(OWNER, "SN0002", "Gate").setModel("", dual, 0, 0)
        return (0 until f.serverList().length()).map { Device.fromJson(f.serverList().getJSONObject(it)) }
            .first { it.sn == "SN0002" }
    }

    /** A tap, then the main looper run (ButterKnife's buttons take one tap a looper turn). */
    protected fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
