package com.dravivia.doorbell.devices

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.base.PrefsUtil
import app.config.ServerConfig
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.CloudServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * A stand-in server with a logged-in owner and one simulated doorbell of theirs, as the device screens find them:
 * the session in the prefs and the device in the app's device list.
 */
class DeviceFixture {
    val server: CloudServer = CloudServer().start(0).also {
        ServerConfig.address = "127.0.0.1"
        ServerConfig.port = it.port()
    }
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
    fun account(email: String) {
        post("register", JSONObject().put("email", email).put("password", PASSWORD))
        val link = Regex("http://\\S+").find(server.latestMail(email).text)!!.value
        (URL(link).openConnection() as HttpURLConnection).apply { check(responseCode == 200) }.disconnect()
    }

    /** The owner's device list as the server gives it. */
    fun serverList() = post("getDevicesAndCheckSession", JSONObject().put("session_id", session))
        .getJSONObject("content").getJSONArray("list")

    fun <T : Activity> open(type: Class<T>, fill: Intent.() -> Unit = { putExtra("DEVICE_EXTRA", device) }): T =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type).apply(fill)).setup().get()

    fun stop() = server.stop()

    private fun post(call: String, body: JSONObject): JSONObject {
        val connection = URL("http://127.0.0.1:${server.port()}/api/$call").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText()).also { connection.disconnect() }
    }

    companion object {
        const val OWNER = "owner@example.com"
        const val PASSWORD = "secret12"
        const val SN = "SN0001"

        /** Runs the main looper (its clock 100 ms a step) until check holds; fails after seconds. */
        fun until(seconds: Int = 5, check: () -> Boolean) {
            val end = System.currentTimeMillis() + seconds * 1000L
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                if (check()) return
                Thread.sleep(20)
            }
            fail("timed out")
        }
    }
}
