/*
 * Adds devices to the logged-in owner's account through the app's own screens, against the
 * fixture's server. A new doorbell goes through the model menu and the Wi-Fi screen, which is
 * built from the intent the menu started. A shared doorbell is added from a QR code payload, whose
 * key the test first gets from the server as the friend. Sorting moves a row in the sort screen's
 * adapter and checks the order the server then lists. Each test stops the fixture afterwards.
 */
package com.dravivia.doorbell.maintabs

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DeviceSwipeAdapter
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.activity.AddDeviceOpenNewWiFi
import com.dravivia.doorbell.activity.AddDevicesMenuOld
import com.dravivia.doorbell.activity.SortDevicesActivity
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.devices.DeviceFixture
import com.dravivia.doorbell.devices.DeviceFixture.Companion.OWNER
import com.dravivia.doorbell.devices.DeviceFixture.Companion.PASSWORD
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Adding a device: a new doorbell through its Wi-Fi setup, a shared one from a photo of its QR code; sorting. */
@RunWith(RobolectricTestRunner::class)
class AddDeviceTest {
    /**
     * The fixture with the logged-in owner and the server; stopped after each test.
     */
    private val f = DeviceFixture()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = f.stop()

    /**
     * Runs every task queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun newDoorbellTakesTheWifiAndJoinsTheAccount() {
        // A doorbell on the server, waiting to be added.
        f.server.newDoorbell("SN0002", "Garden gate")
        val menu = f.open(AddDevicesMenuOld::class.java) {}
        val models = menu.findViewById<RecyclerView>(R.id.rv_right)
        // The models load asynchronously; the looper is run once they exist, so view holders are
        // bound before one is looked up.
        until { models.adapter!!.itemCount > 0 }
        idle()
        models.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The Wi-Fi screen is built from the intent the model tap started.
        val wifi = Robolectric.buildActivity(AddDeviceOpenNewWiFi::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        wifi.findViewById<EditText>(R.id.et_wifi_name).setText("Home-5G")
        wifi.findViewById<EditText>(R.id.et_wifi_psw).setText("pass1234")
        wifi.findViewById<Button>(R.id.btn_connect).performClick()

        until { ShadowToast.getTextOfLatestToast() == "Doorbell added" }
        // The Wi-Fi name typed into the screen reaches the doorbell on the server.
        assertEquals("Home-5G", f.server.device("SN0002").property("ssid"))
        until { DoorbellApplication.deviceList.any { it.sn == "SN0002" } }
        // Both setup screens close once the doorbell is added.
        assertTrue(wifi.isFinishing && menu.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sharedDeviceIsAddedFromAPhotoOfItsCode() {
        // A friend's doorbell and the QR code its share screen shows
        f.account(FRIEND)
        f.server.addDevice(FRIEND, "SN0009", "Friend's door")
        // Logs in as the friend to get a session for the QR code request.
        val friend = StandIn.post(f.server, "login", JSONObject().put("email", FRIEND).put("password", PASSWORD).toString())
            .getJSONObject("content").getString("session_id")
        // The key the friend's share screen would put in its code.
        val key = StandIn.post(f.server, "fetchQrCode", JSONObject().put("sn", "SN0009").put("session_id", friend).toString())
            .getJSONObject("content").getString("qrKey")
        // The scan needs the camera permission, so it is granted before the scanner opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val menu = f.open(AddDevicesMenuOld::class.java) {}
        menu.findViewById<View>(R.id.btn_left_scan).performClick()
        // The decoded photo yields the same JSON as the share screen's code: the key and the
        // friend's session.
        StandIn.scanFromPhoto(menu, JSONObject().put("qrkey", key).put("session_id", friend).toString())

        until { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title } == "Device shared" }
        // The friend's doorbell is now shared with the owner, and only with them.
        assertEquals(listOf(OWNER), f.server.device("SN0009").sharedWith())
    }

    @Test
    fun sortedOrderIsSavedAndComesBackOnReload() {
        f.server.addDevice(OWNER, "SN0002", "Back door")
        // Both devices in the order the server lists them, SN0001 first.
        val list = ArrayList((0 until 2).map { Device.fromJson(f.serverList().getJSONObject(it)) })
        val sort = f.open(SortDevicesActivity::class.java) { putParcelableArrayListExtra(DoorbellApplication.EXTRA_DEVICE_LIST, list) }
        // the drag of the second row above the first
        (sort.findViewById<RecyclerView>(R.id.recycle_view).adapter as DeviceSwipeAdapter).onMove(1, 0)
        sort.findViewById<Button>(R.id.btn_right).performClick()
        // Saving closes the sort screen once done.
        until { sort.isFinishing }
        // The server now lists SN0002 first.
        assertEquals(listOf("SN0002", "SN0001"), (0 until 2).map { f.serverList().getJSONObject(it).getString("device_sn") })
    }

    companion object {
        /**
         * The friend's login, also used to create their account.
         */
        const val FRIEND = "friend@example.com"
    }
}
