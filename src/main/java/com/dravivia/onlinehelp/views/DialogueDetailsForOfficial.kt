/*
 * Shows one support conversation split into two tabs, a service list and a develop list, each with
 * its own RecyclerView, TalkAdapter and PagingScrollListener. A DialoguePresenter built in
 * onCreate feeds both lists: cached talks seed them, then its Listener callbacks route each Talk
 * by msgType (1 to develop, anything else to service) and apply the list edits on the UI thread.
 * Tab clicks switch the presenter's mode, and that mode decides which list keyboard scrolling,
 * scroll tracking and paging act on. Camera or gallery images are uploaded on a worker thread and
 * sent as an "img[path]" text once a global upload flag is set. onDestroy broadcasts the last
 * message and releases the presenter.
 */
package com.dravivia.onlinehelp.views

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.TalkAdapter

import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.R
import app.base.AppPaths
import app.base.BaseActivity
import app.base.CacheFileUtils
import app.base.CacheUploadTask
import app.base.Logger
import com.dravivia.doorbell.widget.DividerItemDecoration
import com.dravivia.onlinehelp.bean.Question
import com.dravivia.onlinehelp.bean.Talk
import com.dravivia.onlinehelp.presenter.DialoguePresenter
import com.dravivia.onlinehelp.widget.EPSoftKeyBoardListener

import java.io.File

import kotlin.concurrent.thread

/**
 * serviceTalks and developTalks are the backing lists handed to the two adapters. Every change to
 * them is followed by notifyDataSetChanged on the matching adapter so the RecyclerView never reads
 * a list that differs from what it was told.
 */
class DialogueDetailsForOfficial : BaseActivity() {
    /**
     * Created in onCreate before initViews runs, because initViews reads cached talks from it and
     * calls loadHistory.
     */
    lateinit var dialoguePresenter: DialoguePresenter
    private lateinit var question: Question
    private lateinit var serviceAdapter: TalkAdapter
    private lateinit var developAdapter: TalkAdapter

    private lateinit var serviceLayoutManager: LinearLayoutManager
    private lateinit var developLayoutManager: LinearLayoutManager

    private lateinit var serviceScrollListener:PagingScrollListener
    private lateinit var developScrollListener:PagingScrollListener

    /**
     * Holds the content of the newest talk added or received this session. It stays empty if
     * neither callback fires, and onDestroy broadcasts it as is.
     */
    var lastContent: String = ""

    private lateinit var softKeyBoardListener: EPSoftKeyBoardListener

    var serviceTalks: ArrayList<Talk> = arrayListOf()
    var developTalks: ArrayList<Talk> = arrayListOf()

    /**
     * The presenter may call these from any thread, so each list mutation is wrapped in
     * runOnUiThread. The lists are then only changed on the same thread that reads them during
     * layout.
     */
    private val presenterListener = object : DialoguePresenter.Listener {
        override fun onHistoryLoaded(talks: List<Talk>?) {
        }

        // A talk with msgType 1 goes to the develop list and any other value goes to service.
        // After the append, that list scrolls to its new last item.
        override fun onTalkAdded(talk: Talk) {
            runOnUiThread {
                if (talk.msgType == 1) {
                    developTalks.add(talk)
                    developAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.recycle_view_develop).scrollToPosition(developTalks.size - 1)
                } else {
                    serviceTalks.add(talk)
                    serviceAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.recycle_view_service).scrollToPosition(serviceTalks.size - 1)
                }

                lastContent = talk.content
            }
        }

        // Null and empty batches return early so no UI work is posted. Splitting happens on the
        // calling thread and only the append runs on the UI thread; for msgTypes [0, 1, 2] the
        // service list gets the first and third talks and develop gets the second.
        override fun onTalksLoaded(talks: List<Talk>?) {
            talks ?: return

            if (talks.isEmpty()) {
                return
            }

            // This local developTalks shadows the field of the same name, which is why the append
            // below qualifies the field with this@DialogueDetailsForOfficial.
            val dialogTalks = ArrayList<Talk>()
            val developTalks = ArrayList<Talk>()

            for (i in talks.indices) {
                if (talks[i].msgType == 1) {
                    developTalks.add(talks[i])
                } else {
                    dialogTalks.add(talks[i])
                }
            }

            // Each list is notified and scrolled only when its batch is non-empty, so a batch that
            // only has service talks leaves the develop list's scroll position alone.
            runOnUiThread {
                if (dialogTalks.isNotEmpty()) {
                    serviceTalks.addAll(dialogTalks)
                    serviceAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.recycle_view_service).scrollToPosition(serviceTalks.size - 1)
                }

                if (developTalks.isNotEmpty()) {
                    this@DialogueDetailsForOfficial.developTalks.addAll(developTalks)
                    developAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.recycle_view_develop).scrollToPosition(this@DialogueDetailsForOfficial.developTalks.size - 1)
                }
            }
        }

        // The talk's tab is not known here, so both lists are checked. Removal relies on Talk
        // equality, and a null talk matches nothing unless a list holds a null.
        override fun onTalkRemoved(talk: Talk?) {
            runOnUiThread {
                if (developTalks.contains(talk)) {
                    developTalks.remove(talk)
                    developAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.recycle_view_develop).scrollToPosition(developTalks.size - 1)
                }

                if (serviceTalks.contains(talk)) {
                    serviceTalks.remove(talk)
                    serviceAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.recycle_view_service).scrollToPosition(serviceTalks.size - 1)
                }
            }
        }

        // Same routing as onTalkAdded. The latest content also updates lastContent for the
        // broadcast in onDestroy.
        override fun onTalkReceived(talk: Talk) {
            runOnUiThread {
                if (talk.msgType == 1) {
                    developTalks.add(talk)
                    developAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.recycle_view_develop).scrollToPosition(developTalks.size - 1)
                } else {
                    serviceTalks.add(talk)
                    serviceAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.recycle_view_service).scrollToPosition(serviceTalks.size - 1)
                }

                lastContent = talk.content
            }
        }
    }

    /**
     * photoUri is the content URI passed to the camera app. tempPhotoPath is the matching file
     * path that onActivityResult uploads, and it is saved across recreation in
     * onSaveInstanceState.
     */
    private var photoUri: Uri? = null
    private lateinit var tempPhotoPath: String
    @Volatile
    private var destroyed = false

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        // Logs keyboard height changes. On show it scrolls the list of the current tab to its last
        // item, guarded by a size check so an empty list never gets scrollToPosition(-1).
        softKeyBoardListener = EPSoftKeyBoardListener(this)
        softKeyBoardListener.addOnSoftKeyBoardChangeListener(object : EPSoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardHide(h: Int) {
                Logger.debug(">>>kb", "hide=$h")
            }

            override fun keyBoardShow(h: Int) {
                Logger.debug(">>>kb", "show=$h")

                // Mode 0 is the service tab, as set by showServicePage; any other mode is treated
                // as develop.
                if(dialoguePresenter.mode == 0){
                    if(serviceTalks.size > 0){
                        findViewById<RecyclerView>(R.id.recycle_view_service).scrollToPosition(serviceTalks.size - 1)
                    }
                }else{
                    if(developTalks.size > 0){
                        findViewById<RecyclerView>(R.id.recycle_view_develop).scrollToPosition(developTalks.size - 1)
                    }
                }
            }
        })

        findViewById<ImageButton>(R.id.btn_right).visibility = View.INVISIBLE

        findViewById<ImageView>(R.id.device_img).setImageResource(DoorbellApplication.getDefaultDeviceImage(question.oem, false))
        findViewById<TextView>(R.id.device_version).text = "${question.devName}(${question.devFirmware})"
        findViewById<TextView>(R.id.app_version).text = question.appVersion
        findViewById<TextView>(R.id.device_sn).text = question.deviceSN

        findViewById<ImageButton>(R.id.btn_left).setOnClickListener { finish() }

        // Blank input is ignored. Otherwise the text goes to the presenter and the field is
        // cleared. The message shows up in a list only through the listener callbacks.
        findViewById<ImageButton>(R.id.send).setOnClickListener {
            val content = findViewById<EditText>(R.id.edit_text).text.toString()

            if (!TextUtils.isEmpty(content)) {
                dialoguePresenter.sendText(content)
                findViewById<EditText>(R.id.edit_text).setText("")
            }
        }

        // In MODE_SIMPLE the input row is hidden on the service tab. The develop tab's click
        // handler always shows it again.
        if(DoorbellApplication.appMode == DoorbellApplication.MODE_SIMPLE){
            findViewById<RelativeLayout>(R.id.send_msg_views).visibility = View.GONE
        }else{
            findViewById<RelativeLayout>(R.id.send_msg_views).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.service_page).setOnClickListener {
            showServicePage()

            findViewById<RecyclerView>(R.id.recycle_view_service).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycle_view_develop).visibility = View.GONE

            if(DoorbellApplication.appMode == DoorbellApplication.MODE_SIMPLE){
                findViewById<RelativeLayout>(R.id.send_msg_views).visibility = View.GONE
            }else{
                findViewById<RelativeLayout>(R.id.send_msg_views).visibility = View.VISIBLE
            }
        }

        // Switching tabs changes presenter mode first, then visibility. The mode is what routes
        // keyboard scrolling and paging to this list.
        findViewById<TextView>(R.id.develop_page).setOnClickListener {
            showDevelopPage()

            findViewById<RecyclerView>(R.id.recycle_view_service).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycle_view_develop).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.send_msg_views).visibility = View.VISIBLE
        }

        // Both lists get a separate adapter, scroll listener and layout manager. Both scroll
        // listeners share the same paging flags and choose their list by presenter mode rather
        // than by the RecyclerView they are attached to.
        var callback = TalkAdapter.forService()
        serviceAdapter = TalkAdapter(serviceTalks, ServiceTalkCallback(), callback)

        serviceScrollListener = PagingScrollListener()
        findViewById<RecyclerView>(R.id.recycle_view_service).addOnScrollListener(serviceScrollListener)

        serviceLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycle_view_service).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycle_view_service).layoutManager = serviceLayoutManager
        findViewById<RecyclerView>(R.id.recycle_view_service).addItemDecoration(
            DividerItemDecoration(
                this, com.dravivia.aiwit.R.color.trans_color, 15
            )
        )
        findViewById<RecyclerView>(R.id.recycle_view_service).adapter = serviceAdapter

        developAdapter = TalkAdapter(developTalks, DevelopTalkCallback(), TalkAdapter.forDevelop())

        developScrollListener = PagingScrollListener()
        findViewById<RecyclerView>(R.id.recycle_view_develop).addOnScrollListener(developScrollListener)

        developLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycle_view_develop).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycle_view_develop).layoutManager = developLayoutManager
        findViewById<RecyclerView>(R.id.recycle_view_develop).addItemDecoration(
            DividerItemDecoration(
                this, com.dravivia.aiwit.R.color.trans_color, 15
            )
        )
        findViewById<RecyclerView>(R.id.recycle_view_develop).adapter = developAdapter


        // Cached talks are shown at once, before loadHistory runs, so the screen is not empty
        // while history loads. getTalks may return null, which leaves the list as it is.
        var cachedService = dialoguePresenter.getTalks(0)
        if (cachedService != null && !cachedService.isEmpty()) {
            serviceTalks.addAll(cachedService)
            serviceAdapter.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.recycle_view_service).scrollToPosition(serviceTalks.size - 1)

            // Logs chat id, content and time for each cached service talk, read back from
            // serviceTalks by index.
            for(i in 0 until cachedService!!.size) {
                Logger.log(">>=", "id=" + serviceTalks[i].chatID + "_" + serviceTalks[i].content + "_" + serviceTalks[i].ctime)
            }
        }

        var cachedDevelop = dialoguePresenter.getTalks(1)
        if (cachedDevelop != null && !cachedDevelop.isEmpty()) {
            developTalks.addAll(cachedDevelop)
            developAdapter.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.recycle_view_develop).scrollToPosition(developTalks.size - 1)
        }

        // Results arrive later through the listener, mostly through onTalksLoaded, which appends
        // to whatever the cache already put in the lists.
        dialoguePresenter.loadHistory()

        findViewById<ImageButton>(R.id.send_image).setOnClickListener {
            if(findViewById<RelativeLayout>(R.id.send_image_views).visibility == View.GONE) {
                findViewById<RelativeLayout>(R.id.send_image_views).visibility = View.VISIBLE
            }
        }

        findViewById<TextView>(R.id.cancel).setOnClickListener {
            if(findViewById<RelativeLayout>(R.id.send_image_views).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.send_image_views).visibility = View.GONE
            }
        }

        // The camera path needs both storage read and camera permission. If either is missing,
        // request code 1 asks for both, and onRequestPermissionsResult opens the camera only when
        // both are granted.
        findViewById<TextView>(R.id.take_picture).setOnClickListener {
            findViewById<RelativeLayout>(R.id.send_image_views).visibility = View.GONE

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            ) {
                openCamera()
            }else{
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                    1)
            }
        }

        // The gallery needs only storage read permission; request code 2 is used when it is
        // missing.
        findViewById<TextView>(R.id.select_picture).setOnClickListener {
            findViewById<RelativeLayout>(R.id.send_image_views).visibility = View.GONE

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    2
                )
            } else {
                pickImage()
            }
        }
    }

    /**
     * Highlights the left tab, resets the right one and sets presenter mode 0. showDevelopPage
     * mirrors this with mode 1.
     */
    private fun showServicePage() {
        findViewById<TextView>(R.id.service_page).background = getDrawable(com.dravivia.aiwit.R.drawable.online_help_half_round_left_sel)
        findViewById<TextView>(R.id.service_page).setTextColor(resources.getColor(com.dravivia.aiwit.R.color.white))

        findViewById<TextView>(R.id.develop_page).background = getDrawable(com.dravivia.aiwit.R.drawable.online_help_half_round_right_nor)
        findViewById<TextView>(R.id.develop_page).setTextColor(resources.getColor(com.dravivia.aiwit.R.color.black))

        dialoguePresenter.setMode(0)

    }

    private fun showDevelopPage() {
        findViewById<TextView>(R.id.service_page).background = getDrawable(com.dravivia.aiwit.R.drawable.online_help_half_round_left_nor)
        findViewById<TextView>(R.id.service_page).setTextColor(resources.getColor(com.dravivia.aiwit.R.color.black))

        findViewById<TextView>(R.id.develop_page).background = getDrawable(com.dravivia.aiwit.R.drawable.online_help_half_round_right_sel)
        findViewById<TextView>(R.id.develop_page).setTextColor(resources.getColor(com.dravivia.aiwit.R.color.white))

        dialoguePresenter.setMode(1)
    }

    /**
     * Opens an image picker over external media. Request code 2 ties the result to the gallery
     * branch of onActivityResult.
     */
    private fun pickImage() {
        val picIntent = Intent(Intent.ACTION_PICK, null)
        picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(picIntent, 2)
    }

    /**
     * Creates the photo directory if needed and gives the camera a fresh output file. It stores
     * the path before launching, because the result intent carries no image data when EXTRA_OUTPUT
     * is set.
     */
    private fun openCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        val photoPath = AppPaths.photoDir
        val dir = File(photoPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // A timestamped name, for example 1700000000000.jpeg, so each capture gets its own file.
        val fileName = "${System.currentTimeMillis()}.jpeg"
        val file = File(dir, fileName)
        tempPhotoPath = file.absolutePath
        photoUri = CacheFileUtils.getUriForFile(this, file)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        startActivityForResult(cameraIntent, 1)
    }

    /**
     * Request 1 is the camera and request 2 is the gallery. Both upload on a background thread and
     * then poll DoorbellApplication.isUploadFinished every 20 ms before sending the message
     * "img[path]" through the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        var pictureUri: Uri? = null

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Logger.log(">><<<", tempPhotoPath)

            // A media scanner broadcast for the new file so other apps that list images can see
            // it.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(File(tempPhotoPath))

            intent.data = uri
            sendBroadcast(intent)

            if (!TextUtils.isEmpty(tempPhotoPath)) {
                // Encoding runs off the UI thread. The thread then polls every 20 ms until
                // DoorbellApplication.isUploadFinished is set and sends "img[path]" once. If the
                // activity is destroyed first, it exits without sending.
                thread {
                    val path = CacheUploadTask(this, uri).upload(tempPhotoPath)
                    val imgStr = "img[$path]"

                    while (!destroyed) {
                        Thread.sleep(20)
                        if (DoorbellApplication.isUploadFinished) {
                            dialoguePresenter.sendText(imgStr)
                            break
                        }
                    }
                }
            }
        } else if (requestCode == 2) {
            // The gallery branch does not check resultCode. A cancelled pick usually brings no
            // data, so the null check below is what ends it.
            pictureUri = data?.data

            Logger.log(">><<<", pictureUri.toString())

            if (pictureUri == null) {
                return
            }

            // Resolves the content URI to a file path for the upload task. An empty result skips
            // the upload.
            val imagePath: String = CacheFileUtils.getFilePathByUri(this, pictureUri!!)

            if (!TextUtils.isEmpty(imagePath)) {
                Logger.log(">><<<", imagePath)
                thread {
                    val path = CacheUploadTask(this, pictureUri!!).upload(imagePath)
                    val imgStr = "img[$path]"

                    while (!destroyed) {
                        Thread.sleep(20)
                        if (DoorbellApplication.isUploadFinished) {
                            dialoguePresenter.sendText(imgStr)
                            break
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restores the camera output path saved in onSaveInstanceState, so a photo taken after the
        // activity was recreated can still be found in onActivityResult.
        setContentView(com.dravivia.aiwit.R.layout.activity_online_help_dialogue_details_official)
        savedInstanceState?.getString("temp_photo_path")?.let { tempPhotoPath = it }

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // The question extra is required; the !! throws if the launching intent leaves it out. It
        // must be set before initViews, which fills the header from it.
        question = intent.getParcelableExtra<Question>("EXTRA_QUESTION")!!
        dialoguePresenter = DialoguePresenter(question, this, presenterListener)

        // start() runs before initViews builds the adapters. The listener callbacks reach the
        // adapters only inside runOnUiThread, which these lines also run on.
        dialoguePresenter.start()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set first so that pending upload threads leave their polling loops instead of sending
        // after teardown.
        destroyed = true

        // Reports the last message content and question id to broadcast receivers under the action
        // "EXTRA_LAST_CHAT_CONTENT".
        val intent = Intent()
        intent.putExtra("lastContent", lastContent)
        intent.putExtra("questionId", question.questionId)
        intent.action = "EXTRA_LAST_CHAT_CONTENT"
        sendBroadcast(intent)

        dialoguePresenter.release()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved only when openCamera has run; reading an uninitialised lateinit property would
        // throw.
        if (::tempPhotoPath.isInitialized) {
            outState.putString("temp_photo_path", tempPhotoPath)
        }
    }

    /**
     * Request 1 is the camera pair and needs exactly two grants. Request 2 goes straight to
     * pickImage without reading grantResults.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> {
                if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera()
                }
            }
            2 -> {
                pickImage()
            }
            else -> {
            }
        }
    }

    /**
     * Loads older talks when a list comes to rest with its first item fully visible after an
     * upward scroll. The older talks are prepended to the list for the current presenter mode.
     */
    inner class PagingScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val firstCompletelyVisibleItemPosition =
                    layoutManager!!.findFirstCompletelyVisibleItemPosition()

                // Position 0 can only be reported when the list has at least one item, so
                // serviceTalks[0] is safe to read. Its chatID marks where older talks should
                // start.
                if (firstCompletelyVisibleItemPosition == 0 && dialoguePresenter.mode == 0 && serviceScrollingUp && serviceHasMore) {
                    // loadMoreTalks returns its result directly, so paging runs on the UI thread.
                    // A null or empty result sets serviceHasMore to false, and this list pages no
                    // further for the life of the activity.
                    val more = dialoguePresenter.loadMoreTalks(0, serviceTalks[0].chatID)
                    if(more != null && !more.isEmpty()){
                        serviceTalks.addAll(0, more)
                        serviceAdapter.notifyDataSetChanged()
                    }else{
                        serviceHasMore = false
                    }
                }else{
                    // Same paging for the develop list when the mode is not 0, keyed on
                    // developTalks[0].chatID and stopped by developHasMore.
                    if(firstCompletelyVisibleItemPosition == 0 && dialoguePresenter.mode != 0 && developScrollingUp && developHasMore){
                        var more = dialoguePresenter.loadMoreTalks(1, developTalks[0].chatID)
                        if(more != null && more != null && !more.isEmpty()){
                            developTalks.addAll(0, more!!)
                            developAdapter.notifyDataSetChanged()
                        }else{
                            developHasMore = false
                        }
                    }
                }
            }
        }

        /**
         * Records only the direction of the latest scroll step for the list of the current mode.
         * For example, dy = -8 sets the flag to true, while 0 or any positive dy sets it to false.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if(dialoguePresenter.mode == 0){
                serviceScrollingUp = if (dy < 0) true else false
            }else{
                developScrollingUp = if (dy < 0) true else false
            }
        }
    }

    /**
     * Start as true, and each one turns false the first time paging for its list comes back null
     * or empty.
     */
    var serviceHasMore = true
    var developHasMore = true

    /**
     * Set in onScrolled and read when scrolling goes idle, so paging fires only when the list was
     * last moving toward its top.
     */
    var serviceScrollingUp = false
    var developScrollingUp = false
}
