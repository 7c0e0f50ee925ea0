/*
 * Runs the device settings screens under Robolectric against a DeviceFixture: a server with a
 * logged-in owner and one simulated doorbell, SN0001. Most tests open a screen with the device as
 * the server lists it at that moment, change a control, press save, and poll with until for the
 * property on the simulated doorbell and the "Setting saved" toast; some also check the value
 * saved on the server, the prefs or a reopened page. Sharing, transfer and deletion go through the
 * server's API and are checked on the doorbell's owner and share list. After each test the fixture
 * waits for the app's HTTP calls in flight before stopping the server.
 */
package com.dravivia.doorbell.devices

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.base.PrefsUtil
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.activity.DeleteDeviceActivity
import com.dravivia.doorbell.activity.DeviceSettingActivity
import com.dravivia.doorbell.activity.DeviceSettingInfoActivity
import com.dravivia.doorbell.activity.SettingMotionDetectionForHumanDetectionTriangleType
import com.dravivia.doorbell.activity.TransferDeviceActivity
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.bean.ShareEmail
import com.dravivia.doorbell.devices.DeviceFixture.Companion.OWNER
import com.dravivia.doorbell.devices.DeviceFixture.Companion.PASSWORD
import com.dravivia.doorbell.devices.DeviceFixture.Companion.SN
import com.dravivia.doorbell.widget.LoadingDialog2
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * The device settings screens against a simulated doorbell: what the settings show, detection and setting pages
 * saved on the device (and the server), the share list, transfer and deletion.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingScreensTest {
    /**
     * A new fixture, and so a new server and account, for each test instance.
     */
    private val f = DeviceFixture()
    /**
     * Looked up again on each use, so it follows the server's current record of SN0001.
     */
    private val doorbell get() = f.server.device(SN)

    @After
    fun stop() = f.stop()

    /** The device as the server now lists it to the logged-in account (after a change made on the server). */
    private fun listed() = Device.fromJson(f.serverList().getJSONObject(0))

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The default is evaluated at each call, so changes made on the server before the screen opens
     * show in the device it gets.
     */
    private fun settings(device: Device = listed()) = f.open(DeviceSettingActivity::class.java) { putExtra("DEVICE_EXTRA", device) }

    /** DeviceSettingInfoActivity's page of this SETTING_TYPE for the device. */
    private fun page(type: Int, device: Device = listed()) = f.open(DeviceSettingInfoActivity::class.java) {
        // The page shown is chosen by the SETTING_TYPE number, with the device passed alongside.
        putExtra("DEVICE_EXTRA", device)
        putExtra("SETTING_TYPE", type)
    }

    /**
     * Presses the positive button of the most recent alert dialog, the confirmation the share and
     * leave actions raise.
     */
    private fun confirm() = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun settingsShowTheDevicesNameBatteryVersionsAndCloudStorage() {
        // With cloud service on and a sub_year_30 plan added, the settings screen shows 365 in its
        // cloud storage days field.
        doorbell.setCloudService(1)
        f.server.billing().addService(SN, "sub_year_30")
        val screen = settings()
        // Both fields load from separate requests, so the test waits for both before checking the
        // rest.
        until { screen.text(R.id.firmware_version_s1) == "1.0.0" && screen.text(R.id.icloud_storage_days_txt) == "365" }
        assertEquals("Front door", screen.text(R.id.device_name))
        assertEquals("80%", screen.text(R.id.battery_level))
        assertEquals("1.0.0", screen.text(R.id.mcu_version_s1))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.icloud_layout).visibility)
    }

    @Test
    fun aLevelFourDeviceGetsFourLevelsAndTheChosenOneReachesTheDevice() {
        // Set up this way, the level group offers four choices, as checked at 720.
        doorbell.setMotion(3, 4)
        val screen = settings()
        screen.findViewById<View>(R.id.pir_setting_views).performClick()
        until { screen.findViewById<RadioGroup>(R.id.level_group) != null }
        val levels = screen.findViewById<RadioGroup>(R.id.level_group)
        assertEquals(4, levels.childCount)
        // RadioGroup.check takes a child's view id; the device receiving PIR 4 shows the level
        // buttons use their levels as ids.
        levels.check(4)
        screen.findViewById<View>(R.id.right_btn).performClick()
        until { doorbell.property("PIR") == 4 && ShadowToast.getTextOfLatestToast() == "Setting saved" }
        // The chosen level is also kept in the prefs under DEVICE_PIR_SN0001.
        assertEquals(4, PrefsUtil.getInt(screen, "DEVICE_PIR_$SN", 0))
    }

    @Test
    fun aLevelSavedKeepsTheDevicesHumanDetection() {
        // The device starts with PIR 0x82, that is human detection (0x80) plus 2.
        doorbell.setMotion(7, 0)
        doorbell.setPir(0x82)
        val screen = settings()
        screen.findViewById<View>(R.id.pir_setting_views).performClick()
        until { screen.findViewById<RadioGroup>(R.id.level_group) != null }
        screen.findViewById<RadioGroup>(R.id.level_group).check(3)
        screen.findViewById<View>(R.id.right_btn).performClick()
        // Saving level 3 must send 0x83, the 0x80 human detection bit of the device's 0x82 kept
        // with the new level 3.
        until { ShadowToast.getTextOfLatestToast() == "Setting saved" }
        // Level 3 with human detection (0x80) kept: it used to be dropped.
        assertEquals(0x83, doorbell.property("PIR"))
    }

    @Test
    fun humanDetectionWithItsSensitivityReachesTheDevice() {
        doorbell.setMotion(4, 0)
        val screen = settings()
        screen.findViewById<View>(R.id.pir_setting_views).performClick()
        // Waits until the detection switch exists and the main notify switch has loaded as
        // checked, so the change below is not overwritten by the loaded state.
        until { screen.findViewById<Switch>(R.id.detection_switch)?.let { screen.findViewById<Switch>(R.id.main_notify_switch).isChecked } == true }
        screen.findViewById<Switch>(R.id.detection_switch).isChecked = true
        screen.findViewById<View>(R.id.right_btn).performClick()
        // The device takes PIR with human detection (0x82) and the sensitivity, then is told to keep them.
        until { doorbell.property("PIR") == 0x82 && doorbell.property("nn_sens") == 25 }
        until { ShadowToast.getTextOfLatestToast() == "Setting saved" }
    }

    @Test
    fun theTriangleAreaPickerTurnsMotionAlertsOffOnTheDevice() {
        val screen = f.open(SettingMotionDetectionForHumanDetectionTriangleType::class.java)
        // With the main switch off, saving sends PIR 0 to the device.
        screen.findViewById<Switch>(R.id.main_notify_switch).isChecked = false
        screen.findViewById<View>(R.id.btn_right).performClick()
        until { doorbell.property("PIR") == 0 && ShadowToast.getTextOfLatestToast() == "Setting saved" }
    }

    @Test
    fun theTriangleAreaPickerReopensWithTheSavedHumanCheck() {
        val screen = f.open(SettingMotionDetectionForHumanDetectionTriangleType::class.java)
        screen.findViewById<View>(R.id.notification_img_human_check).performClick()
        screen.findViewById<View>(R.id.btn_right).performClick()
        // 130 is 0x82, the same PIR value the human detection test above expects.
        until { doorbell.property("PIR") == 130 && ShadowToast.getTextOfLatestToast() == "Setting saved" }
        // Reopened, area B with human check (130) is the value held: Save sends nothing (it used to send 2).
        f.open(SettingMotionDetectionForHumanDetectionTriangleType::class.java).findViewById<View>(R.id.btn_right).performClick()
        // No loading dialog means the reopened page sent nothing, since the device already holds
        // 130.
        assertFalse(LoadingDialog2.isShowing())
    }

    @Test
    fun aSettingPageSavesOnTheDeviceThenOnTheServer() {
        // Page 6 holds the reverse video switch.
        val screen = page(6)
        screen.findViewById<SwitchCompat>(R.id.reverse_video_switch).isChecked = true
        screen.findViewById<Button>(R.id.btn_right).performClick()
        until { doorbell.property("reverse_video") == 1 }
        // savedProperty is the value kept on the server side, reached only after the device took
        // the change at 778.
        until { doorbell.savedProperty("reverse_video") == 1 }
        assertEquals("Setting saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRingVolumeSavedOnItsPageShowsOnReopening() {
        // The same Device object from the app's list is passed to both pages, so the reopened page
        // at 790 reads whatever the save left in it.
        val screen = page(2, DoorbellApplication.deviceList[0])
        screen.findViewById<SeekBar>(R.id.ring_volume_sb).progress = 7
        screen.findViewById<Button>(R.id.btn_right).performClick()
        until { ShadowToast.getTextOfLatestToast() == "Setting saved" && !LoadingDialog2.isShowing() }
        assertEquals(7, doorbell.property("ring_volume"))
        assertEquals("7", page(2, DoorbellApplication.deviceList[0]).text(R.id.tv_doorbell_volume))
    }

    @Test
    fun aRingVolumeSavedUntouchedStaysOnTheDevice() {
        val screen = page(2, DoorbellApplication.deviceList[0])
        // Saved without moving the seek bar, the device keeps its own ring volume of 5.
        screen.findViewById<Button>(R.id.btn_right).performClick()
        until { ShadowToast.getTextOfLatestToast() == "Setting saved" && !LoadingDialog2.isShowing() }
        // The device's 5, not 0 (silent).
        assertEquals(5, doorbell.property("ring_volume"))
    }

    @Test
    fun theFirstLightSensingSaveShowsSettingSaved() {
        val screen = page(4)
        // This doorbell has no auto sensing: the switch stays hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.light_sensing_switch).visibility)
        screen.findViewById<Button>(R.id.btn_right).performClick()
        // Any bulb_sensor value on the device counts, since the switch is hidden and the page
        // sends its default.
        until { doorbell.property("bulb_sensor") != null && ShadowToast.getTextOfLatestToast() == "Setting saved" }
    }

    @Test
    fun theCloudStoragePageShowsThePlanHeld() {
        // The sub_year_30 plan shows on page 5 as the basic plan with 30 days of playback.
        f.server.billing().addService(SN, "sub_year_30")
        val screen = page(5)
        until { screen.text(R.id.icloud_titlte_txt1) == "Cloud Storage Basic" }
        assertEquals("30 days of playback records", screen.text(R.id.icloud_cycle_txt))
    }

    @Test
    fun theShareTabListsTheServersSharesAndRemovesOne() {
        f.account("friend@example.com")
        // Shares the device with the second account through the server's API, as the owner.
        StandIn.post(f.server, "shareDeviceByEmail",
            JSONObject().put("session_id", f.session).put("sn", SN).put("email", "friend@example.com").toString())
        val screen = settings()
        screen.findViewById<View>(R.id.share_device_views).performClick()
        until { screen.findViewById<RecyclerView>(R.id.share_list)?.adapter?.itemCount == 1 }
        val list = screen.findViewById<RecyclerView>(R.id.share_list)
        // Measuring and laying out the list makes it bind the row, so a view holder exists for
        // position 0.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("friend@example.com", row.findViewById<TextView>(R.id.share_email_text).text.toString())
        // Tapping the row asks for confirmation; once confirmed, the share goes both from the
        // server and from the list.
        row.performClick()
        confirm()
        until { doorbell.sharedWith().isEmpty() && list.adapter!!.itemCount == 0 }
    }

    @Test
    fun aTransferMovesTheDeviceToTheOtherAccount() {
        f.account("new@example.com")
        val screen = f.open(TransferDeviceActivity::class.java) {
            putExtra("DEVICE_EXTRA", listed())
            putParcelableArrayListExtra("EXTRA_SHARE_EMAIL_LIST", arrayListOf<ShareEmail>())
        }
        screen.findViewById<EditText>(R.id.transfer_email_et).setText("new@example.com")
        screen.findViewById<Button>(R.id.transfer_btn).performClick()
        // The screen closes only after the server reports the new owner, and the old owner's list
        // is then empty.
        until { doorbell.owner() == "new@example.com" && screen.isFinishing }
        assertEquals(0, f.serverList().length())
    }

    @Test
    fun deleteRemovesTheDeviceFromTheAccount() {
        val screen = f.open(DeleteDeviceActivity::class.java)
        // The first reason reaches the server as options "1".
        screen.findViewById<View>(R.id.reason_1).performClick()
        screen.findViewById<EditText>(R.id.edit_text).setText("noisy")
        screen.findViewById<Button>(R.id.btn_right).performClick()
        until { screen.isFinishing }
        assertEquals(0, f.serverList().length())
        // Deleting removes the device from the server altogether, not only from this account.
        assertNull(f.server.device(SN))
        assertEquals("1", f.server.deletion(SN).getString("options"))
    }

    @Test
    fun aSharedUserLeavesTheDeviceWhichStaysTheOwners() {
        f.account("friend@example.com")
        StandIn.post(f.server, "shareDeviceByEmail",
            JSONObject().put("session_id", f.session).put("sn", SN).put("email", "friend@example.com").toString())
        // Logs in as the friend, and 869 puts the friend's session in the prefs, so the settings
        // screen below acts for the friend.
        val friend = StandIn.post(f.server, "login", JSONObject().put("email", "friend@example.com").put("password", PASSWORD).toString())
            .getJSONObject("content").getString("session_id")
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "session_id", friend)
        val shared = Device.fromJson(StandIn.post(f.server, "getDevicesAndCheckSession", JSONObject().put("session_id", friend).toString())
            .getJSONObject("content").getJSONArray("list").getJSONObject(0))
        val screen = settings(shared)
        // For a shared user the delete control only removes that user's share; the owner keeps the
        // device, as checked at 876.
        screen.findViewById<View>(R.id.delete_tv).performClick()
        confirm()
        until { doorbell.sharedWith().isEmpty() && screen.isFinishing }
        assertEquals(OWNER, doorbell.owner())
    }
}
