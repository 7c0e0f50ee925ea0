/*
 * Lets the user pick a doorbell device's motion-detection notification mode, an integer saved per
 * device serial in preferences and sent to the device as its PIR property. onCreate reads the
 * saved mode, wires the switch and five option buttons, and registers a receiver. Clicks change
 * only the in-memory mode, and updateModeIcons redraws the buttons from it. Saving sends the mode
 * only when it differs from originalMode, and the device's JSON reply decides whether the mode is
 * persisted and becomes the new original. For non-owners the screen is read-only.
 */
package com.dravivia.doorbell.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import app.base.ActivityHelper
import app.base.BaseActivity
import app.base.Logger
import app.base.PrefsUtil
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.ToastUtil
import command.DeviceCommander
import org.json.JSONException
import org.json.JSONObject

class SettingMotionDetectionForHumanDetection : BaseActivity() {
    lateinit var mDevice: Device
    /**
     * originalMode is the mode last loaded or confirmed by the device, and mode is the pending
     * selection. lastMode holds the selection while the switch is off, so switching on again can
     * restore it.
     */
    var originalMode = 0
    var mode = 0
    private var lastMode = 0
    /**
     * The duration is read from preferences together with the mode and written back with it after
     * a confirmed save.
     */
    private var initialDuration = 0
    var duration = 0
    lateinit var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener
    lateinit var onModeCheckedListener: View.OnClickListener
    /**
     * findCachedView fills this map so each view id is looked up with findViewById only once.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private val activityLazy = lazy { this@SettingMotionDetectionForHumanDetection }

    /**
     * One receiver lives as long as the activity: it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private var receiver = SetPropertyBroadcastReceiver()

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(2131492943)
        // The !! makes the screen fail at start if the intent has no DEVICE_EXTRA; every
        // preference key and device command below uses mDevice.sn.
        mDevice = intent.getParcelableExtra<Device>("DEVICE_EXTRA")!!

        // Settings load first because the lastMode seed and the first icon drawing below read
        // originalMode.
        loadPirSettings()
        initViews()

        // If the saved mode is 0 (off), lastMode becomes 0x02, so turning the switch on selects
        // that option; otherwise it equals the saved mode, for example 0x83 stays 0x83.
        lastMode = if (originalMode == 0) 0x02 else originalMode

        updateModeIcons(originalMode)
        (findCachedView(R.id.main_notify_switch) as Switch).isChecked = (originalMode != 0)
        registerPropertyReceiver()
    }

    private fun loadPirSettings() {
        // A missing key gives 2, the same value as mode 0x02.
        originalMode = PrefsUtil.getInt(this, "DEVICE_PIR_" + mDevice.sn, 2)
        initialDuration = PrefsUtil.getInt(this, "DEVICE_PIR_DURATION_" + mDevice.sn, 0)
        duration = initialDuration
        mode = originalMode
    }

    private fun initViews() {
        (findCachedView(R.id.activity_title) as TextView).text = getString(2131820831)
        (findCachedView(R.id.btn_right) as Button).text = getString(2131821401)
        (findCachedView(R.id.btn_left) as ImageButton).setOnClickListener { onBackClick(getActivity()) }

        onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { compoundButton, b ->
            onNotifySwitchChanged(getActivity(), compoundButton, b)
        }

        // A single click listener serves all five option buttons; onModeChecked tells them apart
        // by view id.
        onModeCheckedListener = View.OnClickListener { onModeChecked(getActivity(), it) }

        (findCachedView(R.id.main_notify_switch) as Switch).setOnCheckedChangeListener(onCheckedChangeListener)

        (findCachedView(R.id.notification_text_check) as ImageButton).setOnClickListener(onModeCheckedListener)
        (findCachedView(R.id.notification_img_check) as ImageButton).setOnClickListener(onModeCheckedListener)
        (findCachedView(R.id.notification_video_check) as ImageButton).setOnClickListener(onModeCheckedListener)
        (findCachedView(R.id.notification_img_human_check) as ImageButton).setOnClickListener(onModeCheckedListener)
        (findCachedView(R.id.notification_video_human_check) as ImageButton).setOnClickListener(onModeCheckedListener)
        (findCachedView(R.id.btn_right) as Button).setOnClickListener { onSaveClick(getActivity()) }

        // Non-owners lose the save button, and the switch and option buttons are disabled, so the
        // mode stays as loaded.
        if (!mDevice.isOwner) {
            (findCachedView(R.id.btn_right) as Button).visibility = View.GONE
            (findCachedView(R.id.setting_tips) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.main_notify_switch) as Switch).setEnabled(false)
            this.setModeCheckEnabled(false)
        }
    }

    private fun onBackClick(activity: SettingMotionDetectionForHumanDetection) {
        activity.finish()
    }

    private fun onNotifySwitchChanged(activity: SettingMotionDetectionForHumanDetection, compoundButton: CompoundButton, isChecked: Boolean) {
        // Only events from the main notify switch change the mode; any other compound button is
        // ignored.
        if ((activity.findCachedView(R.id.main_notify_switch) as Switch).id == compoundButton.id) {
            if (isChecked) {
                if (lastMode == 0) {
                    lastMode = 0x02
                }
                mode = lastMode
                // Switching off disables the options through updateModeIcons(0), so switching on
                // has to enable them again here for owners.
                this.setModeCheckEnabled(mDevice.isOwner)
            } else {
                // Switching off keeps the current choice, so 0x82 then off then on returns to 0x82
                // instead of the 0x02 default.
                lastMode = mode
                mode = 0
            }
            // With mode 0, updateModeIcons disables the options and redraws only the buttons for
            // lastMode.
            updateModeIcons(mode)
        }
    }

    private fun onModeChecked(activity: SettingMotionDetectionForHumanDetection, view: View) {
        if ((activity.findCachedView(R.id.notification_text_check) as ImageButton).id == view.id) {
            mode = 0x01
        } else if ((activity.findCachedView(R.id.notification_img_check) as ImageButton).id == view.id) {
            // A repeat tap on the selected image option returns early, without vibrating or
            // redrawing, so 0x82 is not reduced to 0x02; the video branch does the same for 0x03
            // and 0x83.
            if (mode == 0x02 || mode == 0x82) return
            mode = 0x02
        } else if ((activity.findCachedView(R.id.notification_video_check) as ImageButton).id == view.id) {
            if (mode == 0x03 || mode == 0x83) return
            mode = 0x03
        } else if ((activity.findCachedView(R.id.notification_img_human_check) as ImageButton).id == view.id) {
            // The human-detection buttons toggle: from 0x82 a tap gives 0x02, and from any other
            // mode, for example 0x01 or 0x03, it gives 0x82.
            mode = if (mode == 0x82) 0x02 else 0x82
        } else if ((activity.findCachedView(R.id.notification_video_human_check) as ImageButton).id == view.id) {
            mode = if (mode == 0x83) 0x03 else 0x83
        }
        ActivityHelper.vibrate(activity, 15)
        updateModeIcons(mode)
    }

    private fun onSaveClick(activity: SettingMotionDetectionForHumanDetection) {
        Logger.debug(">>>valueToSet", "valueToSet=" + activity.mode)
        // Nothing is sent when the selection equals the last confirmed mode. Otherwise the loading
        // dialog stays up until SetPropertyBroadcastReceiver gets the reply and dismisses it;
        // preferences are only written there, after success.
        if (originalMode != mode) {
            LoadingDialog2.showWithMessage(activity, 2131821015)
            DeviceCommander.setProperty(activity.mDevice.sn, "PIR", activity.mode)
        }
    }

    /**
     * All five option buttons are switched on or off together.
     */
    private fun setModeCheckEnabled(enabled: Boolean) {
        (findCachedView(R.id.notification_text_check) as ImageButton).isEnabled = enabled
        (findCachedView(R.id.notification_img_check) as ImageButton).isEnabled = enabled
        (findCachedView(R.id.notification_img_human_check) as ImageButton).isEnabled = enabled
        (findCachedView(R.id.notification_video_check) as ImageButton).isEnabled = enabled
        (findCachedView(R.id.notification_video_human_check) as ImageButton).isEnabled = enabled
    }

    // 0 marks the last mode with the options disabled; 0x81-0x83 are modes 1-3 with human detection
    private fun updateModeIcons(value: Int) {
        // Each non-zero case sets the images of all five buttons. Case 0 changes only the buttons
        // that match lastMode, so the others keep the images they had before.
        when (value) {
            0x00 -> {
                setModeCheckEnabled(false)
                when (lastMode) {
                    0x01 -> {
                        (findCachedView(R.id.notification_text_check) as ImageButton).setImageResource(2131624395)
                    }
                    0x02 -> {
                        (findCachedView(R.id.notification_img_check) as ImageButton).setImageResource(2131624395)
                    }
                    0x81 -> {
                        (findCachedView(R.id.notification_text_check) as ImageButton).setImageResource(2131624395)
                    }
                    0x82 -> {
                        (findCachedView(R.id.notification_img_check) as ImageButton).setImageResource(2131624395)
                        (findCachedView(R.id.notification_img_human_check) as ImageButton).setImageResource(2131624395)
                    }
                    0x03 -> {
                        (findCachedView(R.id.notification_video_check) as ImageButton).setImageResource(2131624395)
                    }
                    0x83 -> {
                        (findCachedView(R.id.notification_video_check) as ImageButton).setImageResource(2131624395)
                        (findCachedView(R.id.notification_video_human_check) as ImageButton).setImageResource(2131624395)
                    }
                }
            }
            0x01 -> {
                (findCachedView(R.id.notification_text_check) as ImageButton).setImageResource(2131624397)
                (findCachedView(R.id.notification_img_check) as ImageButton).setImageResource(2131624341)
                (findCachedView(R.id.notification_video_check) as ImageButton).setImageResource(2131624341)
                (findCachedView(R.id.notification_img_human_check) as ImageButton).setImageResource(2131624399)
                (findCachedView(R.id.notification_video_human_check) as ImageButton).setImageResource(2131624399)
            }
            0x02 -> {
                (findCachedView(R.id.notification_text_check) as ImageButton).setImageResource(2131624341)
                (findCachedView(R.id.notification_img_check) as ImageButton).setImageResource(2131624397)
                (findCachedView(R.id.notification_video_check) as ImageButton).setImageResource(2131624341)
                (findCachedView(R.id.notification_img_human_check) as ImageButton).setImageResource(2131624399)
                (findCachedView(R.id.notification_video_human_check) as ImageButton).setImageResource(2131624399)
            }
            0x03 -> {
                (findCachedView(R.id.notification_text_check) as ImageButton).setImageResource(2131624341)
                (findCachedView(R.id.notification_img_check) as ImageButton).setImageResource(2131624341)
                (findCachedView(R.id.notification_video_check) as ImageButton).setImageResource(2131624397)
                (findCachedView(R.id.notification_img_human_check) as ImageButton).setImageResource(2131624399)
                (findCachedView(R.id.notification_video_human_check) as ImageButton).setImageResource(2131624399)
            }
            // 0x81 draws the same images as 0x01, so the human-detection flag on the text option
            // is not shown.
            0x81 -> {
                (findCachedView(R.id.notification_text_check) as ImageButton).setImageResource(2131624397)
                (findCachedView(R.id.notification_img_check) as ImageButton).setImageResource(2131624341)
                (findCachedView(R.id.notification_video_check) as ImageButton).setImageResource(2131624341)
                (findCachedView(R.id.notification_img_human_check) as ImageButton).setImageResource(2131624399)
                (findCachedView(R.id.notification_video_human_check) as ImageButton).setImageResource(2131624399)
            }
            0x82 -> {
                (findCachedView(R.id.notification_text_check) as ImageButton).setImageResource(2131624341)
                (findCachedView(R.id.notification_img_check) as ImageButton).setImageResource(2131624397)
                (findCachedView(R.id.notification_video_check) as ImageButton).setImageResource(2131624341)
                (findCachedView(R.id.notification_img_human_check) as ImageButton).setImageResource(2131624394)
                (findCachedView(R.id.notification_video_human_check) as ImageButton).setImageResource(2131624399)
            }
            0x83 -> {
                (findCachedView(R.id.notification_text_check) as ImageButton).setImageResource(2131624341)
                (findCachedView(R.id.notification_img_check) as ImageButton).setImageResource(2131624341)
                (findCachedView(R.id.notification_video_check) as ImageButton).setImageResource(2131624397)
                (findCachedView(R.id.notification_img_human_check) as ImageButton).setImageResource(2131624399)
                (findCachedView(R.id.notification_video_human_check) as ImageButton).setImageResource(2131624394)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with registerPropertyReceiver, called from onCreate.
        unregisterReceiver(receiver)
    }

    fun registerPropertyReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(DoorbellApplication.ACTION_SETTING_RESULT)
        // The registerReceiver overload that takes flags exists from API 26. RECEIVER_NOT_EXPORTED
        // keeps other apps from delivering this action to the receiver.
        // The flag acts from API 33; below it the app's signature permission keeps other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, intentFilter, DoorbellApplication.RECEIVER_PERMISSION, null)
        }
    }

    /**
     * A view that is found is stored for later calls; a null result is not stored, so the next
     * call for that id searches again.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    inner class SetPropertyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The reply is a JSON string in the result extra. The dialog is dismissed whatever the
            // reply holds, and an empty or missing result does nothing more.
            val result = intent.getStringExtra("result")
            LoadingDialog2.dismiss()
            if (!TextUtils.isEmpty(result)) {
                // code stays -1 when the JSON cannot be parsed or has no err_no, so those replies
                // take the failure branch; only err_no 0 counts as success.
                var code = -1
                try {
                    code = JSONObject(result).getInt("err_no")
                    if (code == 0) {
                        // Once originalMode matches mode, pressing save again with the same
                        // selection sends nothing.
                        originalMode = mode
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                if (code == 0) {
                    // On success the mode and duration are stored under the device serial, so the
                    // next opening starts from them, and DeviceCommander.updateProperty gets the
                    // same mode.
                    PrefsUtil.putInt(getActivity(), "DEVICE_PIR_" + mDevice.sn, mode)
                    PrefsUtil.putInt(getActivity(), "DEVICE_PIR_DURATION_" + mDevice.sn, duration)
                    DeviceCommander.updateProperty(mDevice.sn, "PIR", mode)
                    ToastUtil.show(getActivity(), 2131820858, Toast.LENGTH_LONG)
                } else {
                    ToastUtil.show(getActivity(), 2131820857, Toast.LENGTH_LONG)
                }
            }
        }
    }

    /**
     * Returns this activity through a lazy; the listeners and the receiver use it as their
     * context.
     */
    fun getActivity(): SettingMotionDetectionForHumanDetection {
        return activityLazy.value
    }
}
