package com.dravivia.doorbell

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.base.QrCodeGenerator
import app.config.ServerConfig
import com.dravivia.aiwit.R
import com.dravivia.doorbell.activity.Devices
import com.dravivia.doorbell.activity.RegisterOrLogin
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.CloudServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The stand-in server for a test, and the main looper run until the app's replies have arrived. */
object StandIn {
    /** Starts a server on a free port and points the app at it. */
    fun start(): CloudServer = CloudServer().start(0).also {
        ServerConfig.address = "127.0.0.1"
        ServerConfig.port = it.port()
    }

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

    /** An active account, made as a user would: registered, then the link in its activation mail opened. */
    fun account(server: CloudServer, email: String, password: String) {
        post(server, "register", """{"email":"$email","password":"$password"}""")
        openLink(server.latestMail(email).text)
    }

    /** Logs in on the login form as a user does and waits for it to start the main screen; the form. */
    fun logIn(email: String, password: String): RegisterOrLogin {
        val login = Robolectric.buildActivity(RegisterOrLogin::class.java).setup().get()
        login.findViewById<EditText>(R.id.email_login_edit_text).setText(email)
        login.findViewById<EditText>(R.id.pwd_login_edit_text).setText(password)
        login.findViewById<View>(R.id.btnLogin).performClick()
        until { shadowOf(login).peekNextStartedActivity()?.component?.className == Devices::class.java.name }
        return login
    }

    /** Opens the first http link in a mail's text, as a mail reader would. */
    fun openLink(text: String) {
        val link = Regex("http://\\S+").find(text)!!.value
        (URL(link).openConnection() as HttpURLConnection).apply { check(responseCode == 200) }.disconnect()
    }

    /** A call to the server's API, as the app makes it; the reply. */
    fun post(server: CloudServer, call: String, body: String): JSONObject {
        val connection = URL("http://127.0.0.1:${server.port()}/api/$call").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText()).also { connection.disconnect() }
    }

    /** The texts of the shown text views under view. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The scanner that caller started, given a photo of a QR code holding text; its answer handed back to caller. */
    fun scanFromPhoto(caller: Activity, text: String): Activity {
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "code.png")
        photo.outputStream().use { QrCodeGenerator.createQRCode(text, 400).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val scanning = shadowOf(caller).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(scanning.intent.component!!.className) as Class<Activity>
        val scan = Robolectric.buildActivity(type, scanning.intent).setup().get()
        scan.findViewById<View>(R.id.selectPhoto).performClick()
        shadowOf(scan).receiveResult(shadowOf(scan).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(photo)))
        assertTrue(scan.isFinishing)
        shadowOf(caller).receiveResult(scanning.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        return scan
    }
}
