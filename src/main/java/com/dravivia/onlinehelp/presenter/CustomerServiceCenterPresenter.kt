package com.dravivia.onlinehelp.presenter

import android.os.Handler
import android.os.Looper
import api.ApiClient
import api.ValueListener
import app.base.AppPaths
import app.base.PrefsUtil
import app.config.ServerConfig
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import com.dravivia.onlinehelp.bean.CloudStorage
import com.dravivia.onlinehelp.bean.Message
import com.dravivia.onlinehelp.net.RequestCallBack
import com.dravivia.onlinehelp.views.CustomerServiceCenter
import com.dravivia.onlinehelp.widget.TalkSurvey
import l3.RichText
import org.json.JSONArray
import org.json.JSONObject

/**
 * The data side of a device's support chat: the device's question on the server (made on first use), its talks as
 * chat rows for the service tab (channel 0) and the promotions tab (2), sending, and marking what the user has seen
 * read. While started it asks every few seconds for talks that arrived since. It also fetches the chat bucket's
 * upload credentials for the pictures the user sends.
 */
class CustomerServiceCenterPresenter(private val center: CustomerServiceCenter, private val device: Device) {
    private val handler = Handler(Looper.getMainLooper())
    private val known = HashSet<Long>()
    private var questionId = 0
    private var latestId = 0
    private var released = false

    private val poll = object : Runnable {
        override fun run() {
            fetch()
            handler.postDelayed(this, POLL_MS)
        }
    }

    fun start() {
        released = false
        fetchOssCredentials()
        val params = HashMap<String, String>()
        params["session_id"] = PrefsUtil.getString(center, "session_id", "")
        params["title"] = device.name
        params["content"] = device.name
        params["device_sn"] = device.sn
        params["os"] = "2"
        params["type"] = "0"
        params["app_version"] = DoorbellApplication.appVersion
        ApiClient.instance.postCreateQuestion(center, params, object : ValueListener {
            override fun onValue(code: Int, value: Any?) {
                if (released) return
                if (code != 0 || (value as JSONObject).optInt("question_id") == 0) {
                    center.onLoadFailed()
                    return
                }
                questionId = value.getInt("question_id")
                fetch()
                handler.postDelayed(poll, POLL_MS)
            }
        })
    }

    fun release() {
        released = true
        handler.removeCallbacks(poll)
    }

    /** Sends msg on the tab's channel (0 service, 2 promotions); the rows come with the next fetch. May be called off the main thread. */
    fun sendMessage(tab: Int, msg: String) {
        ApiClient.instance.sendTalk(center, questionId, tab, msg, object : RequestCallBack {
            override fun onResult(res: Int, data: Any?) {
                if (res == 0 && (data as JSONObject).optInt("resultCode") == 0) fetch() else center.onSendFailed()
            }
        })
    }

    /** Removes the row's talk from the chat. */
    fun delete(message: Message) {
        ApiClient.instance.deleteTalks(center, questionId, listOf(message.msgID.toInt()), object : RequestCallBack {
            override fun onResult(res: Int, data: Any?) {
                if (res == 0 && (data as JSONObject).optInt("resultCode") == 0) center.onMessageDeleted(message)
            }
        })
    }

    /** The talks since the newest one seen, as rows for their tabs; the other side's unread ones are marked read. */
    private fun fetch() {
        ApiClient.instance.getTalks(center, questionId, latestId, object : RequestCallBack {
            override fun onResult(res: Int, data: Any?) {
                if (res != 0) {
                    center.onLoadFailed()
                    return
                }
                val array = data as JSONArray
                val service = ArrayList<Message>()
                val advertise = ArrayList<Message>()
                val read = ArrayList<Int>()
                for (i in 0 until array.length()) {
                    val json = array.getJSONObject(i)
                    val id = json.getLong("id")
                    if (id > latestId) latestId = id.toInt()
                    if (!known.add(id)) continue
                    if (json.has("advertise")) advertise.add(message(json, "advertise")) else if (json.has("service")) service.add(message(json, "service"))
                    if (json.optInt("is_read", 1) == 0) read.add(id.toInt())
                }
                center.onMessages(service, advertise)
                if (read.isNotEmpty()) ApiClient.instance.markTalksRead(center, questionId, read, object : RequestCallBack {
                    override fun onResult(res: Int, data: Any?) {
                    }
                })
            }
        })
    }

    private fun fetchOssCredentials() {
        ApiClient.instance.fetchOssCredentials(center, AppPaths.ossBucket, AppPaths.ossEndpoint, "9", object : ValueListener {
            override fun onValue(code: Int, value: Any?) {
                val content = (value as? JSONObject)?.optJSONObject("content") ?: return
                AppPaths.accessKeyId = content.optString("AccessKeyId")
                AppPaths.accessKeySecret = content.optString("AccessKeySecret")
                AppPaths.securityToken = content.optString("SecurityToken")
            }
        })
    }

    /**
     * A chat row from a talk: {id, from, ctime, <channel> {content {txt}}}, and for promotions maybe expiry_time (ms),
     * show_button, card_id (a redeem code), cloud_storage, rich_text, survey.
     */
    private fun message(json: JSONObject, channel: String) = Message().apply {
        msgID = json.getLong("id")
        fromName = json.getString("from")
        contentTXT = json.getJSONObject(channel).getJSONObject("content").getString("txt")
        time = DialoguePresenter.localTime(json.getString("ctime"))
        timeMillis = try {
            ServerConfig.zonedDateFormat.parse(json.getString("ctime"))!!.time
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
        expiryTime = json.optLong("expiry_time")
        showButton = json.optInt("show_button")
        cloudStorageCard.cardId = json.optString("card_id")
        json.optJSONObject("cloud_storage")?.let {
            cloudStorage = CloudStorage().apply {
                serviceDay = it.optInt("service_day")
                cycleDays = it.optInt("cycle_days")
                trialDays = it.optInt("trial_days")
                price = it.optString("price")
                firstPrice = it.optString("first_price")
            }
        }
        json.optJSONObject("rich_text")?.let {
            talkRichText = RichText().apply {
                richTextTitle = it.optString("title")
                richTextContent = it.optString("content")
                richTextImage = it.optString("image")
                richTextJumpUrl = it.optString("jump_url")
            }
        }
        json.optJSONObject("survey")?.let {
            talkSurvey = TalkSurvey().apply {
                star = it.optInt("star")
                solved = it.optInt("solved", -1)
            }
        }
    }

    companion object {
        private const val POLL_MS = 3000L
    }
}
