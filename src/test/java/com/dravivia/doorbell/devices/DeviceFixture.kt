package com.dravivia.doorbell.devices

import android.app.Activity
import android.content.Intent
import android.os.Looper
import api.ApiClient
import app.base.PrefsUtil
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn
import com.dravivia.doorbell.bean.Device
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    /** Lets the app's calls in flight have their answers first, so that none reaches the next test. */
    fun stop() {
        val http = ApiClient::class.java.getDeclaredField("http").apply { isAccessible = true }
        val calls = (http.get(ApiClient.holder.get()) as OkHttpClient).dispatcher
        StandIn.until { calls.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }

    private fun post(call: String, body: JSONObject) = StandIn.post(server, call, body.toString())

    companion object {
        const val OWNER = "owner@example.com"
        const val PASSWORD = "secret12"
        const val SN = "SN0001"
    }
}
