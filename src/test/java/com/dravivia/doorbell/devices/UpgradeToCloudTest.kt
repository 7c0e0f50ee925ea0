/*
 * A Robolectric test of the screen that moves an SD-card doorbell to cloud storage. With the terms
 * box unticked, the upgrade button only shows a toast and the screen stays open. Once the box is
 * ticked, the simulated doorbell runs its upgrade in 30 ms steps, and the server's list then shows
 * cloud service on, the cloud firmware version and upgrade_cloud back at 0.
 */
package com.dravivia.doorbell.devices

import android.view.View
import android.widget.CheckBox
import com.dravivia.aiwit.R
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.activity.UpgradeSDCardToCloudStorage
import com.dravivia.doorbell.devices.DeviceFixture.Companion.SN
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Upgrading an SD-card doorbell to cloud storage, as its card's upgrade button opens the screen. */
@RunWith(RobolectricTestRunner::class)
class UpgradeToCloudTest {
    private val f = DeviceFixture()

    @After
    fun stop() = f.stop()

    @Test
    fun withTheTermsTickedTheDoorbellGetsTheCloudFirmware() {
        f.server.device(SN).setUpgradeStepMillis(30)
        val screen = f.open(UpgradeSDCardToCloudStorage::class.java)
        screen.findViewById<View>(R.id.upgrade_now).performClick()
        // The toast is read right after the click, with no wait, so the refusal has to happen
        // during the click itself.
        assertEquals("Please agree to the terms first", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        screen.findViewById<CheckBox>(R.id.upgrade_ck_tips).isChecked = true
        screen.findViewById<View>(R.id.upgrade_now).performClick()
        until { screen.isFinishing } // the doorbell's first mode change ends the screen
        // The screen can close before the upgrade ends, so the server list is polled on its own
        // with a longer wait.
        until(10) { f.serverList().getJSONObject(0).getInt("cloud_service") == 1 }
        val listed = f.serverList().getJSONObject(0)
        assertEquals("2.0.0-cloud", listed.getString("current_firmware_ver"))
        // After the upgrade, upgrade_cloud reads 0 on the list.
        assertEquals(0, listed.getInt("upgrade_cloud"))
    }
}
