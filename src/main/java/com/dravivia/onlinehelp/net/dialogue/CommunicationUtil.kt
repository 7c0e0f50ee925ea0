package com.dravivia.onlinehelp.net.dialogue

import android.content.Context
import app.base.Logger
import org.json.JSONObject
import java.io.BufferedWriter
import java.io.IOException
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/**
 * The app's one socket connection to the cloud server's listener (the ip and port getServerAddress gives). Each way
 * one JSON object per line: a request {"cmd", "seq", ...} is answered by a line with the same cmd and seq and a
 * resultCode; lines without a waiting seq are the server's own news, for the pushListener.
 */
class CommunicationUtil private constructor() {
    private var socket: Socket? = null
    private var writer: BufferedWriter? = null
    private val waiting = ConcurrentHashMap<Int, (JSONObject) -> Unit>()
    private val seq = AtomicInteger()

    /** Gets the lines that answer no request (what the server pushes: device events), on the connection's thread. */
    @Volatile
    var pushListener: ((JSONObject) -> Unit)? = null

    /** The connection is the app's, whatever the context. */
    fun forContext(context: Context): CommunicationUtil = this

    /** Connects to ip:port unless already connected there. Blocks, so call it off the main thread. */
    @Synchronized
    @Throws(IOException::class)
    fun connect(ip: String, port: Int) {
        val open = socket
        if (open != null && !open.isClosed && open.inetAddress.hostAddress == ip && open.port == port) return
        disconnect()
        val s = Socket(ip, port)
        socket = s
        writer = s.getOutputStream().bufferedWriter()
        val reader = s.getInputStream().bufferedReader()
        thread(isDaemon = true, name = "server-connection") {
            try {
                while (true) {
                    val reply = JSONObject(reader.readLine() ?: break)
                    val onReply = waiting.remove(reply.optInt("seq"))
                    if (onReply != null) onReply(reply) else pushListener?.invoke(reply)
                }
            } catch (e: Exception) {
                Logger.debug(TAG, "connection ended: ${e.message}")
            }
            ended(s)
        }
    }

    /** The server closed the connection: forget it, so the next connect opens a new one. */
    @Synchronized
    private fun ended(s: Socket) {
        if (socket === s) disconnect()
    }

    /** Sends one request; onReply gets the server's answer on the connection's thread. */
    @Synchronized
    @Throws(IOException::class)
    fun request(request: JSONObject, onReply: (JSONObject) -> Unit) {
        val out = writer ?: throw IOException("not connected")
        val n = seq.incrementAndGet()
        waiting[n] = onReply
        out.write(request.put("seq", n).toString())
        out.newLine()
        out.flush()
    }

    /** Closes the connection; requests still waiting get no answer. */
    @Synchronized
    fun disconnect() {
        try {
            socket?.close()
        } catch (ignored: IOException) {
        }
        socket = null
        writer = null
        waiting.clear()
    }

    companion object {
        private const val TAG = "CommunicationUtil"

        @JvmField
        val instance = CommunicationUtil()
    }
}
