/*
 * Runs a customer-service chat screen: it loads message history into a RecyclerView, sends typed
 * text, and uploads photos from the camera or gallery as image messages. Every message lives in
 * the shared messages list, which ChatMessageAdapter renders. Network callbacks append to that
 * list or change it, then post an adapter refresh through runOnUiThread. Incoming unread messages
 * are reported as read after the first history load and again when the user scrolls back up. Only
 * a server confirmation in MarkReadCallback flips their local flag. A photo capture has to go
 * through launchCamera before its result arrives, because the capture's Uri and path are kept in
 * fields for onActivityResult.
 */
package com.dravivia.doorbell.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.BeforeLoginMessage
import com.dravivia.doorbell.bean.HistoricalMsg
import com.dravivia.doorbell.widget.DividerItemDecoration
import com.dravivia.doorbell.widget.ToastUtil

import app.adapter.ChatMessageAdapter
import app.config.ServerConfig
import app.base.AppPaths
import app.base.CacheFileUtils
import app.base.CacheUploadTask
import app.base.Logger
import app.base.PrefsUtil
import app.base.WifiUtils

import api.ApiClient
import api.ValueListener

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone

import kotlin.concurrent.thread

import org.json.JSONException
import org.json.JSONObject

class CustomerServiceForSignInLogin : AppCompatActivity() {
    /**
     * Set by launchCamera to the file the camera is asked to write. onActivityResult checks it to
     * decide whether to upload, and it stays empty until a capture starts.
     */
    var imagePath = ""
        private set

    /**
     * Makes sure markRecentMessagesRead runs only on the first history delivery.
     */
    var historyLoaded = false

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var messagesAdapter: ChatMessageAdapter
    /**
     * Written only by launchCamera. The TAKE_PHOTO_REQUEST branch needs it for the upload, or for
     * deleting the MediaStore row when the capture is cancelled.
     */
    lateinit var imageUri: Uri
    lateinit var endlessRecyclerOnScrollListener: EndlessRecyclerOnScrollListener

    /**
     * Backing list shared with ChatMessageAdapter. Listener callbacks append to it or change it,
     * and each change is followed by a notifyDataSetChanged posted via runOnUiThread.
     */
    val messages = arrayListOf<com.dravivia.doorbell.bean.BeforeLoginMessage>()

    /**
     * Builds the eight-digit day folder at the front of each upload object key. Upload threads
     * lock on it because SimpleDateFormat keeps mutable state and is not safe across threads.
     */
    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    /**
     * Upload threads read this before sending the image message and skip the send when it is true.
     */
    var stopped = false
        private set

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigns the flag rather than OR-ing it in, so any other system UI flags are cleared.
        // Status bar icons turn dark for a light background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        setContentView(R.layout.activity_customer_service)
        findViewById<ImageButton>(R.id.btn_left).setOnClickListener { v -> onBackClick(this, v) }
        // INVISIBLE rather than GONE keeps the button's space, so the title keeps its place in the
        // bar.
        findViewById<ImageButton>(R.id.btn_right).setVisibility(View.INVISIBLE)
        findViewById<TextView>(R.id.activity_title).setText(getString(R.string.customer_service_title))

        // Must come after setContentView, because initViews looks up its views in the inflated
        // layout.
        this.initViews()
    }

    /**
     * Fills the OSS credentials in AppPaths using a fixed identity: deviceSn "online" and
     * ossFromId 9. Without unexpired cached credentials (hasCachedOssConfig), it fetches fresh
     * credentials and caches them. Otherwise it reads the cached JSON from prefs.
     */
    private fun refreshOssCredentials() {
        // The HistoricalMsg only carries bucket, endpoint, ossFromId and deviceSn into the cache
        // check and the request.
        val historicalMsg = HistoricalMsg()
        historicalMsg.bucket = app.base.AppPaths.ossBucket
        historicalMsg.ossFromId = 9
        historicalMsg.endpoint = app.base.AppPaths.ossEndpoint
        historicalMsg.deviceSn = "online"

        if (!ToastUtil.hasCachedOssConfig(historicalMsg, this)) {
            api.ApiClient.instance.fetchOssCredentials(
                this,
                historicalMsg.bucket,
                historicalMsg.endpoint,
                "" + historicalMsg.ossFromId,
                object : api.ValueListener {
                    override fun onValue(code: Int, data: Any?) {
                        // A non-zero code leaves the AppPaths credentials as they were.
                        if (code == 0) {
                            try {
                                val jsonObject =
                                    ((data as JSONObject).getJSONObject("content"))
                                if (jsonObject != null) {
                                    var accessKeyId = ""
                                    var accessKeySecret = ""
                                    var expiration = ""
                                    var securityToken = ""
                                    if (jsonObject.has("AccessKeyId"))
                                        accessKeyId = jsonObject["AccessKeyId"].toString()
                                    if (jsonObject.has("AccessKeySecret"))
                                        accessKeySecret = jsonObject["AccessKeySecret"].toString()
                                    if (jsonObject.has("Expiration"))
                                        expiration = jsonObject["Expiration"].toString()
                                    if (jsonObject.has("SecurityToken"))
                                        securityToken = jsonObject["SecurityToken"].toString()

                                    // Expiration arrives as an ISO-8601 UTC text with a literal Z.
                                    // It is stored as milliseconds in the cached copy.
                                    val expirationMillis = ToastUtil.parseToMillis(
                                        expiration,
                                        "yyyy-MM-dd'T'HH:mm:ss'Z'"
                                    )

                                    val joCache = JSONObject()
                                    joCache.put("AccessKeyId", accessKeyId)
                                    joCache.put("AccessKeySecret", accessKeySecret)
                                    joCache.put("Expiration", expirationMillis)
                                    joCache.put("SecurityToken", securityToken)

                                    // The prefs key joins deviceSn, endpoint and ossFromId, for
                                    // example "online" + endpoint + "9". The else branch reads the
                                    // same key.
                                    PrefsUtil.putString(
                                        this@CustomerServiceForSignInLogin,
                                        historicalMsg.deviceSn + historicalMsg.endpoint + historicalMsg.ossFromId,
                                        joCache.toString()
                                    )

                                    // Credentials reach AppPaths only after the cached copy has
                                    // been written. Any parse error before this point is swallowed
                                    // and nothing is published.
                                    app.base.AppPaths.accessKeyId = accessKeyId
                                    app.base.AppPaths.accessKeySecret = accessKeySecret
                                    app.base.AppPaths.securityToken = securityToken
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                }
            )
        } else {
            // Reads the JSON written by the fetch branch under the same joined key.
            val result = PrefsUtil.get(
                this,
                historicalMsg.deviceSn + historicalMsg.endpoint + historicalMsg.ossFromId,
                ""
            )
            var accessKeyId = ""
            var accessKeySecret = ""
            var securityToken = ""
            // Expiration is not copied into AppPaths. If the stored text does not parse, the
            // JSONException is swallowed and AppPaths keeps its previous values.
            try {
                val cache = JSONObject(result)
                if (cache.has("AccessKeyId"))
                    accessKeyId = cache.getString("AccessKeyId")
                if (cache.has("AccessKeySecret"))
                    accessKeySecret = cache.getString("AccessKeySecret")
                if (cache.has("SecurityToken"))
                    securityToken = cache.getString("SecurityToken")

                app.base.AppPaths.accessKeyId = accessKeyId
                app.base.AppPaths.accessKeySecret = accessKeySecret
                app.base.AppPaths.securityToken = securityToken
            } catch (ignored: JSONException) {
            }
        }
    }

    private fun openGalleryPicker() {
        // The result comes back to onActivityResult as PICK_PICTURE_REQUEST, with the chosen
        // content Uri in the result Intent's data.
        val intent = Intent(Intent.ACTION_PICK, null)
        // setDataAndNormalize lower-cases the Uri scheme before the picker sees it.
        intent.setDataAndNormalize(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, PICK_PICTURE_REQUEST)
    }

    /**
     * Sets up the screen once: it wires the controls and the list, starts the history request and
     * refreshes the upload credentials.
     */
    private fun initViews() {
        // Ensures the image directory exists. The mkdirs result is not checked.
        val file = File(app.base.AppPaths.imageDir)
        if (!file.isDirectory) {
            file.mkdirs()
        }

        // Captured so the click lambdas pass this activity to the handler methods, which take it
        // as a parameter.
        val ACTIVITY = this

        findViewById<ImageButton>(R.id.send_image).setOnClickListener { v ->
            toggleImagePanel(
                ACTIVITY,
                v
            )
        }
        // The video selection panel is kept hidden here, so only the image panel can appear.
        findViewById<RelativeLayout>(R.id.select_video_views).setVisibility(View.GONE)
        findViewById<TextView>(R.id.cancel).setOnClickListener { v ->
            hideImagePanel(
                ACTIVITY,
                v
            )
        }
        findViewById<ImageView>(R.id.take_picture_img).setOnClickListener { v ->
            onTakePictureClick(
                ACTIVITY,
                v
            )
        }
        findViewById<ImageView>(R.id.select_picture_img).setOnClickListener { v ->
            onSelectPictureClick(
                ACTIVITY,
                v
            )
        }

        messagesAdapter =
            ChatMessageAdapter(messages, this)
        layoutManager = LinearLayoutManager(this)
        endlessRecyclerOnScrollListener = EndlessRecyclerOnScrollListener()

        // setHasFixedSize tells RecyclerView that item changes do not alter its own size, so a
        // change needs no full re-layout.
        findViewById<RecyclerView>(R.id.recycle_view).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycle_view).setLayoutManager(layoutManager)
        // The decoration uses a transparent drawable, so rows are separated without a visible
        // line.
        findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(
            DividerItemDecoration(
                this,
                R.drawable.transparent,
                15
            )
        )
        findViewById<RecyclerView>(R.id.recycle_view).setAdapter(messagesAdapter)
        findViewById<RecyclerView>(R.id.recycle_view).addOnScrollListener(endlessRecyclerOnScrollListener)

        findViewById<ImageButton>(R.id.send).setOnClickListener { v -> onSendClick(ACTIVITY, v) }

        // The callback fills messages from the content array, then refreshes the list and scrolls
        // to the end on the UI thread.
        api.ApiClient.instance.loadHistory(
            this,
            "0",
            object : api.ValueListener {
                override fun onValue(code: Int, data: Any?) {
                    if (code == 0) {
                        try {
                            // An empty or missing content array skips parsing, but the
                            // runOnUiThread block below still runs, so historyLoaded is set even
                            // with no history.
                            if ((data as JSONObject).has("content") && data.getJSONArray("content").length() > 0) {
                                val content = data.getJSONArray("content")

                                for (i in 0 until content.length()) {
                                    val messageInfo =
                                        com.dravivia.doorbell.bean.BeforeLoginMessage()
                                    val message = content.getJSONObject(i)
                                    if (message != null) {
                                        // message ID and app ID
                                        messageInfo.msgID = message.getLong("msg_id")
                                        messageInfo.setAppID(message.getString("app_id"))

                                        // send time
                                        var create_time = message.getString("ctime")
                                        try {
                                            // Parses ctime as UTC with the shared zonedDateFormat,
                                            // whose time zone this sets, and reformats it with
                                            // ServerConfig.dateFormat. On failure the raw server
                                            // text is kept.
                                            ServerConfig.zonedDateFormat.timeZone =
                                                TimeZone.getTimeZone("UTC")
                                            val date: Date =
                                                ServerConfig.zonedDateFormat.parse(create_time)
                                            create_time = ServerConfig.dateFormat.format(date)
                                        } catch (ignored: java.lang.Exception) {
                                        }

                                        messageInfo.setSendTime(create_time)

                                        // role
                                        messageInfo.setRole(message.getInt("role"))

                                        // is read
                                        messageInfo.setIsRead(message.getInt("is_read"))

                                        // message content
                                        if (message.has("content") && message.getJSONObject("content") != null) {
                                            messageInfo.setMsgContent(message.getJSONObject("content").getString("txt"))
                                        }
                                    }

                                    // Drops entries with a non-positive msg_id or without text,
                                    // for example a message whose content has no txt.
                                    if (messageInfo.msgID > 0 && !TextUtils.isEmpty(messageInfo.getMsgContent())) {
                                        messages.add(messageInfo)
                                    }
                                }
                            }

                            // Scrolls to the newest message, which is last in the list.
                            runOnUiThread {
                                messagesAdapter.notifyDataSetChanged()
                                findViewById<RecyclerView>(R.id.recycle_view).scrollToPosition(
                                    messages.size - 1
                                )

                                // Only the first delivery marks the latest messages read. Later
                                // reads are left to the scroll listener.
                                if (!historyLoaded) {
                                    markRecentMessagesRead()
                                    historyLoaded = true
                                }
                            }
                        } catch (e: Exception) {
                            Logger.log("before login", e.message)
                        }
                    }
                }

            }
        )

        this.refreshOssCredentials()
    }

    /**
     * Marks read the last ten messages, or all of them if there are fewer. With 25 messages the
     * range is 15..24, and with 6 it is 0..5.
     */
    private fun markRecentMessagesRead() {
        if (messages.isNotEmpty()) {
            val firstVisiblePos = 0
            val lastVisiblePos = messages.size - 1
            val start = if (messages.size > 10) messages.size - 10 else firstVisiblePos
            markMessagesRead(start, lastVisiblePos)
        }
    }

    /**
     * Posts the text. Only the message echoed back by the server is added to the list, so a failed
     * post shows nothing.
     */
    private fun sendMessage(content: String) {
        if (!TextUtils.isEmpty(content)) {
            api.ApiClient.instance.postMessage(
                this,
                content,
                object : api.ValueListener {
                    override fun onValue(code: Int, data: Any?) {
                        if (code == 0) {
                            try {
                                if ((data as JSONObject).has("content") && data.getJSONObject("content") != null) {
                                    val message = data.getJSONObject("content")
                                    val messageInfo = com.dravivia.doorbell.bean.BeforeLoginMessage()

                                    // app id
                                    messageInfo.setAppID(DoorbellApplication.appId)

                                    // send time
                                    var create_time = message.getString("ctime")
                                    try {
                                        ServerConfig.zonedDateFormat.timeZone =
                                            TimeZone.getTimeZone("UTC")
                                        val date: Date =
                                            ServerConfig.zonedDateFormat.parse(create_time)
                                        create_time = ServerConfig.dateFormat.format(date)
                                    } catch (ignored: java.lang.Exception) {
                                    }

                                    messageInfo.setSendTime(create_time)

                                    // role
                                    messageInfo.setRole(message.getInt("role"))

                                    // is read
                                    messageInfo.setIsRead(1)

                                    // message content
                                    if (message.has("content") && message.getJSONObject("content") != null) {
                                        // Here the msg_id is read from the nested content object,
                                        // whereas history entries carry msg_id at the top level.
                                        messageInfo.setMsgContent(message.getJSONObject("content").getString("txt"))
                                        messageInfo.msgID = message.getJSONObject("content").getLong("msg_id")
                                    }

                                    // Without a positive msg_id and text, the echo is silently
                                    // dropped and no refresh happens. This method is called both
                                    // from onSendClick and from upload threads.
                                    if (messageInfo.msgID > 0 && !TextUtils.isEmpty(messageInfo.getMsgContent())) {
                                        messages.add(messageInfo)

                                        runOnUiThread {
                                            messagesAdapter.notifyDataSetChanged()
                                            findViewById<RecyclerView>(R.id.recycle_view).scrollToPosition(
                                                messages.size - 1
                                            )
                                        }
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                    }

                }
            )
        }
    }

    override fun onBackPressed() {
        finish()
    }

    private fun onBackClick(activity: CustomerServiceForSignInLogin, v: View) {
        activity.finish()
    }

    private fun toggleImagePanel(activity: CustomerServiceForSignInLogin, v: View) {
        // A panel that is VISIBLE or INVISIBLE becomes GONE, and only GONE becomes VISIBLE. The
        // keyboard is hidden either way.
        if (activity.findViewById<RelativeLayout>(R.id.send_image_views).visibility == View.GONE)
            activity.findViewById<RelativeLayout>(R.id.send_image_views).visibility = View.VISIBLE
        else
            activity.findViewById<RelativeLayout>(R.id.send_image_views).visibility = View.GONE
        ToastUtil.hideKeyboard(activity)
    }

    private fun hideImagePanel(activity: CustomerServiceForSignInLogin, v: View) {
        // Only a VISIBLE panel is hidden. Any other state is left as it is.
        if (activity.findViewById<RelativeLayout>(R.id.send_image_views).visibility == View.VISIBLE)
            activity.findViewById<RelativeLayout>(R.id.send_image_views).visibility = View.GONE
    }

    private fun onTakePictureClick(activity: CustomerServiceForSignInLogin, v: View) {
        // From API 33 the camera path needs CAMERA and READ_MEDIA_IMAGES. Below that it needs both
        // storage permissions and CAMERA. If any one is missing, the whole set for that level is
        // requested.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_MEDIA_IMAGES
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // onRequestPermissionsResult acts only on the gallery codes, so after this grant
                // the camera opens on the next tap.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_IMAGES
                    ),
                    MY_TAKE_PHOTO
                )
            } else {
                launchCamera()
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    ),
                    MY_TAKE_PHOTO
                )
            } else {
                launchCamera()
            }
        }
    }

    /**
     * Reports as read the unread incoming messages (isRead 0, role 1) in the inclusive range
     * start..end. The body looks like {"msg_id":[12,15]}. Local flags change only when
     * MarkReadCallback gets a confirmation, and nothing is sent if no message qualifies.
     */
    fun markMessagesRead(start: Int, end: Int): Unit {
        // Returns early on an empty list or when end is beyond the list size.
        if (messages.size <= 0 || messages.size < end || messages.isEmpty()) {
            return
        }

        val mReadList = ArrayList<com.dravivia.doorbell.bean.BeforeLoginMessage>()
        // Built by hand. The IDs are Longs, so no quoting or escaping is needed.
        val params = StringBuilder()
        params.append("{")
        params.append("\"msg_id\":[")
        var first = true

        for (i in start..end) {
            if (messages[i].isRead == 0 && messages[i].role == 1) {
                mReadList.add(messages[i])

                // The first ID is written bare and later ones get a leading comma, so the array
                // has no trailing comma.
                if (first) {
                    params.append(messages[i].msgID)
                    first = false
                } else {
                    params.append(',').append(messages[i].msgID)
                }
            }
        }

        params.append("]}")

        if (mReadList.size > 0) {
            api.ApiClient.instance.markRead(
                this,
                params.toString(),
                CustomerServiceForSignInLogin.MarkReadCallback(mReadList, this)
            )
        }
    }

    /**
     * Receives the markRead answer. When both code and resultCode are 0, it finds each reported
     * message in the live list with indexOf and sets isRead to 1. Messages no longer in the list
     * (index -1) are skipped. On any other outcome the messages stay unread, so a later load or
     * scroll can report them again. It is a nested class, so it holds the activity explicitly.
     */
    class MarkReadCallback(private val mReadList: ArrayList<com.dravivia.doorbell.bean.BeforeLoginMessage>, private val customerService: CustomerServiceForSignInLogin) : api.ValueListener {

        override fun onValue(code: Int, data: Any?) {
            if (code == 0) {
                try {
                    if ((data as JSONObject).has("resultCode") && data.getInt("resultCode") == 0) {
                        for (i in mReadList.indices) {
                            val index = customerService.messages.indexOf(mReadList[i])

                            if (index > -1) {
                                customerService.messages[index].setIsRead(1)
                            }
                        }

                        // The refresh runs on the UI thread because adapter notifications must
                        // happen there.
                        customerService.runOnUiThread {
                            refreshAdapter(customerService)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * A full refresh, since the changed rows can be anywhere in the list.
         */
        @SuppressLint("NotifyDataSetChanged")
        private fun refreshAdapter(customerService: CustomerServiceForSignInLogin) {
            customerService.messagesAdapter.notifyDataSetChanged()
        }
    }

    private fun onSelectPictureClick(activity: CustomerServiceForSignInLogin, v: View) {
        // API 33 and later need READ_MEDIA_IMAGES and use MY_SELECT_MEDIA_PHOTO. Older versions
        // need both storage permissions and use MY_SELECT_PHOTO. In either case a full grant opens
        // the picker from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_MEDIA_IMAGES
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                    MY_SELECT_MEDIA_PHOTO
                )
            } else {
                openGalleryPicker()
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    MY_SELECT_PHOTO
                )
            } else {
                openGalleryPicker()
            }
        }
    }

    private fun onSendClick(activity: CustomerServiceForSignInLogin, v: View) {
        val content = activity.findViewById<EditText>(R.id.edit_text).text.toString()

        // Whitespace-only input is ignored and left in the field.
        if (!TextUtils.isEmpty(content) && content.trim().isNotEmpty()) {
            activity.sendMessage(content)
            // The field is cleared as soon as the post is issued, before the server answers.
            activity.findViewById<EditText>(R.id.edit_text).setText("")
        }
    }

    /**
     * Records the last visible position when a drag starts. When the scroll settles after upward
     * motion, it reports firstVisible..recorded last as read. For example, a drag starting with
     * row 40 last visible and settling with row 28 first visible calls markMessagesRead(28, 40).
     */
    inner class EndlessRecyclerOnScrollListener: RecyclerView.OnScrollListener() {
        /**
         * Follows the sign of the most recent dy only. A negative dy means the list moved toward
         * older messages.
         */
        private var scrolledUp = false
        /**
         * Captured at SCROLL_STATE_DRAGGING and used as the end of the range reported when the
         * scroll settles.
         */
        private var lastVisiblePosition = 0
        private var enabled = true

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            scrolledUp = dy < 0
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            Logger.log("onScrollStateChanged", "onScrollStateChanged=$newState")

            val manager = recyclerView.layoutManager as LinearLayoutManager?

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                manager!!.findFirstCompletelyVisibleItemPosition()

                if (scrolledUp) {
                    val firstVisiblePos = manager.findFirstVisibleItemPosition()
                    val lastVisiblePos = manager.findLastVisibleItemPosition()

                    Logger.log("onScrollStateChanged", "slidingStartLastVisiblePos=$lastVisiblePosition,fistVisiblePos=$firstVisiblePos,lastVisiblePos=$lastVisiblePos")

                    // Report the messages scrolled back over as read
                    if (lastVisiblePosition - firstVisiblePos > 0) {
                        Logger.log("before login", "上报未读消息fistVisiblePos=$firstVisiblePos" + "__lastVisiblePos=$lastVisiblePos")

                        markMessagesRead(firstVisiblePos, lastVisiblePosition)
                    }
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                lastVisiblePosition = manager!!.findLastVisibleItemPosition()
            }
        }
    }

    /**
     * Do not change the font size in the settings
     */
    override fun attachBaseContext(newBase: Context) {
        // The two version checks complement each other: above 24 a configuration context with
        // fontScale 1 replaces the base, and 24 or below is handled in getResources. Either way
        // the system font size does not scale this screen's text.
        if (Build.VERSION.SDK_INT > 24) {
            val configuration = newBase.resources.configuration
            configuration.fontScale = 1f
            super.attachBaseContext(newBase.createConfigurationContext(configuration))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Do not change the font size in the settings
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        // On 24 or below, the font scale is reset on every getResources call, so the override
        // holds even after a configuration change.
        if (Build.VERSION.SDK_INT <= 24) {
            val configuration = resources.configuration
            configuration.fontScale = 1f
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    /**
     * The file name is the current millisecond time plus .jpeg. EXTRA_OUTPUT makes the camera
     * write the full image to imageUri, which is why imageUri and imagePath are kept in fields for
     * onActivityResult.
     */
    private fun launchCamera() {
        val name = "${System.currentTimeMillis()}.jpeg"

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // From Q onward, a MediaStore row is inserted under DCIM/Doorbell and its Uri is used
        // directly, and the !! throws if the insert returns null. Before Q, a file in cameraDir is
        // exposed through CacheFileUtils.getUriForFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, "APP_PICTURE")
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name)
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg")
            contentValues.put(MediaStore.Images.Media.TITLE, name)
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Doorbell")

            imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)!!
            imagePath = CacheFileUtils.getFilePathByUri(this, imageUri)
        } else {
            val appDir = File(app.base.AppPaths.cameraDir)
            if (!appDir.exists()) {
                appDir.mkdirs()
            }

            val file = File(appDir, name)
            imagePath = file.absolutePath

            imageUri = CacheFileUtils.getUriForFile(this, file)
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(intent, TAKE_PHOTO_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // An upload happens only when the camera returns RESULT_OK and a file exists at
            // imagePath. On Q and above, a cancelled capture removes the inserted row.
            TAKE_PHOTO_REQUEST -> {
                Logger.log(">><<<", imagePath)

                // imagePath comes from the last launchCamera call in this instance.
                val imageFile = File(imagePath)

                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(imagePath) && imageFile.exists()) {
                    findViewById<RelativeLayout>(R.id.send_image_views).visibility = View.GONE

                    // The upload and the follow-up message run on a new background thread, off the
                    // main thread.
                    thread {
                        val fileName = File(imagePath).name
                        // The extension runs from the first dot, so a camera name such as
                        // 1700000000000.jpeg gives .jpeg. Camera names always contain a dot.
                        var extension = fileName.substring(fileName.indexOf("."))

                        extension = extension.lowercase(Locale.US)

                        val random = Random()
                        val r = random.nextInt(10000)

                        val appIdHash = app.base.WifiUtils.md5(DoorbellApplication.appId)
                        val time = System.currentTimeMillis()

                        // The key is day folder / md5 of the app ID _ (time + random) extension.
                        // For time 1700000000000 and r 42, the part after the underscore is
                        // 1700000000042.jpeg. The random 0..9999 offset spreads keys made in the
                        // same millisecond.
                        val objectKey = "${synchronized(dateFormat) { dateFormat.format(Date()) }}/${appIdHash}_${time + r}$extension"
                        val cache = CacheUploadTask(this@CustomerServiceForSignInLogin, imageUri)
                        cache.upload(imagePath, objectKey)

                        val filePath = "https://chat-images.example/$objectKey"
                        // The chat message wraps the uploaded object's location in img[...], and
                        // it is sent through sendMessage like typed text.
                        val content = "img[$filePath]"

                        if (!stopped) {
                            Thread.sleep(20L)
                            sendMessage(content)
                        }
                    }
                } else if (resultCode != Activity.RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !TextUtils.isEmpty(imagePath)) {
                    contentResolver.delete(imageUri, null, null)
                }
            }

            PICK_PICTURE_REQUEST -> {
                // This local imageUri hides the field, so a pick never disturbs the state of a
                // pending camera capture.
                val imageUri = data?.data

                Logger.log(">><<<", imageUri.toString())

                // A cancelled pick returns no data and ends here.
                if (imageUri == null) {
                    return
                }

                // Only a Uri that resolves to a non-empty file path is uploaded.
                val imagePath = CacheFileUtils.getFilePathByUri(this, imageUri)

                if (!TextUtils.isEmpty(imagePath)) {
                    Logger.log(">><<<", imagePath)

                    findViewById<RelativeLayout>(R.id.send_image_views).visibility = View.GONE

                    thread {
                        val fileName = File(imagePath).name
                        // A name without a dot gets no extension, so the key ends right after the
                        // number.
                        var extension = if (fileName.contains(".")) fileName.substring(fileName.indexOf(".")) else ""

                        extension = extension.lowercase(Locale.US)

                        val random = Random()
                        val r = random.nextInt(10000)
                        val appIdHash = app.base.WifiUtils.md5(DoorbellApplication.appId)
                        val time = System.currentTimeMillis()

                        val objectKey = "${synchronized(dateFormat) { dateFormat.format(Date()) }}/${appIdHash}_${time + r}$extension"
                        val cache = CacheUploadTask(this, imageUri)
                        cache.upload(imagePath, objectKey)

                        val filePath = "https://chat-images.example/$objectKey"
                        val content = "img[$filePath]"

                        if (!stopped) {
                            Thread.sleep(20L)
                            sendMessage(content)
                        }
                    }
                }
            }
        }
    }

    /**
     * The gallery opens once its permission is granted, so the tap that asked for it is not lost.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both gallery codes are accepted because which one is used depends on the API level in
        // onSelectPictureClick. Every permission must be granted, and an empty result, from an
        // interrupted request, is ignored.
        if ((requestCode == MY_SELECT_PHOTO || requestCode == MY_SELECT_MEDIA_PHOTO) && grantResults.isNotEmpty()
            && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            openGalleryPicker()
        }
    }

    /**
     * Activity-result codes and permission-request codes are separate namespaces, so
     * TAKE_PHOTO_REQUEST and MY_TAKE_PHOTO can both be 1 without clashing.
     */
    companion object {
        private const val TAKE_PHOTO_REQUEST = 1 // TAKE PHOTO
        private const val PICK_PICTURE_REQUEST = 2 // SELECT A PICTURE
        private const val MY_TAKE_PHOTO = 1
        private const val MY_SELECT_PHOTO = 2
        private const val MY_SELECT_MEDIA_PHOTO = 4
    }

}
