package com.dravivia.onlinehelp.net.dialogue

import android.os.Handler
import android.os.Looper
import app.base.Logger
import communication.CommunicationListener
import org.json.JSONObject
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Registers an account on the server's socket listener. The server answers once the account is active (at once if
 * it already is); the listener's onSuccess then runs on the main thread.
 */
class CommunicationRegisterUtil {
    var listener: CommunicationListener? = null
    private val main = Handler(Looper.getMainLooper())
    /** The registration still wanted; close() drops it. */
    private var current: Any? = null

    fun startRegister(ip: String, port: Int, email: String) {
        val registration = Any()
        current = registration
        thread {
            try {
                val connection = CommunicationUtil.instance
                connection.connect(ip, port)
                connection.request(JSONObject().put("cmd", "register").put("email", email)) { reply ->
                    if (reply.optInt("resultCode", -1) == 0) {
                        main.post {
                            if (current === registration) listener?.onSuccess(reply.getString("video_cert"), reply.optString("account"))
                        }
                    }
                }
            } catch (e: IOException) {
                Logger.error("CommunicationRegisterUtil", "register on $ip:$port failed: ${e.message}")
            }
        }
    }

    /** Stops waiting: a later answer is dropped. */
    fun close() {
        current = null
    }
}
