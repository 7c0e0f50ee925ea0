/*
 * Robolectric tests that open each device setting screen through a shared DeviceFixture, work its
 * widgets as a user would, and then check the fixture's simulated doorbell or the server's device
 * list. Each test builds its own fixture in a field initializer, and the After method stops it, so
 * device state does not carry from one test to the next. Work the screens post to the main looper
 * is run either by idle() or by polling with until, and the checks need that to happen before they
 * read the doorbell's properties.
 */
package com.dravivia.doorbell.devices

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.PrefsUtil
import com.dravivia.aiwit.R
import com.dravivia.doorbell.activity.DeviceSettingActivity
import com.dravivia.doorbell.activity.RenameDevice
import com.dravivia.doorbell.activity.SettingDeviceTimeZone
import com.dravivia.doorbell.activity.SettingDeviceVolume
import com.dravivia.doorbell.activity.SettingFillLight
import com.dravivia.doorbell.activity.SettingMotionDetectionForHumanDetection
import com.dravivia.doorbell.activity.SettingNetwork
import com.dravivia.doorbell.devices.DeviceFixture.Companion.SN
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.widget.LoadingDialog2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Each setting screen's change reaches the simulated doorbell or the server as the user asked. */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh fixture and
     * starts from its initial device state.
     */
    private val f = DeviceFixture()
    /**
     * A getter, not a stored value, so each read looks the device up on the server again by the
     * serial SN.
     */
    private val doorbell get() = f.server.device(SN)

    @After
    fun stop() = f.stop()

    /**
     * Runs the tasks already queued on the paused main looper, such as posted UI updates, without
     * moving its clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun ringVolumeReachesTheDevice() {
        val screen = f.open(SettingDeviceVolume::class.java)
        val save = screen.findViewById<Button>(R.id.btnRight)
        // The slider starts at the device's 5: Save without a move sends nothing (it used to send 0).
        save.performClick()
        // With no loading dialog showing, the unchanged save started no request.
        assertFalse(LoadingDialog2.isShowing())
        idle()

        val slider = screen.findViewById<SeekBar>(R.id.seekbar)
        slider.progress = 3
        // Setting progress in code does not call onStopTrackingTouch, so the test calls the
        // listener itself, as a finished drag would.
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        save.performClick()
        // The toast marks the reply's arrival; only after it are the device and the server list
        // both checked for 3.
        until { ShadowToast.getTextOfLatestToast() == "Volume set" }
        assertEquals(3, doorbell.property("ring_volume"))
        assertEquals(3, f.serverList().getJSONObject(0).getInt("ring_volume"))
    }

    @Test
    fun renameShowsInTheServersList() {
        val screen = f.open(RenameDevice::class.java)
        screen.findViewById<EditText>(R.id.etRename).setText("Back door")
        screen.findViewById<Button>(R.id.btnComplete).performClick()
        // The screen finishes once the rename is done, so the server list is read only after that.
        until { screen.isFinishing }
        assertEquals("Back door", f.serverList().getJSONObject(0).getString("device_name"))
    }

    @Test
    fun theInfoPageShowsTheDevicesSignal() {
        val first = f.open(DeviceSettingActivity::class.java)
        until { first.findViewById<TextView>(R.id.firmware_version_s1).text.toString() == "1.0.0" }
        // The second screen is read at once, without until, so the signal text has to be there as
        // soon as it opens after the first screen has loaded the device's info.
        val again = f.open(DeviceSettingActivity::class.java)
        assertEquals("Strong (RSSI -55)", again.findViewById<TextView>(R.id.wifi_status).text.toString())
    }

    @Test
    fun timeZoneFoundBySearchIsSaved() {
        val screen = f.open(SettingDeviceTimeZone::class.java)
        // The search text is upper case while the match is Asia/Tokyo, so the search has to ignore
        // case.
        screen.findViewById<EditText>(R.id.editText).setText("TOKYO")
        screen.findViewById<Button>(R.id.btnSearch).performClick()
        idle()
        val list = screen.findViewById<RecyclerView>(R.id.wifiList)
        // Exactly one row shows that the search narrowed the list to the single match.
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Asia/Tokyo", row.findViewById<TextView>(R.id.item_text).text.toString())
        row.performClick()
        screen.findViewById<Button>(R.id.btnRight).performClick()
        until { doorbell.timezone() == "Asia/Tokyo" }
        until { screen.isFinishing }
    }

    @Test
    fun fillLightModeReachesTheDevice() {
        val screen = f.open(SettingFillLight::class.java) { putExtra("UUID_EXTRA", SN) }
        val light = screen.findViewById<android.widget.Switch>(R.id.led_switch)
        // Turning the light on shows the level rows, which the visible Brightness 75% label
        // confirms.
        light.performClick()
        val label = ArrayList<android.view.View>()
        // findViewsWithText collects views whose text contains the string, ignoring case; single()
        // fails if it finds no label or more than one.
        screen.window.decorView.findViewsWithText(label, "Brightness 75%", android.view.View.FIND_VIEWS_WITH_TEXT)
        assertTrue(label.single().isShown)
        // The level's row takes the tap; its mark shows.
        (label.single().parent as android.view.View).performClick()
        assertTrue(screen.findViewById<android.view.View>(R.id.ledmode_img_2).isShown)
        // Off and on again, the level still marked is the one saved (it used to save 0, the light off).
        light.performClick()
        light.performClick()
        // Runs the work queued by the two switch toggles before Save is pressed.
        idle()
        screen.findViewById<Button>(R.id.btnRight).performClick()
        // 75 is the level of the Brightness 75% row marked above.
        until { doorbell.property("led_mode") == 75 }
    }

    @Test
    fun wifiGoesToTheDevicesOwnId() {
        // The serial goes in as UUID_EXTRA, and the check reads the doorbell under that same
        // serial, so a request sent under another id would leave ssid unset.
        val screen = f.open(SettingNetwork::class.java) { putExtra("UUID_EXTRA", SN) }
        screen.findViewById<EditText>(R.id.et_wifi_name).setText("Cabin")
        screen.findViewById<EditText>(R.id.et_wifi_psw).setText("pine-cones")
        screen.findViewById<Button>(R.id.btn_right).performClick()
        until { screen.isFinishing }
        assertEquals("Cabin", doorbell.property("ssid"))
    }

    @Test
    fun motionModeKeepsHumanDetection() {
        val screen = f.open(SettingMotionDetectionForHumanDetection::class.java)
        // First picks video with human detection, and then taps plain video on top of it.
        screen.findViewById<android.view.View>(R.id.notification_video_human_check).performClick()
        // Video is already the mode: tapping it again keeps human detection (0x83).
        screen.findViewById<android.view.View>(R.id.notification_video_check).performClick()
        screen.findViewById<Button>(R.id.btn_right).performClick()
        until { doorbell.property("PIR") == 0x83 }
        // The mode is also stored locally, under a key built from the serial.
        until { PrefsUtil.getInt(screen, "DEVICE_PIR_$SN", 0) == 0x83 }
        // Reopened, the saved mode is the one held: Save sends nothing (it used to send image mode 0x02).
        f.open(SettingMotionDetectionForHumanDetection::class.java).findViewById<Button>(R.id.btn_right).performClick()
        assertFalse(LoadingDialog2.isShowing())
    }
}
