/*
 * Signs up, confirms the account through its mailed link and logs in against a local CloudServer
 * over plain HTTP. It then checks that a plan the server holds for a device appears in the
 * subscription fragment's in-use queue. signIn must run first, because it points the global
 * ServerConfig at the server's port and saves the session in prefs before the fragment makes any
 * request. The fragment sits in a bare FragmentActivity whose intent carries the device.
 */
package com.dravivia.doorbell.pay

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.base.PrefsUtil
import app.config.ServerConfig
import com.dravivia.aiwit.R
import com.dravivia.doorbell.StandIn.until
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.pay.sub.BillingSubFrag
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.CloudServer
import java.net.HttpURLConnection
import java.net.URL

/** Cloud storage against the stand-in server: what the server holds for a device is what the screens show. */
@RunWith(RobolectricTestRunner::class)
class CloudStorageTest {
    /**
     * Started on port 0 so the system picks a free port, which port() reads back for both
     * ServerConfig and post.
     */
    private lateinit var server: CloudServer

    @Before
    fun signIn() {
        server = CloudServer().start(0)
        ServerConfig.address = "127.0.0.1"
        ServerConfig.port = server.port()
        post("register", """{"email":"ann@example.com","password":"secret1"}""")
        val link = Regex("http://\\S+").find(server.latestMail("ann@example.com").text)!!.value
        (URL(link).openConnection() as HttpURLConnection).apply { check(responseCode == 200) }.disconnect()
        // Login answers a JSON envelope whose content object holds session_id. getJSONObject and
        // getString throw JSONException if either is missing.
        val session = JSONObject(post("login", """{"email":"ann@example.com","password":"secret1"}"""))
            .getJSONObject("content").getString("session_id")
        // Kept under the session_id prefs key for the fragment's requests to use.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "session_id", session)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aPlanTheServerHoldsShowsAsTheDevicesCurrentService() {
        server.billing().addService("SN1", "sub_halfyear_30")
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentActivity::class.java)
            .putExtra("DEVICE_EXTRA", Device().apply { sn = "SN1" })
        val host = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, BillingSubFrag()).commitNow()

        val queue = host.findViewById<RecyclerView>(R.id.recycle_view_to_be_used)
        // The queue is hidden until the server's answer has been applied, so its visibility marks
        // the data as loaded.
        until { queue.visibility == View.VISIBLE }
        // The view is not laid out on its own in this test, so measure and layout are forced for
        // the RecyclerView to create its rows. Without them getChildAt(0) returns null.
        queue.measure(0, 0)
        queue.layout(0, 0, 1000, 2000)
        val row = queue.getChildAt(0)
        // The sub flow's own (Chinese) labels: "in use", and the plan with its days left.
        assertEquals("正在使用", row.findViewById<TextView>(R.id.sku_price).text.toString())
        // sub_halfyear_30 shows as Half-year with 180 days left.
        assertEquals("Half-year<剩余180天>", row.findViewById<TextView>(R.id.sku_detail).text.toString())
        // One service held for SN1 gives exactly one row.
        assertEquals(1, queue.adapter!!.itemCount)
    }

    /**
     * Writes the raw body to /api/<call> and returns the response text. A status of 400 or above
     * makes inputStream throw IOException.
     */
    private fun post(call: String, body: String): String {
        val connection = URL("http://127.0.0.1:${server.port()}/api/$call").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        return connection.inputStream.use { String(it.readBytes()) }.also { connection.disconnect() }
    }
}
