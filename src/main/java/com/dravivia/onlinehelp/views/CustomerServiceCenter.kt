/*
 * Runs one device's support chat screen. onCreate reads the intent, builds two MessageAdapters
 * over mMessages and mMessagesForAdvertise, and only then creates and starts
 * CustomerServiceCenterPresenter, which reports back through onMessages, onLoadFailed,
 * onSendFailed and onMessageDeleted. Row actions come in through the shared itemClick object and
 * end in the presenter, redeem or updatePromotion. A picture from the camera or the gallery
 * arrives in onActivityResult, which opens a progress dialog, stores the progress listener in
 * uploadListener and starts ImageUploadAction on a background thread. onDestroy sets isClosing
 * before it releases the presenter.
 */
package com.dravivia.onlinehelp.views

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import api.ValueListener
import app.base.AppPaths
import app.base.BaseActivity
import app.base.CacheFileUtils
import app.base.CacheUploadTask
import app.base.PrefsUtil
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.activity.CustomerServiceADDetailActivity
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.pay.PurchaseOnlineActivity
import com.dravivia.doorbell.widget.LoadingDialog
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.ToastUtil
import com.dravivia.onlinehelp.adapter.MessageAdapter
import com.dravivia.onlinehelp.bean.CloudStorage
import com.dravivia.onlinehelp.bean.Message
import com.dravivia.onlinehelp.presenter.CustomerServiceCenterPresenter
import com.dravivia.onlinehelp.widget.TalkSurvey
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.concurrent.thread

/**
 * A device's support chat (extra DEVICE_EXTRA, required). Two tabs: the service chat (tab 0), where the user writes
 * and sends pictures, and the promotions (tab 2): redeem cards, cloud-storage offers, rich-text pushes, surveys, and
 * the switch that takes promotions again once stopped. DEVICE_UNREAD_COUNT_ARRAY gives each tab's unread count (by
 * tab index); CUSTOMER_SERVICE_FROM_ADVERTISEMENT and DEVICE_ITEM_PURCHASE open the promotions tab.
 */
class CustomerServiceCenter : BaseActivity() {
    /**
     * Set from the DEVICE_EXTRA extra in onCreate; it is read for the title, for redeeming and for
     * the purchase screen.
     */
    lateinit var mDevice: Device
    /**
     * Created in onCreate after initViews, so the adapters it calls back into already exist;
     * onDestroy releases it.
     */
    lateinit var serviceCenterPresenter: CustomerServiceCenterPresenter
    /** 0 the service chat, 2 the promotions. */
    var currentTab = 0
    /** Set when the screen closes; uploads still running then send nothing. */
    var isClosing = false
    /** The day folder of an uploaded picture's name. */
    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    /**
     * Main-thread handler; onDestroy passes a null token to removeCallbacksAndMessages, which
     * drops everything still posted on it.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * The same list object that messageAdapter displays: onMessages appends to it and
     * onMessageDeleted removes from it, and each change is followed by notifyDataSetChanged.
     */
    var mMessages = ArrayList<Message>()
    var mMessagesForAdvertise = ArrayList<Message>()
    lateinit var messageAdapter: MessageAdapter
    lateinit var messageForAdvertiseAdapter: MessageAdapter

    /** The upload dialog of a camera picture (ActivityUploadProgressListener fills it). */
    var dialog: Dialog? = null
    /**
     * Bound by the uploadDialog lambda when a camera upload starts, so it is only set after the
     * first camera picture.
     */
    lateinit var uploadProgressBar: ProgressBar
    lateinit var uploadProgressTV: TextView

    /** The upload dialog of a gallery picture (CloudUploadProgressListener fills it); uploadState is 100 + percent while it shows, else 0. */
    var uploadDialog: Dialog? = null
    lateinit var uploadPB: ProgressBar
    lateinit var uploadPTV: TextView
    /**
     * 0 means no gallery upload dialog is showing; while one is, values run from 100 to 200 so
     * that applyUploadProgress can subtract 100.
     */
    var uploadState = 0
    /** Told the progress of the next upload (ImageUploadAction hands it to its task). */
    @Volatile
    var uploadListener: CacheUploadTask.ProgressListener? = null

    /**
     * Indexed by tab number, so tab 0 uses slot 0 and tab 2 uses slot 2; slots not given by the
     * intent stay 0.
     */
    private var unreadCounts = IntArray(3)
    /**
     * Written by openCamera before the camera starts; onActivityResult only uploads when a file
     * exists at this path.
     */
    private var mTempPhotoPath = ""
    /**
     * The file's content Uri that is given to the camera as EXTRA_OUTPUT; onActivityResult unwraps
     * it with !! on a camera result.
     */
    private var imageUri: Uri? = null
    private val viewCache = HashMap<Int, View>()

    /** The view with this id, looked up once. */
    fun findViewCached(id: Int): View? {
        // A view that was found is cached; a null lookup is not stored, so it is searched for
        // again on the next call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

    /** Shows an upload state (100 + percent) in the gallery upload dialog. */
    fun applyUploadProgress(state: Int) {
        // For example, a state of 145 sets the bar to 45 and the text to "45%".
        uploadPB.progress = state - 100
        uploadPTV.text = "${state - 100}%"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_service_center)
        // Assigning the field replaces any other system UI flags with just the light status bar
        // flag, which gives dark status bar icons.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The !! throws when the extra is missing, so the screen cannot open without a device.
        mDevice = intent.getParcelableExtra<Device>("DEVICE_EXTRA")!!
        // At most three counts are copied. For example, [2, 0, 5] gives a service badge of 2 and a
        // promotions badge of 5; a shorter array leaves the rest at 0.
        intent.getIntArrayExtra("DEVICE_UNREAD_COUNT_ARRAY")?.let { it.copyInto(unreadCounts, 0, 0, minOf(it.size, 3)) }
        if (intent.getBooleanExtra("CUSTOMER_SERVICE_FROM_ADVERTISEMENT", false) || intent.getBooleanExtra("DEVICE_ITEM_PURCHASE", false)) {
            currentTab = 2
        }
        // Stays true until onDestroy clears it.
        DoorbellApplication.isDialogueActivityOnTopNow = true
        // Stays up until onMessages or onLoadFailed dismisses it, or until onDestroy.
        LoadingDialog.show(this, R.string.loading)
        initViews()
        serviceCenterPresenter = CustomerServiceCenterPresenter(this, mDevice)
        serviceCenterPresenter.start()
    }

    /**
     * isClosing is set first, so uploads still running stop sending before the presenter is
     * released.
     */
    override fun onDestroy() {
        isClosing = true
        DoorbellApplication.isDialogueActivityOnTopNow = false
        serviceCenterPresenter.release()
        // Both adapters stop their countdown timers, so neither keeps ticking after the screen
        // closes.
        messageAdapter.pauseDownCountTimer()
        messageForAdvertiseAdapter.pauseDownCountTimer()
        handler.removeCallbacksAndMessages(null)
        LoadingDialog.dismiss()
        super.onDestroy()
    }

    private fun initViews() {
        (findViewCached(R.id.activity_title) as TextView).text = mDevice.name
        (findViewCached(R.id.btn_left) as ImageButton).setOnClickListener { finish() }

        // Both adapters share itemClick and allow long clicks on talks; only the list they display
        // differs.
        messageAdapter = MessageAdapter(mMessages, itemClick, this)
        messageAdapter.setTalkLongClick(true)
        messageForAdvertiseAdapter = MessageAdapter(mMessagesForAdvertise, itemClick, this)
        messageForAdvertiseAdapter.setTalkLongClick(true)
        for ((id, adapter) in listOf(R.id.recycle_view_service to messageAdapter, R.id.recycle_view_advertise to messageForAdvertiseAdapter)) {
            val list = findViewCached(id) as RecyclerView
            list.layoutManager = LinearLayoutManager(this)
            list.adapter = adapter
        }

        (findViewCached(R.id.tab_service) as TextView).setOnClickListener { showTab(0) }
        (findViewCached(R.id.tab_advertise) as TextView).setOnClickListener { showTab(2) }

        (findViewCached(R.id.send) as ImageButton).setOnClickListener {
            val edit = findViewCached(R.id.edit_text) as EditText
            val content = edit.text.toString()
            // Text that is only whitespace is not sent, but other text is sent untrimmed. The
            // current tab is passed along, and since the input bar shows only on tab 0, it is the
            // service chat.
            if (content.trim().isNotEmpty()) {
                serviceCenterPresenter.sendMessage(currentTab, content)
                edit.setText("")
            }
        }
        (findViewCached(R.id.send_image) as ImageButton).setOnClickListener {
            findViewCached(R.id.send_image_views)!!.visibility = View.VISIBLE
        }
        (findViewCached(R.id.cancel) as TextView).setOnClickListener {
            findViewCached(R.id.send_image_views)!!.visibility = View.GONE
        }
        (findViewCached(R.id.take_picture) as TextView).setOnClickListener {
            findViewCached(R.id.send_image_views)!!.visibility = View.GONE
            // Without the camera permission, it is requested with TAKE_PICTURE as the request
            // code, and onRequestPermissionsResult opens the camera once the permission is
            // granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), TAKE_PICTURE)
            }
        }
        (findViewCached(R.id.select_picture) as TextView).setOnClickListener {
            findViewCached(R.id.send_image_views)!!.visibility = View.GONE
            openGallery()
        }

        (findViewCached(R.id.promotion_sw) as Switch).setOnCheckedChangeListener { buttonView, isChecked ->
            // Only the user's own touch counts; checking it takes promotions again (0).
            if (buttonView.isPressed && isChecked) updatePromotion(0)
        }
        // Applies the starting tab, which is 2 when onCreate saw one of the promotion flags.
        showTab(currentTab)
    }

    /** Shows the tab's list, and the input bar (service) or the promotion switch (promotions, while they are stopped). */
    private fun showTab(tab: Int) {
        currentTab = tab
        // Opening a tab clears its unread count, so its badge hides right away.
        unreadCounts[tab] = 0
        findViewCached(R.id.recycle_view_service)!!.visibility = if (tab == 0) View.VISIBLE else View.GONE
        findViewCached(R.id.recycle_view_advertise)!!.visibility = if (tab == 2) View.VISIBLE else View.GONE
        findViewCached(R.id.send_msg_views)!!.visibility = if (tab == 0) View.VISIBLE else View.GONE
        (findViewCached(R.id.tab_service) as TextView).isSelected = tab == 0
        (findViewCached(R.id.tab_advertise) as TextView).isSelected = tab == 2
        (findViewCached(R.id.promotion_layout) as LinearLayout).visibility =
            if (tab == 2 && DoorbellApplication.mPromotionState != 0) View.VISIBLE else View.GONE
        showUnread(R.id.service_unread, unreadCounts[0])
        showUnread(R.id.advertise_unread, unreadCounts[2])
    }

    /**
     * A count of 0 or less hides the badge; otherwise the badge shows the number.
     */
    private fun showUnread(id: Int, count: Int) {
        val badge = findViewCached(id) as TextView
        badge.text = count.toString()
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /** New rows from the presenter, by tab. */
    fun onMessages(service: List<Message>, advertise: List<Message>) {
        // The first delivery of rows ends the loading dialog that onCreate opened.
        LoadingDialog.dismiss()
        // Each Quad is taken apart in constructor order: the new rows, the backing list, its
        // adapter and its RecyclerView id.
        for ((rows, list, adapter, id) in listOf(
            Quad(service, mMessages, messageAdapter, R.id.recycle_view_service),
            Quad(advertise, mMessagesForAdvertise, messageForAdvertiseAdapter, R.id.recycle_view_advertise)
        )) {
            // An empty batch leaves its tab untouched; otherwise the rows are appended and the
            // list scrolls to its last, newest row.
            if (rows.isEmpty()) continue
            list.addAll(rows)
            adapter.notifyDataSetChanged()
            (findViewCached(id) as RecyclerView).scrollToPosition(list.size - 1)
        }
    }

    private data class Quad(val rows: List<Message>, val list: ArrayList<Message>, val adapter: MessageAdapter, val id: Int)

    fun onLoadFailed() {
        LoadingDialog.dismiss()
    }

    fun onSendFailed() {
        runOnUiThread { ToastUtil.showToastRes(this, R.string.aiwit_service_center_send_failed, 0) }
    }

    fun onMessageDeleted(message: Message) {
        // The message is removed from whichever list holds it, and only an adapter whose list
        // changed is refreshed.
        if (mMessages.remove(message)) messageAdapter.notifyDataSetChanged()
        if (mMessagesForAdvertise.remove(message)) messageForAdvertiseAdapter.notifyDataSetChanged()
    }

    /** Asks the server to take (0) or stop (1) promotion messages; PromotionToggleCallback shows the outcome. */
    fun updatePromotion(status: Int) {
        LoadingDialog2.showThemed(this, R.string.loading_data, true)
        ApiClient.instance.updatePromotion(this, status, PromotionToggleCallback(status, this))
    }

    /** Redeems the card's code for this device and says how it went; a redeemed card is asked for again. */
    private fun redeem(code: String) {
        // Spaces are removed, the text is uppercased and the prefix is dropped. For example,
        // "CodeSN: ab12 cd34 ef56" becomes "AB12CD34EF56", which has 12 characters; any other
        // length returns without telling the user.
        val trim = code.replace(" ", "").uppercase(Locale.US).replace("CODESN:", "")
        if (trim.length != 12) return
        LoadingDialog2.showThemed(this, R.string.loading_data, true)
        ApiClient.instance.redeemCode(this, trim, mDevice.sn, object : ValueListener {
            override fun onValue(code: Int, value: Any?) {
                LoadingDialog2.dismiss()
                // A failed request and a missing resultCode both become -1 and fall to the default
                // message; each pair of server codes shares one message.
                val message = when (if (code == 0) (value as JSONObject).optInt("resultCode", -1) else -1) {
                    0 -> R.string.redeem_success
                    10203, 10079 -> R.string.general_0x000d122b
                    10100, 10006 -> R.string.general_0x000d12ac
                    else -> R.string.general_0x000d12a4
                }
                // On success, the code is dropped from redeemConfigs, and advertise cards whose id
                // matches it in uppercase get isAsync cleared, so the list can redraw them.
                if (message == R.string.redeem_success) {
                    DoorbellApplication.redeemConfigs.remove(trim)
                    for (m in mMessagesForAdvertise) if (m.cloudStorageCard.cardId.uppercase(Locale.US) == trim) m.isAsync = false
                    messageForAdvertiseAdapter.notifyDataSetChanged()
                }
                // A dialog titled with the outcome shows whatever the result.
                AlertDialog.Builder(this@CustomerServiceCenter).setTitle(message).setPositiveButton(R.string.btn_text_yes, null).show()
            }
        })
    }

    /**
     * Shared by both adapters, so a handler that needs a tab reads currentTab.
     */
    private val itemClick = object : MessageAdapter.OnItemClick {
        /** Buying opens the purchase screen with the offer. */
        override fun onCloudStorageClick(cloudStorage: CloudStorage) {
            val intent = Intent(this@CustomerServiceCenter, PurchaseOnlineActivity::class.java)
            intent.putExtra("cloudStorage", cloudStorage)
            intent.putExtra("DEVICE_EXTRA", mDevice)
            startActivity(intent)
        }

        // The content is redeemed whatever res is; redeem ignores codes that are not 12 characters
        // long after cleanup.
        override fun onResult(res: Int, content: String) {
            redeem(content)
        }

        /** type: 0 copy, 1 delete, 2 select several, 3 redeem. */
        override fun onLongClick(talk: Message, type: Int, position: Int) {
            when (type) {
                0 -> {
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("text/plain", talk.contentTXT))
                    ToastUtil.showToast(this@CustomerServiceCenter, R.string.have_copied, 0)
                }
                1 -> serviceCenterPresenter.delete(talk)
                2 -> {
                    // Multi-select is toggled on the list of the tab now showing.
                    val adapter = if (currentTab == 2) messageForAdvertiseAdapter else messageAdapter
                    adapter.setSeleteMoreTalk(!adapter.isSelectMore)
                }
                3 -> redeem(talk.contentTXT)
            }
        }

        /** The answer to a row's question (1 yes, 0 no) is kept, so its buttons go. */
        override fun onShowButtomClick(vls: Int, mid: Long) {
            // The key holds only the row's mid and a value of true; vls is not stored. Both
            // adapters are refreshed because the row may be in either list.
            PrefsUtil.putBoolean(this@CustomerServiceCenter, "CUSTOMER_AGREEN_INFO_MID_$mid", true)
            messageAdapter.notifyDataSetChanged()
            messageForAdvertiseAdapter.notifyDataSetChanged()
        }

        override fun onJumpUrlClick(url: String) {
            startActivity(Intent(this@CustomerServiceCenter, CustomerServiceADDetailActivity::class.java).putExtra("jump_url", url))
        }

        override fun onNotifySwitchClick(vls: Int) {
            updatePromotion(vls)
        }

        /** The survey row shows the answer; it is not sent anywhere. */
        override fun onSurveyClick(survey: TalkSurvey) {
        }

        override fun onOwnerSurveyClick(survey: TalkSurvey) {
        }
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, SELECT_PICTURE)
    }

    private fun openCamera() {
        // The photo folder is created when needed, and the file is named by the current time in
        // milliseconds, so each shot gets its own path.
        val dir = File(AppPaths.photoDir)
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, "${System.currentTimeMillis()}.jpeg")
        mTempPhotoPath = file.absolutePath
        imageUri = CacheFileUtils.getUriForFile(this, file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(intent, TAKE_PICTURE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked, since only the camera permission is requested
        // under this code.
        if (requestCode == TAKE_PICTURE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) openCamera()
    }

    /** A picture taken or picked is uploaded (with its progress dialog) and sent as "img[address]". */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera or picker returns here, with no dialog and no upload.
        if (resultCode != RESULT_OK) return
        if (requestCode == TAKE_PICTURE && File(mTempPhotoPath).exists()) {
            // Camera uploads use dialog and its views, while gallery uploads use uploadDialog and
            // its views, so each listener fills its own pair.
            dialog = uploadDialog { bar, text -> uploadProgressBar = bar; uploadProgressTV = text }
            upload(mTempPhotoPath, imageUri!!, ActivityUploadProgressListener(this))
        } else if (requestCode == SELECT_PICTURE) {
            // A result without a Uri, or a Uri that resolves to no file path, is dropped before
            // any dialog shows.
            val uri = data?.data ?: return
            val path = CacheFileUtils.getFilePathByUri(this, uri)
            if (TextUtils.isEmpty(path)) return
            uploadDialog = uploadDialog { bar, text -> uploadPB = bar; uploadPTV = text }
            upload(path, uri, CloudUploadProgressListener(this))
        }
    }

    private fun upload(path: String, uri: Uri, listener: CacheUploadTask.ProgressListener) {
        // Stored before the thread starts, and volatile, so the background upload sees the
        // listener it is meant to use.
        uploadListener = listener
        // ImageUploadAction is the thread's body, and the thread starts at once.
        thread(block = ImageUploadAction(path, this, uri))
    }

    private fun uploadDialog(bind: (ProgressBar, TextView) -> Unit): Dialog {
        // The dialog cannot be cancelled by the user and is shown at once; nothing here dismisses
        // it.
        val view = layoutInflater.inflate(R.layout.dialog_upload_progress, null)
        bind(view.findViewById(R.id.upload_progress), view.findViewById(R.id.upload_progress_tv))
        return Dialog(this).apply {
            setContentView(view)
            setCancelable(false)
            show()
        }
    }

    companion object {
        /**
         * TAKE_PICTURE also serves as the camera permission request code, which
         * onRequestPermissionsResult checks.
         */
        private const val TAKE_PICTURE = 1
        private const val SELECT_PICTURE = 2
    }
}
