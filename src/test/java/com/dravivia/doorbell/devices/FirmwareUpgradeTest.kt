/*
 * Robolectric tests of the firmware upgrade screen, opened with the extras the device list passes:
 * the device, the target versions, a download address on the local test server and a state that is
 * not yet upgrading. One test lets the simulated doorbell step through the upgrade, then checks
 * the finished screen and the version on the server's list. The other silences the doorbell and
 * moves the main looper clock forward by hand to find the 25-second timeout.
 */
package com.dravivia.doorbell.devices

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dravivia.aiwit.R
import com.dravivia.doorbell.activity.OTAUpgrade
import com.dravivia.doorbell.devices.DeviceFixture.Companion.SN
import com.dravivia.doorbell.StandIn.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The firmware upgrade screen, as the device list starts it. */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpgradeTest {
    private val f = DeviceFixture()

    @After
    fun stop() = f.stop()

    private fun openUpgrade() = f.open(OTAUpgrade::class.java) {
        putExtra("DEVICE_EXTRA", f.device)
        putExtra("MCU_VER_EXTRA", "1.1.0")
        putExtra("FIRMWARE_VER_EXTRA", "1.1.0")
        // The address points at the fixture server's own port on the loopback interface, so the
        // firmware download stays inside the test.
        putExtra("DOWNLOAD_URL_EXTRA", "http://127.0.0.1:${f.server.port()}/firmware/1.1.0.bin")
        putExtra("extra_upgrade_state", false)
    }

    @Test
    fun upgradeRunsToItsEndAndTheScreenSaysSo() {
        // Short steps let the simulated upgrade finish within the wait below.
        f.server.device(SN).setUpgradeStepMillis(30)
        val screen = openUpgrade()
        until(10) { screen.findViewById<TextView>(R.id.title).text.toString() == "Upgrade done" }
        assertEquals("Upgrade complete", screen.findViewById<TextView>(R.id.statusTop).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rela_state_info).visibility)
        assertEquals("1.1.0", f.serverList().getJSONObject(0).getString("current_firmware_ver"))
    }

    @Test
    fun silentDeviceTimesOutAfter25Seconds() {
        f.server.device(SN).setSilent(true)
        val screen = openUpgrade()
        val looper = shadowOf(Looper.getMainLooper())
        // The looper clock only moves when the test moves it, so idleFor sets the time exactly:
        // the screen is still open at 24 s and finishes by 25 s in total.
        looper.idleFor(Duration.ofSeconds(24))
        assertFalse(screen.isFinishing)
        looper.idleFor(Duration.ofSeconds(1))
        assertTrue(screen.isFinishing)
    }
}
