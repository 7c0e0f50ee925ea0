/*
 * Runs a support chat for one device. onCreate reads the device from the intent, copies its name,
 * oem and serial into question, shows a loading dialog and posts the question to the server before
 * initViews wires up the screen. Only after a reply with code 0, which adds firmware, question id,
 * oem and name, is mDialoguePresenter built, started and asked for history. Its Listener callbacks
 * add, remove or replace entries in mTalks, the list the TalkAdapter renders. Camera and gallery
 * images are uploaded on a background thread and sent as an img[...] text once a global upload
 * flag turns true, while the promotion switch and redeem codes go through ApiClient callbacks that
 * hop back to the UI thread.
 */
package com.dravivia.onlinehelp.views

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.DividerItemDecoration
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.ToastUtil
import com.dravivia.onlinehelp.bean.Question
import com.dravivia.onlinehelp.bean.Talk
import com.dravivia.onlinehelp.presenter.DialoguePresenter
import com.dravivia.onlinehelp.widget.EPSoftKeyBoardListener

import app.base.AppPaths
import app.base.BaseActivity
import app.base.CacheFileUtils
import app.base.CacheUploadTask
import app.base.Logger
import app.base.PrefsUtil
import app.base.WifiUtils
import app.ui.TalkAdapter
import api.ApiClient
import api.ValueListener
import com.bumptech.glide.request.RequestOptions
import org.json.JSONException
import org.json.JSONObject

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Random

import kotlin.concurrent.thread

/**
 * mDialoguePresenter is lateinit and is assigned only inside the createQuestion success callback.
 * Only onDestroy and the onResume runnable check isInitialized, so every other path that uses it
 * must run after that reply has arrived.
 */
class DialogueDetailsForUser: BaseActivity() {
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    lateinit var mDialoguePresenter: DialoguePresenter
    lateinit var mDevice: Device
    private lateinit var talkInfoAdapter: TalkAdapter

    lateinit var mEPSoftKeyBoardListener: EPSoftKeyBoardListener
    lateinit var mEndlessRecyclerOnScrollListener: EndlessRecyclerOnScrollListener
    /**
     * Set by onScrolled from the sign of dy: true only when the latest scroll event moved toward
     * earlier items (dy < 0). The idle check in the scroll listener needs it so that resting at
     * position 0 without scrolling up does not load history.
     */
    var isScrolledUp: Boolean = false
    /**
     * Turns false the first time a page of older talks comes back null or empty. Nothing in this
     * class sets it back to true, so older history is not requested again for the life of this
     * screen.
     */
    var isCanLoadMore: Boolean = true
    /**
     * Guards against more than one welcome talk. It is cleared once any stored or loaded talks
     * arrive, or right after the welcome talk is added.
     */
    var isWelcomeEnabled: Boolean = true
    /**
     * Path of the file the camera writes to, set in openCamera and read in onActivityResult for
     * request 1. It is saved in onSaveInstanceState so it survives the activity being recreated
     * while the camera app is in front.
     */
    lateinit var mTempPhotoPath: String

    private var hasNewUnreadTalk = false

    /**
     * Content Uri handed to the camera as EXTRA_OUTPUT. It is a MediaStore row on Q and above and
     * a CacheFileUtils Uri below that. It is later passed to CacheUploadTask, and on Q and above
     * it is deleted when the capture is cancelled.
     */
    lateinit var imageUri: Uri
    @Volatile
    var isActivityDestroyed = false
        private set


    /**
     * Builds the form fields for the create-question request and writes the same values back into
     * question, so the local object matches what was sent. Both title and content carry the device
     * name, while os and type are sent as the strings "2" and "0". It relies on onCreate having
     * already copied devName and deviceSN from mDevice, and session_id falls back to an empty
     * string when nothing is stored.
     */
    private fun buildQuestionParams(): HashMap<String, String> {
        val sessionId =
            PrefsUtil.getString(this, "session_id", "")
        val params = HashMap<String, String>()
        params["session_id"] = sessionId
        params["title"] = question.devName
        params["content"] = question.devName
        params["device_sn"] = question.deviceSN
        params["os"] = 2.toString()
        params["type"] = 0.toString()
        params["app_version"] = DoorbellApplication.appVersion
        question.title = question.devName
        question.content = question.devName
        question.deviceSN = question.deviceSN
        question.type = 0
        question.appVersion = DoorbellApplication.appVersion
        return params
    }

    /**
     * Runs after createQuestion has been issued but normally before its reply. The device_version
     * and device_sn texts set here use whatever question holds at this point, and the success
     * callback sets them again once firmware and name come back.
     */
    private fun initViews() {
        // When the soft keyboard opens, the list jumps to its last item so the newest message
        // stays visible above the keyboard. The size check keeps scrollToPosition from getting -1
        // on an empty list.
        mEPSoftKeyBoardListener = EPSoftKeyBoardListener(this).apply {
            addOnSoftKeyBoardChangeListener(object : EPSoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardHide(keyboardHeight: Int) {
                    Logger.debug(">>>kb", "hide=" + keyboardHeight)
                }

                override fun keyBoardShow(keyboardHeight: Int) {
                    Logger.debug(">>>kb", "show=" + keyboardHeight)
                    if (mTalks != null && mTalks.size > 0) {
                        findViewById<RecyclerView>(R.id.recycle_view).scrollToPosition(mTalks.size - 1)
                    }
                }
            })
        }

        findViewById<TextView>(R.id.activity_title).text = resources.getString(R.string.support)
        findViewById<TextView>(R.id.btn_right).visibility = View.INVISIBLE

        // Glide shows the fallback image when mDevice.sortImg is null and the error image when
        // loading fails. Both are the default device image chosen by question.oem.
        val options = RequestOptions()
        options.fallback(DoorbellApplication.getDefaultDeviceImage(question.oem, false))
        options.error(DoorbellApplication.getDefaultDeviceImage(question.oem, false))
        Glide.with(this).load(mDevice.sortImg).apply(options)
            .into(findViewById<ImageView>(R.id.device_img))
        findViewById<TextView>(R.id.device_version).text =
            question.devName + "(" + question.devFirmware + ")"


        findViewById<TextView>(R.id.app_version).text = DoorbellApplication.appVersion
        findViewById<TextView>(R.id.device_sn).text = question.deviceSN

        findViewById<ImageButton>(R.id.btn_left).setOnClickListener {
            finish()
        }


        // btn_right is hidden in this method and becomes visible only when select mode is turned
        // on through menu action 2. Tapping it leaves select mode, clears isSelected on every talk
        // and brings back the send bar.
        findViewById<TextView>(R.id.btn_right).setOnClickListener {
            talkInfoAdapter.selectMode = false
            findViewById<RelativeLayout>(R.id.select_more_views).visibility = View.GONE
            findViewById<TextView>(R.id.btn_right).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.send_msg_views).visibility = View.VISIBLE

            for (talk in talkInfoAdapter.getTalks()) {
                talk.isSelected = false
            }
            mTalks = talkInfoAdapter.getTalks()
            talkInfoAdapter.notifyDataSetChanged()
        }

        findViewById<RelativeLayout>(R.id.select_more_views).setOnClickListener {
            showDeleteDialog()
        }

        // Blank input is not sent: text such as "   " trims to length 0. The field is cleared only
        // after a send.
        findViewById<ImageButton>(R.id.send).setOnClickListener {
            val content = findViewById<EditText>(R.id.edit_text).text.toString()
            if (!TextUtils.isEmpty(content) && content.trim().length > 0) {
                mDialoguePresenter.sendText(content)
                findViewById<EditText>(R.id.edit_text).setText("")
            }
        }


        // The adapter starts with mTalks. Most callbacks change mTalks in place and then call
        // notifyDataSetChanged, but onTalksDeleted swaps in a new list and hands it over with
        // setTalks.
        talkInfoAdapter = TalkAdapter(mTalks, object : TalkAdapter.OnTalkClickListener {
            override fun onToggle(position: Int) {
                updatePromotionStatus(position)
            }

            // A talk whose content starts with "CODESN:" in any case opens the redeem dialog. The
            // text is uppercased before the prefix is removed, so "codesn:ab12 cd34 ef56" becomes
            // "AB12 CD34 EF56". Any other tap flips the talk's selection.
            override fun onTalkSelected(postion: Int, content: String) {
                if (!TextUtils.isEmpty(content) && content.uppercase(Locale.US).startsWith("CODESN:", true)) {
                    showRedeemDialog(mTalks[postion], mDevice.name, content.uppercase(Locale.US).replace("CODESN:", ""))
                } else {
                    toggleTalkSelection(postion)
                }
            }

            override fun onMenuAction(talk: Talk, menuIndex: Int) {
                this@DialogueDetailsForUser.onTalkAction(talk, menuIndex)
            }

            override fun onUrlClick(url: String) {
            }
        }, TalkAdapter.forService())
        // Long presses on a talk lead to onMenuAction, which forwards the chosen menu index to
        // onTalkAction.
        talkInfoAdapter.setLongClickEnabled(true)

        // This listener prepends older talks when the user scrolls up to the top. It tracks scroll
        // direction and must be attached before the adapter starts delivering scroll events.
        mEndlessRecyclerOnScrollListener = EndlessRecyclerOnScrollListener()
        findViewById<RecyclerView>(R.id.recycle_view).addOnScrollListener(mEndlessRecyclerOnScrollListener)
        mLinearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycle_view).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = mLinearLayoutManager
        findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(
            DividerItemDecoration(
                this,
                R.color.color_divider,
                15
            )
        )
        findViewById<RecyclerView>(R.id.recycle_view).adapter = talkInfoAdapter

        // The image button only shows the photo-source panel. The cancel, take_picture and
        // select_picture handlers hide it again.
        findViewById<ImageButton>(R.id.send_image).setOnClickListener {
            if (findViewById<RelativeLayout>(R.id.send_image_views).visibility == View.GONE) {

                findViewById<RelativeLayout>(R.id.send_image_views).visibility = View.VISIBLE
            }
        }

        findViewById<TextView>(R.id.cancel).setOnClickListener {
            if (findViewById<RelativeLayout>(R.id.send_image_views).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.send_image_views).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.take_picture).setOnClickListener {
            findViewById<RelativeLayout>(R.id.send_image_views).visibility = View.GONE

            // On API 33 and above, the camera path needs CAMERA and READ_MEDIA_IMAGES; below that
            // it needs READ_EXTERNAL_STORAGE and CAMERA. Both cases use request code 1. If both
            // are already granted, the camera opens at once; otherwise onRequestPermissionsResult
            // opens it after the request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    // 请求权限
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_IMAGES
                        ),
                        1
                    )
                } else {
                    openCamera()
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    // 请求权限
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ),
                        1
                    )
                } else {
                    openCamera()
                }
            }
        }

        // The gallery path checks READ_EXTERNAL_STORAGE on every API level and asks for it under
        // request code 2.
        findViewById<TextView>(R.id.select_picture).setOnClickListener {
            findViewById<RelativeLayout>(R.id.send_image_views).visibility = View.GONE

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // 请求权限
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    2
                )
            } else {
                openGallery()
            }
        }

        // The isPressed check ignores changes made in code, such as updatePromotionView setting
        // isChecked, so only a real tap sends a request. Checked maps to status 0 and unchecked to
        // status 1.
        findViewById<Switch>(R.id.promotion_sw).setOnCheckedChangeListener { buttonView, isChecked ->

            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            val updateStatus = if (isChecked) 0 else 1
            updatePromotionStatus(updateStatus)
        }
        // mTalks is usually still empty here, so the first visibility depends only on the global
        // promotion state. Later callbacks call this method again as talks arrive.
        updatePromotionView()

    }


    /**
     * This is a nested class, not an inner one, so it takes the activity explicitly and reaches
     * its private talkInfoAdapter through that reference. promotion is the status that was sent,
     * and it becomes the global state on success.
     */
    class PromotionCallback(
        private val promotion: Int,
        private val activity: DialogueDetailsForUser
    ) : ValueListener {
        override fun onValue(code: Int, value: Any?) {
            // A code of 0 is success. The new status is stored globally and broadcast under the
            // "promotion" extra. The list refresh and the dismissal of the loading dialog are then
            // delayed by 1000 ms on the UI thread.
            if (code == 0) {
                DoorbellApplication.mPromotionState = promotion
                val broadcast = Intent(DoorbellApplication.ACTION_PROMOTION_CHANGED)
                broadcast.putExtra("promotion", promotion)
                activity.sendBroadcast(broadcast)
                activity.runOnUiThread {
                    // The no-argument Handler binds to the looper of the current thread. Running
                    // inside runOnUiThread makes that the main looper, so the delayed refresh and
                    // dismiss touch views on the UI thread.
                    Handler().postDelayed({
                        activity.talkInfoAdapter.notifyDataSetChanged()
                        LoadingDialog2.dismiss()
                    }, 1000)

                }
            } else {
                activity.runOnUiThread {
                    LoadingDialog2.dismiss()
                    ToastUtil.showToast(activity, R.string.general_0x000d12a4, 1)
                }
            }

        }

    }

    /**
     * The switch shows checked when the global state is 0. The panel stays hidden if any talk has
     * a nonzero reserveA, or if the state is already 0. It is shown only when the state is nonzero
     * and every talk has reserveA 0, for example state 1 with no such talk.
     */
    fun updatePromotionView() {
        // Setting isChecked fires the change listener, but that listener returns early because the
        // button is not pressed.
        findViewById<Switch>(R.id.promotion_sw).isChecked = DoorbellApplication.mPromotionState == 0
        //如果包含用户接收就不需要显示广告信息开关
        var isHasUserPromotion = false
        for (talk in talkInfoAdapter.getTalks()) {
            if (talk.reserveA != 0) {
                isHasUserPromotion = true
                break;
            }
        }
        if (isHasUserPromotion) {
            findViewById<LinearLayout>(R.id.promotion_layout).visibility = View.GONE
        } else if (DoorbellApplication.mPromotionState == 0) {
            findViewById<LinearLayout>(R.id.promotion_layout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.promotion_layout).visibility = View.VISIBLE
        }
    }


    /**
     * The loading dialog is shown through runOnUiThread, so callers on any thread are fine.
     * PromotionCallback dismisses it on both success and failure.
     */
    fun updatePromotionStatus(status: Int) {
        //status = 0 接收，1取消接收
        runOnUiThread {
            LoadingDialog2.showThemed(this, R.string.loading_data, true)
        }
        ApiClient.get().updatePromotion(this, status, PromotionCallback(status, this))

    }

    /**
     * Sends the question built by buildQuestionParams. On code 0 it fills in the server's
     * firmware, question id, oem and name, and only then creates the presenter. Any other code
     * closes the screen.
     */
    private fun createQuestion() {
        val requestParams = buildQuestionParams()
        ApiClient.get().postCreateQuestion(this, requestParams, object : ValueListener {
            override fun onValue(code: Int, value: Any?) {
                // A reply that arrives after onDestroy is dropped, so no presenter is created for
                // a finished activity and no views are touched.
                if (isActivityDestroyed) return
                when (code) {
                    0 -> {
                        val jsonObj = value as JSONObject
                        Logger.info(">>>create question", jsonObj.toString())
                        question.devFirmware = jsonObj.getString("dev_firmware")
                        question.questionId = jsonObj.getInt("question_id")
                        question.oem = jsonObj.getString("oem")
                        question.devName = jsonObj.getString("dev_name")

                        // Presenter setup happens on the UI thread in a fixed order: construct
                        // with presenterListener, setMode(0), start, read stored talks
                        // synchronously with getTalks(0), then loadHistory. History comes back
                        // through onTalksLoaded, which skips talks already in mTalks.
                        runOnUiThread {
                            mDialoguePresenter =
                                DialoguePresenter(question, this@DialogueDetailsForUser, presenterListener)
                            mDialoguePresenter.setMode(0)
                            mDialoguePresenter.start()
                            LoadingDialog2.dismiss()
                            findViewById<TextView>(R.id.device_version).text =
                                question.devName + "(" + question.devFirmware + ")"
                            findViewById<TextView>(R.id.device_sn).text = question.deviceSN
                            val data = mDialoguePresenter.getTalks(0)
                            if (data != null && data.isNotEmpty()) {
                                val list = ArrayList(data)
                                isWelcomeEnabled = false
                                mTalks.addAll(list)
                                talkInfoAdapter.notifyDataSetChanged()
                                findViewById<RecyclerView>(R.id.recycle_view).scrollToPosition(mTalks.size - 1)
                            }

                            mDialoguePresenter.loadHistory()
                        }
                    }
                    else -> {
                        // Without a question id no presenter can be built, so any nonzero code
                        // dismisses the loading dialog, shows an error toast and finishes the
                        // activity.
                        runOnUiThread {
                            LoadingDialog2.dismiss()
                            ToastUtil.showToast(this@DialogueDetailsForUser, R.string.general_0x000d12a4, 1)
                            finish()
                        }
                    }
                }
            }
        })
    }

    /**
     * Flips isSelected on the UI thread, so it can be called from any thread. The position must
     * index into mTalks.
     */
    fun toggleTalkSelection(position: Int) {
        runOnUiThread {
            val isSelected = mTalks[position].isSelected
            mTalks[position].isSelected = !isSelected
            talkInfoAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The list the adapter shows. Additions, removals and prepends all happen on the UI thread,
     * either inside runOnUiThread or in scroll callbacks.
     */
    var mTalks: ArrayList<Talk> = ArrayList()
    /**
     * Filled in stages: the device fields in onCreate, then title, content, type and appVersion in
     * buildQuestionParams, then firmware, id, oem and name from the create reply.
     */
    val question: Question = Question()
    /**
     * Every callback posts its work with runOnUiThread, so the presenter may call in from any
     * thread. onTalkAdded and onTalkReceived show only talks with msgType 0 and drop all others.
     */
    val presenterListener = object : DialoguePresenter.Listener {
        override fun onTalkAdded(talk: Talk) {
            runOnUiThread {
                if (talk.msgType == 0) {
                    mTalks.add(talk)
                    talkInfoAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.recycle_view).scrollToPosition(mTalks.size - 1)
                    updatePromotionView()
                }
            }
        }

        // A received talk is shown at once, marked isRead before it is persisted, and then passed
        // to both saveTalk and saveTalks. Unlike onTalkAdded, it does not scroll the list.
        override fun onTalkReceived(talk: Talk) {
            runOnUiThread {

                if (talk.msgType == 0) {
                    mTalks.add(talk)
                    talkInfoAdapter.notifyDataSetChanged()
                    talk.isRead = true
                    mDialoguePresenter.saveTalk(talk)
                    val talkList = ArrayList<Talk>()
                    talkList.add(talk)
                    mDialoguePresenter.saveTalks(talkList)
                    updatePromotionView()
                }
            }

        }

        // Loaded talks are merged, and mTalks.contains relies on Talk equality to skip duplicates.
        // A null or empty result adds the welcome talk once, and only while isWelcomeEnabled is
        // still true.
        override fun onTalksLoaded(data: List<Talk>?) {
            runOnUiThread {
                if (data != null && data.isNotEmpty()) {
                    val list = ArrayList(data)
                    isWelcomeEnabled = false
                    for (i in list.indices) {
                        if (!mTalks.contains(list[i])) {
                            mTalks.add(list[i])
                        }
                    }
                    talkInfoAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.recycle_view).scrollToPosition(mTalks.size - 1)
                } else {
                    if (isWelcomeEnabled) {
                        mDialoguePresenter.addWelcomeTalk("Hi,this is support center,how can I help you?")
                        isWelcomeEnabled = false
                    }
                }
                updatePromotionView()
            }
        }

        // A null argument means the delete failed. On success the toast is shown even if the talk
        // was no longer in mTalks.
        override fun onTalkRemoved(data: Talk?) {
            runOnUiThread {
                if (data != null) {
                    if (mTalks.contains(data)) {
                        mTalks.remove(data)
                        talkInfoAdapter.notifyDataSetChanged()
                    }
                    ToastUtil.showToast(this@DialogueDetailsForUser, R.string.delete_success, 1)
                    updatePromotionView()
                } else {

                    ToastUtil.showToast(this@DialogueDetailsForUser, R.string.delete_failed, 1)
                }
            }
        }

        // Non-null data signals success, but the new list is rebuilt from the talks in the adapter
        // whose isSelected is false, not from data. mTalks is replaced by that list and handed to
        // setTalks so both share it, and select mode is closed.
        override fun onTalksDeleted(data: List<Talk>?) {
            runOnUiThread {
                if (data != null) {
                    val tempList = ArrayList<Talk>()
                    for (tk in talkInfoAdapter.getTalks()) {
                        if (!tk.isSelected) {
                            tempList.add(tk)
                        }
                    }
                    talkInfoAdapter.selectMode = false
                    findViewById<RelativeLayout>(R.id.select_more_views).visibility = View.GONE
                    findViewById<TextView>(R.id.btn_right).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.send_msg_views).visibility = View.VISIBLE
                    mTalks = tempList
                    talkInfoAdapter.setTalks(mTalks)
                    ToastUtil.showToast(this@DialogueDetailsForUser, R.string.delete_success, 1)
                    updatePromotionView()
                } else {
                    ToastUtil.showToast(this@DialogueDetailsForUser, R.string.delete_failed, 1)
                }
            }
        }

    }

    /**
     * Shows the confirm dialog only if at least one talk is selected; otherwise it shows a hint
     * toast. On confirm it passes the full list from getTalks, selected or not, to deleteTalks,
     * and the result comes back through onTalksDeleted.
     */
    fun showDeleteDialog() {
        var isChecked = false
        for (talk in talkInfoAdapter.getTalks()) {
            if (talk.isSelected) {
                isChecked = true
                break;
            }
        }

        if (isChecked) {
            val alertDialog = AlertDialog.Builder(this).create()
            alertDialog.setTitle(R.string.delete_dialog_title)
            alertDialog.setMessage(getString(R.string.delete_talks_content))
            alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                resources.getString(R.string.btn_text_yes)
            ) { dialog, which ->
                alertDialog.dismiss()
                mDialoguePresenter.deleteTalks(talkInfoAdapter.getTalks())
            }

            alertDialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.btn_text_no)
            ) { dialog, which -> alertDialog.dismiss() }
            alertDialog.show()
        } else {
            ToastUtil.showToast(this@DialogueDetailsForUser, R.string.please_select_tips, 0)
        }
    }

    /**
     * Created with the activity on the main thread, so posted work runs there. It carries the
     * delayed mark-read runnable from onResume, and onDestroy clears it.
     */
    private val handler = Handler()

    inner class EndlessRecyclerOnScrollListener : RecyclerView.OnScrollListener() {

        // When scrolling stops with item 0 fully visible after an upward scroll, older talks are
        // loaded synchronously, using the chatID of the oldest talk as the anchor. For example, if
        // mTalks[0].chatID is 120, it calls loadMoreTalks(0, 120) and inserts the result at index
        // 0.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val manager: LinearLayoutManager? = recyclerView.layoutManager as LinearLayoutManager?
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                val firstCompleteItem = manager!!.findFirstCompletelyVisibleItemPosition()

                //讀取历史聊天记錄
                if (firstCompleteItem == 0 && isScrolledUp && isCanLoadMore) {

                    // mTalks must be non-empty here. With an empty list,
                    // findFirstCompletelyVisibleItemPosition returns -1, so this branch is not
                    // reached.
                    val chatId = mTalks[0].chatID
                    val talkData = mDialoguePresenter.loadMoreTalks(0, chatId)
                    if (talkData == null || talkData.isEmpty()) {
                        isCanLoadMore = false
                    } else {
                        mTalks.addAll(0, talkData)
                        talkInfoAdapter.notifyDataSetChanged()
                    }
                }

                val firstItem = manager.findFirstVisibleItemPosition()
                val lastItem = manager.findLastVisibleItemPosition()
                val list = mutableListOf<Int>()
                if (list != null && list.size > 0) {
                    for (i in firstItem..lastItem) {
                        Logger.info("onResume", "mTalks[i].chatID=" + mTalks[i].chatID + "_pos=" + i)
                        list.add(mTalks[i].chatID)
                    }
                }
            }
        }

        // dy < 0 means content moved toward earlier items. The last value before scrolling goes
        // idle decides isScrolledUp.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            isScrolledUp = dy < 0
        }
    }

    /**
     * onCreate restores the photo state, reads the device, fills question, sets the on-top flag,
     * shows the loading dialog, starts createQuestion and then calls initViews. When the reply
     * arrives on another thread, its runOnUiThread work runs only after onCreate returns, by which
     * point initViews has created the adapter.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dialogue)
        // Restores the lateinit photo fields if the activity was recreated while the camera was
        // open. Without this, onActivityResult would read an uninitialized mTempPhotoPath.
        savedInstanceState?.getString("temp_photo_path")?.let { mTempPhotoPath = it }
        savedInstanceState?.getParcelable<Uri>("image_uri")?.let { imageUri = it }
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The intent must carry a Device under DEVICE_EXTRA; a missing extra makes the non-null
        // cast throw.
        mDevice = intent.getParcelableExtra<Parcelable>("DEVICE_EXTRA") as Device

        question.devName = mDevice.name
        question.oem = mDevice.oem
        question.deviceSN = mDevice.sn

        hasNewUnreadTalk = intent.getBooleanExtra("has_new_unread_talk", false)
        // This global flag stays true while this screen exists and is set back to false in
        // onDestroy.
        DoorbellApplication.isDialogueActivityOnTopNow = true

        LoadingDialog2.showWithMessage(this, R.string.loading_data)
        createQuestion()

        initViews()
    }

    /**
     * Marks the activity destroyed so polling upload threads and late create replies stop. The
     * presenter is released only if the create reply ever built it, and the pending onResume
     * runnable is removed.
     */
    protected override fun onDestroy() {
        super.onDestroy()
        DoorbellApplication.isDialogueActivityOnTopNow = false
        isActivityDestroyed = true
        if (::mDialoguePresenter.isInitialized) {
            mDialoguePresenter.release()
        }
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Each value is saved only if it was assigned, because reading an unassigned lateinit property
     * throws.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::mTempPhotoPath.isInitialized) {
            outState.putString("temp_photo_path", mTempPhotoPath)
        }
        if (::imageUri.isInitialized) {
            outState.putParcelable("image_uri", imageUri)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> {
                // Request 1 opens the camera only when both requested permissions come back
                // granted. Denying either one does nothing further.
                if (grantResults.size == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    openCamera()
                }
            }

            2 -> {
                openGallery()

            }
        }
    }

    private fun openGallery() {
        val galleryIntent = Intent(
            Intent.ACTION_PICK, null
        )
        galleryIntent.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "image/*"
        )
        startActivityForResult(
            galleryIntent,
            2
        )

    }

    /**
     * The file name is the current time in milliseconds plus ".jpeg", for example
     * "1234567890123.jpeg". On Q and above it inserts a MediaStore row under DCIM and resolves its
     * path; below that it creates the file in AppPaths.photoDir, making the folder if needed. Both
     * branches set imageUri and mTempPhotoPath before the camera starts under request code 1.
     */
    private fun openCamera() {
        val build = Build.VERSION.SDK_INT
        val un = System.currentTimeMillis().toString() + ".jpeg"

        val intentFromCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (build >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(
                MediaStore.Images.Media.DESCRIPTION,
                "DOORCAM_PICTURE"
            )
            values.put(MediaStore.Images.Media.DISPLAY_NAME, un)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
            values.put(MediaStore.Images.Media.TITLE, un)
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)

            // insert is force-unwrapped, so a null return from the resolver throws here before the
            // camera launches.
            imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            mTempPhotoPath = CacheFileUtils.getFilePathByUri(this,imageUri)
        } else {
            val pictureDir = File(AppPaths.photoDir)
            if (!pictureDir.exists()) {
                pictureDir.mkdirs()
            }
            var photoFile: File? = File(pictureDir, un)
            mTempPhotoPath = photoFile!!.absolutePath
            imageUri = CacheFileUtils.getUriForFile(this, photoFile)
        }
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(intentFromCapture, 1)
    }


    /**
     * Shared by all upload threads. SimpleDateFormat is not thread-safe, so each use is wrapped in
     * synchronized(dateFormat).
     */
    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1 -> {
                Logger.info(">><<<", mTempPhotoPath)
                val tempFile = File(mTempPhotoPath)
                // A photo counts as taken only if the camera returns RESULT_OK and the temp file
                // exists at the stored path. On Q and above, a cancelled capture removes the
                // inserted row.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(mTempPhotoPath) && tempFile.exists()) {
                    // The upload key has the form "<date>/<md5 of loginAccount>_<n><suffix>",
                    // where n is the current milliseconds plus a random 0 to 9999. The suffix
                    // starts at the first dot in the file name, so "photo.JPEG" gives ".jpeg".
                    thread {
                        val file = File(mTempPhotoPath)
                        val typeIndex = file.name.indexOf(".")
                        val suffix = file.name.substring(typeIndex).lowercase(Locale.US)
                        val rnd = Random()
                        val uuid = WifiUtils.md5(DoorbellApplication.loginAccount)
                        val imageKey = "${synchronized(dateFormat) { dateFormat.format(Date()) }}/${uuid}_${System.currentTimeMillis() + rnd.nextInt(10000)}$suffix";
                        // After the upload starts, the loop checks the global isUploadFinished
                        // flag every 20 ms and sends the img[...] text once it is true. The loop
                        // ends without sending if the activity is destroyed first.
                        CacheUploadTask(this, imageUri).upload(mTempPhotoPath, imageKey)
                        val imageUrl = "https://chat-storage.example/$imageKey"
                        val content = "img[$imageUrl]"
                        while (!isActivityDestroyed) {
                            Thread.sleep(20);
                            if (DoorbellApplication.isUploadFinished && content.trim().length > 0) {
                                mDialoguePresenter.sendText(content)
                                break
                            }
                        }
                    }
                } else if (resultCode != Activity.RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !TextUtils.isEmpty(mTempPhotoPath)) {
                    contentResolver.delete(imageUri, null, null)
                }
            }
            2 -> {
                // A null result Uri, as when the picker is cancelled, returns early. If
                // CacheFileUtils gives back an empty path, nothing is uploaded.
                val uri = data?.data
                Logger.info(">><<<", uri.toString())
                if (uri == null) return
                val imagePath = CacheFileUtils.getFilePathByUri(this, uri)
                if (!TextUtils.isEmpty(imagePath)) {
                    Logger.info(">><<<", imagePath)
                    val dataUri = uri
                    thread {
                        val file = File(imagePath)
                        val typeIndex = file.name.indexOf(".")
                        // Unlike the camera branch, a name with no dot gets an empty suffix, so
                        // "image" leads to a key with no extension.
                        val suffix = (if (typeIndex >= 0) file.name.substring(typeIndex) else "").lowercase(Locale.US)
                        val rnd = Random()
                        val uuid = WifiUtils.md5(DoorbellApplication.loginAccount)
                        val imageKey = "${synchronized(dateFormat) { dateFormat.format(Date()) }}/${uuid}_${System.currentTimeMillis() + rnd.nextInt(10000)}$suffix";
                        CacheUploadTask(this, dataUri).upload(imagePath, imageKey)
                        val imageUrl = "https://chat-storage.example/$imageKey"
                        val content = "img[$imageUrl]"
                        while (!isActivityDestroyed) {
                            Thread.sleep(20);
                            if (DoorbellApplication.isUploadFinished && content.trim().length > 0) {
                                mDialoguePresenter.sendText(content)
                                break
                            }
                        }
                    }
                }
            }
        }

    }
    /**
     * One second after each resume, the chatIDs of the talks visible on screen are passed to
     * markRead. The -1 checks skip an empty list, and the isInitialized check skips the case where
     * the create reply has not built the presenter yet.
     */
    override fun onResume() {
        super.onResume()
        handler.postDelayed(Runnable {
            val manager: LinearLayoutManager =
                findViewById<RecyclerView>(R.id.recycle_view).layoutManager as LinearLayoutManager

            val lastVisItem =
                manager.findLastVisibleItemPosition()
            val firstItemPosition = manager.findFirstVisibleItemPosition()
            if (lastVisItem > -1 && firstItemPosition > -1 && ::mDialoguePresenter.isInitialized) {
                val chatIds = mutableListOf<Int>()
                for (i in firstItemPosition..lastVisItem) {
                    Logger.info("onResume", "mTalks[i].chatID=" + mTalks[i].chatID + "_pos=" + i)
                    chatIds.add(mTalks[i].chatID)
                }

                if (chatIds != null && chatIds.size > 0) {
                    mDialoguePresenter.markRead(chatIds)
                }
            }
        }, 1000)
    }

    /**
     * Menu index 0 copies the talk text, 1 asks to delete this talk, 2 toggles select mode and
     * swaps the send bar with the delete bar, and 3 opens the redeem dialog. Any other index is
     * ignored.
     */
    fun onTalkAction(talk: Talk, menuIndex: Int) {
        when (menuIndex) {
            0 -> {
                val text = talk.content
                val clipboard: ClipboardManager =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData: ClipData = ClipData.newPlainText("text/plain", text)
                clipboard.setPrimaryClip(clipData)
                ToastUtil.showToast(this, R.string.have_copied, 0)
            }

            1 -> {
                showDeleteTalkDialog(talk)
            }

            2 -> {
                talkInfoAdapter.selectMode = !talkInfoAdapter.selectMode
                if (talkInfoAdapter.selectMode) {
                    findViewById<RelativeLayout>(R.id.send_msg_views).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.select_more_views).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btn_right).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.select_more_views).visibility = View.GONE
                    findViewById<TextView>(R.id.btn_right).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.send_msg_views).visibility = View.VISIBLE
                }
            }

            3 -> {
                // The content is uppercased before "CODESN:" is removed, so the prefix is stripped
                // whatever its case.
                showRedeemDialog(talk, mDevice.name, talk.content.uppercase(Locale.US).replace("CODESN:", ""))
            }
        }
    }

    /**
     * The title is the string resource passed in. Only when that resource is redeem_success does
     * pressing yes enable the talk's cloudStorageCard and refresh the list.
     */
    fun showResultDialog(talk: Talk, sourceId: Int) {
        val alertDialog = AlertDialog.Builder(this).create()
        val resources = resources
        val s = resources.getString(sourceId)
        alertDialog.setTitle(s)
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_text_yes)) { dialog, which ->
            alertDialog.dismiss()
            if (sourceId == R.string.redeem_success) {
                runOnUiThread {
                    talk.cloudStorageCard.isEnabled = true
                    talkInfoAdapter.notifyDataSetChanged()
                }
            }
        }
        alertDialog.show()
    }

    /**
     * Asks for confirmation before presenter.deleteTalk. The outcome arrives through
     * onTalkRemoved, which removes the talk and shows a toast.
     */
    fun showDeleteTalkDialog(talk: Talk) {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setTitle(R.string.delete_dialog_title)
        val message = getString(R.string.delete_talk_content)
        alertDialog.setMessage(message)
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            resources.getString(R.string.btn_text_yes)
        ) { dialog, which ->
            alertDialog.dismiss()
            mDialoguePresenter.deleteTalk(talk)
        }
        alertDialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            getString(R.string.btn_text_no)
        ) { dialog, which -> alertDialog.dismiss() }
        alertDialog.show()
    }

    /**
     * The {deviceName} placeholder in the title text is replaced with the device name. Confirming
     * hands the code to submitRedeemCode.
     */
    fun showRedeemDialog(talk: Talk, deviceName: String, redeemCode: String) {
        val alertDialog = AlertDialog.Builder(this).create()
        val resources = resources
        val exchangeDialogTitle = resources.getString(R.string.exchange_dialog_title)
        val s = exchangeDialogTitle.replace("{deviceName}", deviceName)
        alertDialog.setTitle(s)
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            getString(R.string.btn_text_confirm)
        ) { dialog, which ->
            submitRedeemCode(talk, redeemCode)
        }
        alertDialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            getString(R.string.btn_text_no)
        ) { dialog, which -> alertDialog.dismiss() }
        alertDialog.show()
    }


    /**
     * Spaces are removed and the code must then be exactly 12 characters, so "AB12 CD34 EF56"
     * qualifies. Shorter or longer codes return silently without a dialog. The code is uppercased
     * and sent together with the device serial.
     */
    private fun submitRedeemCode(talk: Talk, code: String) {
        if (TextUtils.isEmpty(code)) return
        val trim = code.replace(" ", "")
        if (trim.length != 12) return
        LoadingDialog2.showThemed(this, R.string.loading_data, true)
        ApiClient.get().redeemCode(
            this,
            trim.uppercase(Locale.US),
            mDevice.sn,
            object : ValueListener {
                override fun onValue(retCode: Int, value: Any?) {
                    // The loading dialog is dismissed on every reply, before the code is examined.
                    runOnUiThread { LoadingDialog2.dismiss() }
                    when (retCode) {
                        0 -> {
                            var stringID = R.string.general_0x000d12a4
                            try {
                                val response = value as JSONObject
                                // A reply without resultCode keeps the generic message. Result
                                // code 0 maps to redeem_success, four nonzero codes map to two
                                // specific messages, and any other value gets the generic one.
                                if (response.has("resultCode")) {
                                    val resultCode = response.getInt("resultCode")
                                    stringID = when (resultCode) {
                                        10203 -> R.string.general_0x000d122b
                                        10100 -> R.string.general_0x000d12ac
                                        10006 -> R.string.general_0x000d12ac
                                        10079 -> R.string.general_0x000d122b
                                        0 -> R.string.redeem_success
                                        else -> R.string.general_0x000d12a4
                                    }
                                }
                                runOnUiThread {
                                    showResultDialog(talk, stringID)
                                }
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                            }

                        }

                        else -> {
                            runOnUiThread {
                                ToastUtil.showToast(this@DialogueDetailsForUser,R.string.general_0x000d12a4, 1)
                            }
                        }
                    }

                }
            })
    }

}
