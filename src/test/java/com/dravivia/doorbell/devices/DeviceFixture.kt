package com.dravivia.doorbell.devices

import android.app.Activity
import android.content.Intent
import app.base.PrefsUtil
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn
import com.dravivia.doorbell.bean.Device
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import standin.CloudServer

/**
 * A stand-in server with a logged-in owner and one simulated doorbell of theirs, as the device screens find them:
 * the session in the prefs and the device in the app's device list.
 */
class DeviceFixture {
    val server: CloudServer = StandIn.start()
    val session: String
    val device: Device

    init {
        account(OWNER)
        session = post("login", JSONObject().put("email", OWNER).put("password", PASSWORD))
            .getJSONObject("content").getString("session_id")
        val app = RuntimeEnvironment.getApplication()
        PrefsUtil.putString(app, "session_id", session)
        PrefsUtil.putString(app, "login_username", OWNER)
        server.addDevice(OWNER, SN, "Front door")
        device = Device.fromJson(serverList().getJSONObject(0))
        DoorbellApplication.deviceList.clear()
        DoorbellApplication.deviceList.add(device)
    }

    /** An active account, made as a user would: registered, then the link in its activation mail opened. */
    fun account(email: String) = StandIn.account(server, email, PASSWORD)

    /** The owner's device list as the server gives it. */
    fun serverList() = post("getDevicesAndCheckSession", JSONObject().put("session_id", session))
        .getJSONObject("content").getJSONArray("list")

    fun <T : Activity> open(type: Class<T>, fill: Intent.() -> Unit = { putExtra("DEVICE_EXTRA", device) }): T =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type).apply(fill)).setup().get()

    fun stop() = server.stop()

    private fun post(call: String, body: JSONObject) = StandIn.post(server, call, body.toString())

    companion object {
        const val OWNER = "owner@example.com"
        const val PASSWORD = "secret12"
        const val SN = "SN0001"
    }
}
