/*
 * Drives the me tab's device list and the CD key exchange through Robolectric. Devices and redeem
 * codes are put on the fixture's server before any screen opens. Each step builds the next
 * activity from the intent the previous screen started, read through started(), so the flow is
 * followed screen by screen instead of opening targets directly. until waits for the work the
 * screens finish after a network answer, and the fixture is stopped after every test.
 */
package com.dravivia.doorbell.maintabs

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.activity.DeviceSettingActivity
import com.dravivia.doorbell.activity.DeviceSettingNewActivity
import com.dravivia.doorbell.activity.Devices
import com.dravivia.doorbell.activity.ExchangeCDKEY
import com.dravivia.doorbell.activity.MyDevicesActivity
import com.dravivia.doorbell.activity.OTAUpgrade
import com.dravivia.doorbell.activity.ScanCDKEYQRCode
import com.dravivia.doorbell.devices.DeviceFixture
import com.dravivia.doorbell.devices.DeviceFixture.Companion.OWNER
import com.dravivia.doorbell.devices.DeviceFixture.Companion.SN
import com.dravivia.doorbell.pay.inapp.BillingInAppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/** My devices from the me tab (forced upgrade, settings by motion type); a CD key redeemed from a photo of its code. */
@RunWith(RobolectricTestRunner::class)
class MyDevicesAndCdKeyTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own fixture, which
     * stop() releases afterwards.
     */
    private val f = DeviceFixture()

    @After
    fun stop() = f.stop()

    /**
     * Takes the oldest intent this activity started that has not been read yet, so each call
     * consumes one start. It returns null when none is queued.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity

    @Test
    fun myDevicesForcesTheUpgradeOrOpensTheSettingsByMotionType() {
        // Two devices are added to the one the fixture already has, which the test taps as Front
        // door, so the list should reach three entries, as the wait below checks.
        f.server.addDevice(OWNER, "SN0002", "Back door").setMotion(6, 0)
        // With offered firmware and a forced upgrade, this device is expected to prompt for the
        // update instead of opening settings.
        f.server.addDevice(OWNER, "SN0003", "Old cam").apply { offerFirmware("2.0.0", "2.0.0"); setForceUpgrade(true) }
        val main = Robolectric.buildActivity(Devices::class.java).setup().get()
        // The device list loads asynchronously into the shared DoorbellApplication.deviceList, so
        // the tabs are tapped only once all three entries are there.
        until { DoorbellApplication.deviceList.size == 3 }
        main.findViewById<View>(R.id.tab_me).performClick()
        main.findViewById<View>(R.id.drawer_mydevices).performClick()
        // Built from the intent the drawer item started, so the screen gets whatever extras the
        // main screen put on it.
        val mine = Robolectric.buildActivity(MyDevicesActivity::class.java, main.started()).setup().get()
        val rows = mine.findViewById<RecyclerView>(R.id.recycle_view)
        // Only rows that are currently laid out are searched. first throws NoSuchElementException
        // if no such row has that name.
        fun tap(name: String) = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.name_text).text == name }.performClick()

        tap("Front door")
        // Back door's setMotion call is what sends its tap to the other settings screen. Each tap
        // consumes exactly one started intent.
        assertEquals(DeviceSettingActivity::class.java.name, mine.started().component!!.className)
        tap("Back door")
        assertEquals(DeviceSettingNewActivity::class.java.name, mine.started().component!!.className)
        tap("Old cam")
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("New firmware found: the device must be updated", shadowOf(prompt).title)
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The dialog delivers its button click through a main-looper message, so the looper is
        // drained before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        val upgrade = mine.started()
        assertEquals(OTAUpgrade::class.java.name, upgrade.component!!.className)
        // The version handed to the upgrade screen is the offered 2.0.0.
        assertEquals("2.0.0", upgrade.getStringExtra("FIRMWARE_VER_EXTRA"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cdKeyFromAPhotoOfItsCodeIsRedeemedForTheDevice() {
        // The server must know the code beforehand for the redemption to succeed.
        f.server.supportDesk().addRedeemCode("ABCD1234EFGH", "A gift", "Cloud storage, 30 days")
        val shop = f.open(BillingInAppActivity::class.java)
        shop.findViewById<View>(R.id.cdkey_rl).performClick()
        // Built from the intent of the shop's CD key row, so the exchange screen gets the device
        // the shop was opened with.
        val exchange = Robolectric.buildActivity(ExchangeCDKEY::class.java, shop.started()).setup().get()
        exchange.findViewById<View>(R.id.cdkey_scan).performClick()
        // scanFromPhoto hands the scanner started by the scan tap a photo holding this text. The
        // test requires the returned activity to be ScanCDKEYQRCode.
        assertTrue(StandIn.scanFromPhoto(exchange, "CODESN:ABCD1234EFGH") is ScanCDKEYQRCode)
        exchange.findViewById<View>(R.id.cdkey_exchange).performClick()

        // Redemption goes over the network, so the test waits for the dialog title instead of
        // checking right after the tap. Until the dialog appears, getLatestAlertDialog can be
        // null, which the safe call covers.
        until { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title } == "Code redeemed" }
        // SN is the fixture's device, so this shows the code was redeemed for the device the shop
        // screen carried.
        assertEquals(SN, f.server.supportDesk().redeemedFor("ABCD1234EFGH"))
    }
}
