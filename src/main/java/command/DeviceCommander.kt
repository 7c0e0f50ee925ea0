package command

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import api.ApiClient
import api.ValueListener
import app.base.Logger
import app.base.PrefsUtil
import app.config.ServerConfig
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import com.dravivia.onlinehelp.net.dialogue.CommunicationUtil
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.Executors

/**
 * The app's device layer: commands to the doorbells go over the socket connection to the server (the ip:port
 * getServerAddress gives) as lines {"cmd", "seq", "sn", "session_id", ...}; the server hands each to the device and
 * answers {"cmd", "seq", "resultCode", "result"}, result being the device's answer {udid, cmd, err_no, ...}
 * (resultCode 10024: the device could not be reached). Answers and what the server pushes (device list, mode
 * changes, upgrade progress) reach the screens as the broadcasts of DoorbellApplication, on the main thread.
 * Call from the main thread.
 */
@SuppressLint("StaticFieldLeak")
object DeviceCommander {
    private const val TAG = "DeviceCommander"
    private lateinit var app: Context
    private val main = Handler(Looper.getMainLooper())
    private val sender = Executors.newSingleThreadExecutor { Thread(it, "device-commands").apply { isDaemon = true } }

    /** The server's socket listener, and the HTTP server that named it. */
    private var listener: Pair<String, Int>? = null
    private var listenerOf = ""
    private var asking = false
    private val waitingForListener = ArrayList<(Pair<String, Int>?) -> Unit>()

    /** Called by the application once it starts. */
    @JvmStatic
    fun init(context: Context) {
        app = context.applicationContext
        CommunicationUtil.instance.pushListener = { line -> main.post { onPush(line) } }
    }

    /**
     * Opens the account's connection to the server (the signed-in main screen does), so that what its devices push
     * (a ring) arrives before any command is sent; nothing is broadcast.
     */
    @JvmStatic
    fun openSession() = send("", "session", JSONObject()) {}

    /** Opens (or keeps up) the device's session for user; nothing is broadcast. */
    @JvmStatic
    fun requestConnection(user: String, sn: String) = send(sn, "connect", JSONObject().put("user", user)) {}

    /** The device's answer {udid, cmd, err_no, ...}, or null when it could not be reached; on the main thread. */
    fun interface Reply {
        fun onReply(result: JSONObject?)
    }

    /** Opens the device's session for user (a live view, P2PSession); reply gets its answer {status}. */
    @JvmStatic
    fun requestConnection(user: String, sn: String, reply: Reply) =
        send(sn, "connect", JSONObject().put("user", user)) { reply.onReply(it) }

    /** Wakes a sleeping device before a live view connects to it again; nothing is broadcast. */
    @JvmStatic
    fun wakeUp(sn: String) = send(sn, "wakeup", JSONObject()) {}

    /** One live-view command to the device (talk, ptz, set_zones) with its arguments; reply gets the answer. */
    @JvmStatic
    fun command(sn: String, cmd: String, args: JSONObject, reply: Reply) = send(sn, cmd, args) { reply.onReply(it) }

    /** Ends the device's session; nothing is broadcast. */
    @JvmStatic
    fun closeConnection(sn: String) = send(sn, "disconnect", JSONObject()) {}

    /** Logging out passes null: the connection closes, so no device events of the old session arrive. */
    @JvmStatic
    fun setCurrentDevice(device: Device?) {
        if (device == null) sender.execute { CommunicationUtil.instance.disconnect() }
    }

    /** ACTION_DEVICE_BATTERY_LEVEL with "udid" and "battery_level", when the device answers. */
    @JvmStatic
    fun requestBatteryLevel(sn: String) = send(sn, "battery", JSONObject()) { result ->
        if (result != null && result.optInt("err_no", -1) == 0) {
            broadcast(Intent(DoorbellApplication.ACTION_DEVICE_BATTERY_LEVEL).putExtra("udid", sn)
                .putExtra("battery_level", result.optInt("battery_level")))
        }
    }

    /** ACTION_FORMAT_SD_RESULT; result.info holds tf_volume and tf_free_space. */
    @JvmStatic
    fun formatSdCard(sn: String) = send(sn, "format_sd", JSONObject()) { broadcastResult(DoorbellApplication.ACTION_FORMAT_SD_RESULT, sn, "format_sd", it) }

    @JvmStatic
    fun setRingVolume(sn: String, volume: Int) = setProperty(sn, "ring_volume", volume)

    /** 0 off, 1 auto, 25 to 100 brightness: ledModeResultAction. */
    @JvmStatic
    fun setLedMode(sn: String, mode: Int) = setProperty(sn, "led_mode", mode)

    /**
     * Sets one property of the device ("PIR", "ring_volume", ...). Its answer comes as the broadcast for that
     * property: ACTION_SET_RING_VOLUME_RESULT, ledModeResultAction, or ACTION_SETTING_RESULT for the others. The
     * ring volume's comes first as setProperties gives its answer too, which DeviceSettingInfoActivity reads.
     */
    @JvmStatic
    fun setProperty(sn: String, key: String, value: Int) =
        send(sn, "set_property", JSONObject().put("properties", JSONObject().put(key, value))) {
            if (key == "ring_volume") broadcastSetProperty(asSetProperty(sn, it, key, value), true)
            broadcastResult(resultAction(key), sn, "set_property", it)
        }

    /** A property made of two strings, such as "wifi" (ssid, password): ACTION_NETWORK_RESULT for Wi-Fi. */
    @JvmStatic
    fun setStringPairProperty(sn: String, key: String, first: String, second: String) =
        send(sn, "set_property", JSONObject().put("properties", JSONObject().put(key, JSONArray().put(first).put(second)))) {
            broadcastResult(resultAction(key), sn, "set_property", it)
        }

    /** Has the device keep a property that setProperty set and it accepted; nothing is broadcast. */
    @JvmStatic
    fun updateProperty(sn: String, key: String, value: Int) =
        send(sn, "save_property", JSONObject().put("properties", JSONObject().put(key, value))) {}

    /**
     * Tells the device to fetch and install firmware from url. ACTION_UPGRADE_STARTED ("udid") once it took the
     * command, or ACTION_UPGRADE_PROGRESS with its err_no when it refused; the progress then comes as
     * ACTION_UPGRADE_PROGRESS.
     */
    @JvmStatic
    fun sendUpgrade(sn: String, type: String, version: String, url: String, session: String, mcuVer: String, firmwareVer: String) =
        send(sn, "upgrade", JSONObject().put("type", type).put("version", version).put("url", url).put("session", session)
            .put("mcu_ver", mcuVer).put("firmware_ver", firmwareVer)) { result ->
            if (result == null) return@send
            if (result.optInt("err_no", -1) == 0) {
                broadcast(Intent(DoorbellApplication.ACTION_UPGRADE_STARTED).putExtra("udid", sn))
            } else {
                broadcast(progress(result))
            }
        }

    /** ACTION_UPGRADE_PROGRESS with the device's upgrade state, when it answers. */
    @JvmStatic
    fun queryUpgradeStatus(sn: String) = send(sn, "upgrade_status", JSONObject()) { result ->
        if (result != null) broadcast(progress(result))
    }

    /**
     * The SD card's recordings: of one day (date "yyyy-MM-dd", a page of pageSize files) or the days of a month
     * with any (date "yyyy-MM"). ACTION_LIST_FILES_RESULT; result {type (0 no card, 1 files, 2 days), page, files}.
     */
    @JvmStatic
    fun listFiles(sn: String, page: Int, pageSize: Int, fileType: Int, date: String) =
        send(sn, "list_files", JSONObject().put("page", page).put("page_size", pageSize).put("type", fileType).put("date", date)) {
            broadcastResult(DoorbellApplication.ACTION_LIST_FILES_RESULT, sn, "list_files", it)
        }

    /**
     * Adding a doorbell: gives the Wi-Fi name and password to the new doorbell in setup mode, which joins that
     * network and binds itself to this account (the device list then comes as ACTION_DEVICE_LIST_CHANGED).
     * ACTION_DEVICE_ADDED with its answer {udid, err_no}; err_no -1 when no doorbell answered.
     */
    @JvmStatic
    fun setupWifi(ssid: String, password: String) =
        send("", "setup_wifi", JSONObject().put("ssid", ssid).put("password", password)) {
            broadcastResult(DoorbellApplication.ACTION_DEVICE_ADDED, "", "setup_wifi", it)
        }

    // ---- the SD card's history screen ----

    /** Deletes these recordings (names) from the SD card: ACTION_DELETE_FILES_RESULT with "err_no" and "result". */
    @JvmStatic
    fun deleteFiles(sn: String, files: JSONArray) = send(sn, "delete_files", JSONObject().put("files", files)) { result ->
        val answer = result ?: JSONObject().put("udid", sn).put("cmd", "delete_files").put("err_no", -1)
        broadcast(Intent(DoorbellApplication.ACTION_DELETE_FILES_RESULT).putExtra("err_no", answer.optInt("err_no", -1))
            .putExtra("result", answer.toString()))
    }

    /**
     * Has the device put the recording file in the object store (bucket at endpoint), under download/<sn>/<file>;
     * time is the request's, yyyyMMddHHmmss. ACTION_OSS_TOKEN_RESULT; result {endpoint, bucket, key} when it did.
     */
    @JvmStatic
    fun requestOssToken(sn: String, file: String, endpoint: String, bucket: String, time: String) =
        send(sn, "request_oss_token", JSONObject().put("file", file).put("endpoint", endpoint).put("bucket", bucket).put("time", time)) {
            broadcastResult(DoorbellApplication.ACTION_OSS_TOKEN_RESULT, sn, "request_oss_token", it)
        }

    // ---- the settings screens: several properties at once (DeviceSettingInfoActivity, the detection pages) ----

    /**
     * Sets these properties on the device. Its answer {udid, cmd "set-property", err_no, properties [{category,
     * value}]} comes as MSG_SOCKET_CMD_SET_PROPERTY and as MSG_SOCKET_DATA (err_no -1 when it could not be reached).
     * Once it took them the device asks to keep them: {udid, cmd "save-property"} as CMD_INTENT_SHARE_KEY, which
     * saveProperties answers.
     */
    @JvmStatic
    fun setProperties(sn: String, properties: JSONObject) =
        send(sn, "set_properties", JSONObject().put("properties", JSONObject(properties.toString()))) { result ->
            broadcastSetProperty((result ?: JSONObject().put("udid", sn).put("cmd", "set-property").put("err_no", -1)).toString(), true)
        }

    /** A set-property answer as MSG_SOCKET_CMD_SET_PROPERTY, and as MSG_SOCKET_DATA (which ends a Save's wait) if data. */
    private fun broadcastSetProperty(answer: String, data: Boolean) {
        broadcast(Intent(DoorbellApplication.MSG_SOCKET_CMD_SET_PROPERTY).putExtra("result", answer))
        if (data) broadcast(Intent(DoorbellApplication.MSG_SOCKET_DATA).putExtra("result", answer))
    }

    /** The answer to one property as setProperties gives it: {udid, cmd "set-property", err_no, properties [{category, value}]}. */
    private fun asSetProperty(sn: String, result: JSONObject?, key: String, value: Any?) =
        JSONObject((result ?: JSONObject().put("udid", sn).put("err_no", -1)).toString()).put("cmd", "set-property")
            .put("properties", JSONArray().put(JSONObject().put("category", key).put("value", value))).toString()

    /** Answers the device's save-property request: it keeps these properties; nothing is broadcast. */
    @JvmStatic
    fun saveProperties(sn: String, properties: JSONObject) =
        send(sn, "save_properties", JSONObject().put("properties", JSONObject(properties.toString()))) {}

    /**
     * Asks the device for one property (of kind type): MSG_SOCKET_BULB_UPDATE_PROPERTY with "sn" and the property's
     * name holding its value, when it answers. The settings screen, which marks a result pending on asking, takes the
     * answer first as a set-property one: it also comes as MSG_SOCKET_CMD_SET_PROPERTY (not MSG_SOCKET_DATA, which
     * would end the wait of a Save made meanwhile).
     */
    @JvmStatic
    fun queryProperty(sn: String, key: String, type: Int) =
        send(sn, "query_property", JSONObject().put("key", key).put("type", type)) { result ->
            if (result != null && result.optInt("err_no", -1) == 0) {
                broadcast(Intent(DoorbellApplication.MSG_SOCKET_BULB_UPDATE_PROPERTY).putExtra("sn", sn)
                    .putExtra(key, result.optInt(key)))
            }
            broadcastSetProperty(asSetProperty(sn, result, key, result?.opt(key)), false)
        }

    private fun resultAction(key: String) = when (key) {
        "ring_volume" -> DoorbellApplication.ACTION_SET_RING_VOLUME_RESULT
        "led_mode" -> DoorbellApplication.ledModeResultAction
        "wifi" -> DoorbellApplication.ACTION_NETWORK_RESULT
        else -> DoorbellApplication.ACTION_SETTING_RESULT
    }

    /** The device's answer as extra "result"; when it could not be reached, err_no -1. */
    private fun broadcastResult(action: String, sn: String, cmd: String, result: JSONObject?) {
        val answer = result ?: JSONObject().put("udid", sn).put("cmd", cmd).put("err_no", -1)
        broadcast(Intent(action).putExtra("result", answer.toString()))
    }

    private fun progress(line: JSONObject) = Intent(DoorbellApplication.ACTION_UPGRADE_PROGRESS)
        .putExtra("udid", line.optString("udid")).putExtra("err_no", line.optInt("err_no", -1))
        .putExtra("state", line.optInt("state")).putExtra("progress", line.optInt("progress"))

    private fun broadcast(intent: Intent) = app.sendBroadcast(intent)

    /** What the server pushes about the account's devices and their live sessions. */
    private fun onPush(line: JSONObject) {
        when (line.optString("cmd")) {
            "devices" -> {
                val list = line.optJSONArray("list") ?: return
                val devices = ArrayList<Device>()
                for (i in 0 until list.length()) devices.add(Device.fromJson(list.getJSONObject(i)))
                DoorbellApplication.deviceList.clear()
                DoorbellApplication.deviceList.addAll(devices)
                broadcast(Intent(DoorbellApplication.ACTION_DEVICE_LIST_CHANGED).putParcelableArrayListExtra("devices", devices)
                    .putExtra("cmd", "devices"))
            }
            "mode" -> broadcast(Intent(DoorbellApplication.ACTION_DEVICE_MODE_CHANGED).putExtra("udid", line.optString("udid"))
                .putExtra("mode", line.optInt("mode")))
            "upgrade_progress" -> broadcast(progress(line))
            // a doorbell rang (event_type "ring") or saw motion ("pir"); P2PSession opens the ring screen
            "call" -> broadcast(Intent(DoorbellApplication.ACTION_NEW_EVENT_BD).putExtra("sn", line.optString("udid"))
                .putExtra("eventType", line.optString("event_type")).putExtra("callId", line.optString("call_id")))
            // the device ended its live sessions (it went offline)
            "live_closed" -> broadcast(Intent(DoorbellApplication.ACTION_LIVE_CLOSED).putExtra("udid", line.optString("udid")))
            "save-property" -> broadcast(Intent(DoorbellApplication.CMD_INTENT_SHARE_KEY).putExtra("result", line.toString()))
        }
    }

    /**
     * Sends one command about device sn; onResult gets the device's answer on the main thread, or null when the
     * server or the device could not be reached.
     */
    private fun send(sn: String, cmd: String, args: JSONObject, onResult: (JSONObject?) -> Unit) {
        val request = args.put("cmd", cmd).put("sn", sn).put("session_id", PrefsUtil.getString(app, "session_id", ""))
        withListener { address ->
            if (address == null) {
                onResult(null)
                return@withListener
            }
            sender.execute {
                try {
                    val connection = CommunicationUtil.instance
                    connection.connect(address.first, address.second)
                    connection.request(request) { reply ->
                        val result = if (reply.optInt("resultCode", -1) == 0) reply.optJSONObject("result") else null
                        main.post { onResult(result) }
                    }
                } catch (e: IOException) {
                    Logger.error(TAG, "$cmd to $sn not sent: ${e.message}")
                    main.post {
                        listener = null
                        onResult(null)
                    }
                }
            }
        }
    }

    /** Runs then with the socket listener's address, asking the server for it first when needed (null: unknown). */
    private fun withListener(then: (Pair<String, Int>?) -> Unit) {
        val server = "${ServerConfig.address}:${ServerConfig.port}"
        val known = listener
        if (known != null && listenerOf == server) return then(known)
        waitingForListener.add(then)
        if (asking) return
        asking = true
        ApiClient.instance.getServerAddress(app, object : ValueListener {
            override fun onValue(code: Int, value: Any?) {
                asking = false
                val content = (value as? JSONObject)?.optJSONObject("content")
                listener = if (code == 0 && content != null && content.has("ip")) {
                    content.getString("ip") to content.getInt("port")
                } else null
                listenerOf = server
                val waiting = ArrayList(waitingForListener)
                waitingForListener.clear()
                for (w in waiting) w(listener)
            }
        })
    }
}
