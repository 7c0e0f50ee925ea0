package com.dravivia.onlinehelp.presenter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import api.ApiClient
import app.config.ServerConfig
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.onlinehelp.bean.Question
import com.dravivia.onlinehelp.bean.Talk
import com.dravivia.onlinehelp.dao.DbController
import com.dravivia.onlinehelp.net.RequestCallBack
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import java.util.TimeZone

/**
 * One question's chat: talks cached locally (DbController) are shown first, then the server's newer ones
 * (loadHistory); while started it asks the server every few seconds for talks that arrived since. The mode is the
 * channel the user writes on (0 service, 1 develop). Events reach the listener on the main thread.
 */
class DialoguePresenter(private val question: Question, private val activity: Activity, private val listener: Listener) {

    /** What the chat screen is told. */
    interface Listener {
        /** A talk of the user's (or the welcome talk) was added. */
        fun onTalkAdded(talk: Talk)

        /** A talk from the other side arrived while the chat is open. */
        fun onTalkReceived(talk: Talk)

        /** The server's talks since the cached ones (loadHistory); empty when there are none. */
        fun onTalksLoaded(talks: List<Talk>?)

        /** The talk was deleted; null when the deletion failed. */
        fun onTalkRemoved(talk: Talk?)

        /** The selected talks were deleted; null when the deletion failed. */
        fun onTalksDeleted(talks: List<Talk>?) {}

        fun onHistoryLoaded(talks: List<Talk>?) {}
    }

    private val db = DbController(activity)
    private val handler = Handler(Looper.getMainLooper())
    private val known = HashSet<Int>()
    private var latestId = db.getTheLatestTalkInfo(question.questionId)?.chatID ?: 0
    private var started = false
    private var currentMode = 0

    val mode: Int
        get() = currentMode

    fun setMode(mode: Int) {
        currentMode = mode
    }

    private val poll = object : Runnable {
        override fun run() {
            fetch { talks -> talks.forEach { listener.onTalkReceived(it) } }
            handler.postDelayed(this, POLL_MS)
        }
    }

    /** Starts watching the server for new talks. */
    fun start() {
        if (!started) {
            started = true
            handler.postDelayed(poll, POLL_MS)
        }
    }

    fun release() {
        started = false
        handler.removeCallbacks(poll)
    }

    /** The newest page of cached talks on channel mode. */
    fun getTalks(mode: Int): List<Talk> = db.getTalks(question.questionId, mode, 0, PAGE).also { list -> list.forEach { known.add(it.chatID) } }

    /** The cached page of talks on channel mode before chatId (empty when there are no older ones). */
    fun loadMoreTalks(mode: Int, chatId: Int): List<Talk> = db.getTalks(question.questionId, mode, chatId, PAGE)

    /** Asks the server for the talks since the cached ones. */
    fun loadHistory() {
        fetch { talks ->
            listener.onHistoryLoaded(talks)
            listener.onTalksLoaded(talks)
        }
    }

    fun sendText(text: String) {
        ApiClient.instance.sendTalk(activity, question.questionId, currentMode, text, object : RequestCallBack {
            override fun onResult(res: Int, data: Any?) {
                val content = (data as? JSONObject)?.optJSONObject("content")
                if (res != 0 || content == null || !content.has("id")) return
                val talk = talk(content)
                talk.isRead = true
                if (known.contains(talk.chatID)) return
                seen(talk)
                listener.onTalkAdded(talk)
            }
        })
    }

    /** Adds a talk from support that only this screen shows (it is neither sent nor cached). */
    fun addWelcomeTalk(text: String) {
        listener.onTalkAdded(Talk().apply {
            from = SUPPORT
            content = text
            role = 1
            questionId = question.questionId
            ctime = ServerConfig.dateFormat.format(Date())
        })
    }

    /** Marks the talks read, here and on the server. */
    fun markRead(chatIds: List<Int>) {
        val ids = chatIds.filter { it > 0 }
        if (ids.isEmpty()) return
        ApiClient.instance.markTalksRead(activity, question.questionId, ids, object : RequestCallBack {
            override fun onResult(res: Int, data: Any?) {
                if (res == 0) ids.forEach { db.updateRead(it) }
            }
        })
    }

    fun saveTalk(talk: Talk) {
        if (talk.chatID > 0) db.save(talk)
    }

    fun saveTalks(talks: List<Talk>) {
        talks.forEach { saveTalk(it) }
    }

    fun deleteTalk(talk: Talk) {
        delete(listOf(talk)) { ok -> listener.onTalkRemoved(if (ok) talk else null) }
    }

    /** Deletes the selected talks among these. */
    fun deleteTalks(talks: List<Talk>) {
        val selected = talks.filter { it.isSelected }
        delete(selected) { ok -> listener.onTalksDeleted(if (ok) selected else null) }
    }

    private fun delete(talks: List<Talk>, done: (Boolean) -> Unit) {
        ApiClient.instance.deleteTalks(activity, question.questionId, talks.map { it.chatID }, object : RequestCallBack {
            override fun onResult(res: Int, data: Any?) {
                val ok = res == 0 && (data as JSONObject).optInt("resultCode") == 0
                if (ok) talks.forEach { db.delete(it) }
                done(ok)
            }
        })
    }

    /** The server's talks since the newest one seen, each cached once; those seen already are left out. */
    private fun fetch(done: (List<Talk>) -> Unit) {
        ApiClient.instance.getTalks(activity, question.questionId, latestId, object : RequestCallBack {
            override fun onResult(res: Int, data: Any?) {
                if (res != 0) return
                val array = data as JSONArray
                val talks = ArrayList<Talk>()
                for (i in 0 until array.length()) {
                    val talk = talk(array.getJSONObject(i))
                    if (known.contains(talk.chatID)) continue
                    seen(talk)
                    talks.add(talk)
                }
                done(talks)
            }
        })
    }

    private fun seen(talk: Talk) {
        known.add(talk.chatID)
        if (talk.chatID > latestId) latestId = talk.chatID
        db.insert(talk)
    }

    /** A talk as the server gives it: {id, question_id, from, role, ctime (UTC), service|develop|advertise {content {txt}}}. */
    private fun talk(json: JSONObject) = Talk().apply {
        chatID = json.getInt("id")
        questionId = json.getInt("question_id")
        from = json.getString("from")
        role = json.optInt("role")
        user = DoorbellApplication.mUserName
        ctime = localTime(json.getString("ctime"))
        for ((key, type) in CHANNELS) {
            if (json.has(key)) {
                content = json.getJSONObject(key).getJSONObject("content").getString("txt")
                msgType = type
            }
        }
    }

    companion object {
        private const val POLL_MS = 3000L
        private const val PAGE = 20
        const val SUPPORT = "support"
        private val CHANNELS = listOf("service" to 0, "develop" to 1, "advertise" to 2)

        /** A server time (UTC, "yyyy-MM-dd HH:mm:ssZ") in this device's zone, as the chat shows it; the text itself when it does not parse. */
        fun localTime(utc: String): String = try {
            ServerConfig.zonedDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            ServerConfig.dateFormat.format(ServerConfig.zonedDateFormat.parse(utc)!!)
        } catch (e: Exception) {
            utc
        }
    }
}
