/*
 * A settings page edits a doorbell's PIR value and its notification mode. onCreateView binds the
 * views, then onActivityCreated runs setupViews and updatePirViewsDisplay. setupViews reads the
 * Device from the activity intent, loads the stored PIR value and wires the switches. The PIR
 * value is sent only when the host runs getActionCallback. That callback builds a bitmask from
 * mainNotifyEnabled, tabOnRight and detectionEnabled, sends it through DeviceCommander, and the
 * property broadcast receiver later confirms it and saves it. The motion switch works on its own
 * path: it maps the notification mode and sends it through ApiClient, and the result is broadcast
 * on success or rolled back on failure.
 */
package com.dravivia.doorbell.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.activity.DeviceSettingActivity
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.SectorZoneView.MotionDetectionZoneViewByDistanceForDoorbell
import com.dravivia.doorbell.widget.ToastUtil
import com.dravivia.doorbell.widget.VerticalScaleViewByDistanceForDoorbell
import com.dravivia.doorbell.widget.mode.ArcSeekBar
import api.ApiClient
import api.ValueListener
import app.base.Logger
import app.base.PrefsUtil
import app.base.ScreenUtils
import command.DeviceCommander
import org.json.JSONException
import org.json.JSONObject

class SetPIRForHumanDetectionTriangleBostonNewTypeFrag2 : Fragment() {

    /**
     * These views are assigned in onCreateView, so reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mSwitchMotion: Switch
    lateinit var mMotionSettingViews: RelativeLayout
    lateinit var notifyMotionDivider: TextView
    lateinit var mScrollView: ScrollView
    lateinit var mArcSeekBar: ArcSeekBar
    lateinit var notifyTabBg: ImageView
    lateinit var notifyTabLayout: RelativeLayout
    lateinit var notifyBgLayout: RelativeLayout
    lateinit var picSwitch: ImageView
    lateinit var charactersSwitch: ImageView
    lateinit var mZoneView: MotionDetectionZoneViewByDistanceForDoorbell

    /**
     * Selected notification tab: true adds bit 2 and false adds bit 1 in computePirValue.
     */
    private var tabOnRight = false
    /**
     * Mirrors main_notify_switch; while it is false, computePirValue yields 0 whatever the tab and
     * detection state.
     */
    private var mainNotifyEnabled = false
    /**
     * Adds bit 128 to the PIR value, but only while main notify is on.
     */
    private var detectionEnabled = false

    private var handler = Handler { false }
    /**
     * Set by revertOnUiThread so that its setChecked call on mSwitchMotion is swallowed by the
     * listener instead of sending another notification request; the listener clears it once it has
     * been consumed.
     */
    private var suppressSwitchEvent = false
    /**
     * Notification mode from before the latest motion-switch change; revertOnUiThread restores it
     * when the server rejects the change.
     */
    private var previousNotification = 0

    lateinit var mDevice: Device

    /**
     * currentPir is the last confirmed value, loaded from preferences or accepted by the receiver;
     * pendingPirValue is the value being sent.
     */
    var currentPir = 0
    var pendingPirValue = 0
    private var savedMotionValue = 0
    private var durationBackup = 0

    /**
     * Loaded from preferences and written back in the receiver; nothing in this class assigns it
     * any other value.
     */
    var pirDuration = 0
        private set

    /**
     * Distance picked on the scale view: index 0 gives 1, 1 gives 5 and 2 gives 15.
     */
    private var zoneDistance = 0
    /**
     * Device notification mode; the values 2, 3 and 255 show the motion switch as on.
     */
    var notification = 0
        private set


    /**
     * Holds the delayed PIR resend and the delayed notification request; the receiver and
     * onDestroy clear it.
     */
    private val hand3333ler = Handler()

    /**
     * Save action: recomputes the bitmask and sends nothing if it matches currentPir. For example,
     * with main on, tab right and detection on, the mask is 2|128 = 130, and no command is sent if
     * the stored value is already 130.
     */
    private var pirSyncCallback = DeviceSettingActivity.ActionCallback {
        computePirValue()
        Logger.debug(">>>valueToSet", "valueToSet=$pendingPirValue")
        if (currentPir == pendingPirValue) return@ActionCallback

        LoadingDialog2.showWithMessage(activity!!, 2131821015)
        DeviceCommander.setProperty(mDevice.sn, "PIR", pendingPirValue)
        // Resends the value after 5000 ms unless the receiver has cleared the handler first; the
        // lambda reads pendingPirValue at run time, not at post time.
        hand3333ler.postDelayed({
            DeviceCommander.setProperty(mDevice.sn, "PIR", pendingPirValue)
        }, 5000)
    }

    /** What the settings screen's save button runs on this page. */
    fun getActionCallback() = pirSyncCallback

    /**
     * Both preference keys are per device serial. PIR falls back to the device's motionValue and
     * duration falls back to 0. Starting pending equal to current means saving with no edits sends
     * nothing.
     */
    private fun loadPirSettings() {
        currentPir = PrefsUtil.getInt(activity!!, "DEVICE_PIR_" + mDevice.sn, mDevice.motionValue)
        pirDuration = PrefsUtil.getInt(activity!!, "DEVICE_PIR_DURATION_" + mDevice.sn, 0)
        durationBackup = pirDuration
        pendingPirValue = currentPir
    }

    private fun setupViews() {
        // This line must run before loadPirSettings because the preference keys use mDevice.sn;
        // the double-bang throws if the extra is absent.
        mDevice = activity!!.intent.getParcelableExtra<Device>("DEVICE_EXTRA")!!
        loadPirSettings()
        if (!mDevice.isHasPir) {
            mMotionSettingViews.visibility = View.GONE
        }
        // The zone view is sized from the screen width only: 40% wide and 80% tall, so a 1080 px
        // width gives 432 by 864.
        val screenSize = ScreenUtils.getScreenSize(activity)
        val params = mZoneView.layoutParams as RelativeLayout.LayoutParams
        params.width = (screenSize[0] * 0.4).toInt()
        params.height = (screenSize[0] * 0.8).toInt()
        mZoneView.layoutParams = params

        if (mDevice.isHasRingButton) {
        }
        // Registered once per onActivityCreated and unregistered in onDestroy.
        registerPropertyReceiver()
        notification = mDevice.notification
        mSwitchMotion.isChecked = notification == 2 || notification == 3 || notification == 255

        val scaleView = requireView().findViewById<VerticalScaleViewByDistanceForDoorbell>(R.id.scale_view)
        // Clamps the scale index, maps it to a distance and pushes that to the zone view; a
        // negative index becomes 0 and gives distance 1.
        scaleView.setSetValueCallBack { var value = it
            if (value < 0) value = 0
            if (value > 2) value = 2
            if (value == 0) {
                zoneDistance = 1
            } else if (it == 1) {
                zoneDistance = 5
            } else if (it == 2) {
                zoneDistance = 15
            }
            val zoneViewByDistance = requireView().findViewById<MotionDetectionZoneViewByDistanceForDoorbell>(R.id.zone_view)
            zoneViewByDistance.setPIRDistanceValue(zoneDistance)
        }
        // Turning the switch on maps 0 to 2 and 1 to 3, and 255 to 3. Turning it off maps 2 to 0
        // and 3 to 1, and 255 to 1. Modes 0 and 1 pass through unchanged when off, as do 2 and 3
        // when on. For example, mode 3 switched off becomes 1.
        mSwitchMotion.setOnCheckedChangeListener { buttonView, isChecked ->  if (suppressSwitchEvent) {
            suppressSwitchEvent = false
        } else {
            previousNotification = notification

            notification = if (isChecked) {
                when (notification) {
                    0 -> 2
                    1 -> 3
                    2 -> 2
                    255 -> 3
                    3 -> 3
                    else -> notification
                }
            } else {
                when (notification) {
                    0 -> 0
                    1 -> 1
                    2 -> 0
                    255 -> 1
                    3 -> 1
                    else -> notification
                }
            }

            // The request goes out even when the mapping left notification unchanged.
            applyNotificationMode(notification) }
        }
        // When main notify is off, a tap marks the right tab and checks the main switch, whose
        // listener then draws the tab. When main notify is on, the tap toggles the tab on the next
        // loop pass.
        notifyBgLayout.setOnClickListener { view ->if (!mainNotifyEnabled) {
            if (!tabOnRight) {
                tabOnRight = !tabOnRight
            }
            val mainNotifySwitch = requireView().findViewById<Switch>(R.id.main_notify_switch)
            mainNotifySwitch.setChecked(true)
        } else {
            scheduleToggleTab()
        } }
        val mainNotifySwitch = requireView().findViewById<Switch>(R.id.main_notify_switch)
        // mainNotifyEnabled is updated before the detection switch is unchecked. Because of that
        // order, the detection listener ignores the uncheck and detectionEnabled survives, so it
        // can be restored when main notify is turned back on.
        mainNotifySwitch.setOnCheckedChangeListener { buttonView, isChecked ->
             mainNotifyEnabled = isChecked
            if (!isChecked) {
                moveTabLeft()
                val detectionSwitch = requireView().findViewById<Switch>(R.id.detection_switch)
                detectionSwitch.setChecked(false)
                return@setOnCheckedChangeListener
            }
            if (tabOnRight) {
                moveTabRight()
            } else {
                moveTabLeft()
            }
            val detectionSwitch = requireView().findViewById<Switch>(R.id.detection_switch)
            detectionSwitch.setChecked(detectionEnabled) }
        val detectionSwitch = requireView().findViewById<Switch>(R.id.detection_switch)
        // While main notify is off, checking detection records it and turns main notify on;
        // unchecking it in that state leaves detectionEnabled as it was.
        detectionSwitch.setOnCheckedChangeListener { buttonView, isChecked ->  if (!mainNotifyEnabled) {
            if (isChecked) {
                detectionEnabled = true
                val mainNotifySwitch2 = requireView().findViewById<Switch>(R.id.main_notify_switch)
                mainNotifySwitch2.setChecked(isChecked)
            }
        } else {
            detectionEnabled = isChecked
        } }
        // Non-owners see the tips text and cannot change the controls; moveTabRight also draws
        // them with the left-style background.
        if (!mDevice.isOwner) {
            val settingTips = requireView().findViewById<TextView>(R.id.setting_tips)
            settingTips.visibility = View.VISIBLE
            val mainNotifySwitch2 = requireView().findViewById<Switch>(R.id.main_notify_switch)
            mainNotifySwitch2.setEnabled(false)
            notifyBgLayout.setEnabled(false)
            val detectionSwitch2 = requireView().findViewById<Switch>(R.id.detection_switch)
            detectionSwitch2.setEnabled(false)
        }

        if (currentPir == 0) {
            savedMotionValue = mDevice.motionValue
        }
        val mainNotifySwitch2 = requireView().findViewById<Switch>(R.id.main_notify_switch)
        // If this changes the switch state, the listener above runs and positions the tab.
        // mainNotifyEnabled is set explicitly next because the listener does not fire when the
        // state is unchanged.
        mainNotifySwitch2.isChecked = currentPir != 0

        mainNotifyEnabled = currentPir != 0



        // Keeps the scroll view from stealing touches while the arc is dragged, and releases it on
        // stop; an owner touching the arc also forces detection on.
        mArcSeekBar.setOnProgressChangeListener(object : ArcSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: ArcSeekBar, progress: Int, fromUser: Boolean) {
                mScrollView.requestDisallowInterceptTouchEvent(true)
            }

            override fun onStartTrackingTouch(seekBar: ArcSeekBar) {
                if (mDevice.isOwner) ensureDetectionOn(seekBar.getProgress())
                mScrollView.requestDisallowInterceptTouchEvent(true)
            }

            override fun onStopTrackingTouch(seekBar: ArcSeekBar) {
                if (mDevice.isOwner) ensureDetectionOn(seekBar.getProgress())
                mScrollView.requestDisallowInterceptTouchEvent(false)
            }
        })
    }

    /**
     * The loading dialog shows at once and the request is posted 1000 ms later. It is skipped if
     * the fragment has detached by then, and onDestroy cancels it if it is still pending.
     */
    private fun applyNotificationMode(mode: Int) {
        LoadingDialog2.showWithMessage(activity, 2131821015)
        hand3333ler.postDelayed({
            val ctx = activity ?: return@postDelayed
            ApiClient.getInstance().setDeviceNotification(ctx, mDevice.sn, mode, SetNotificationCallback(this@SetPIRForHumanDetectionTriangleBostonNewTypeFrag2))
        }, 1000)
    }

    /**
     * Decodes currentPir: bit 128 checks the detection switch, and bit 2 takes precedence over bit
     * 1 for the tab. So 130 gives detection on with the tab right, 129 gives detection on with the
     * tab left, and 0 leaves the tab where it is.
     */
    private fun updatePirViewsDisplay() {
        if (currentPir or 128 == currentPir) {
            Logger.debug("setUpdatePIRViewsDisplay", "包含0x80")
            val detectionSwitch = requireView().findViewById<Switch>(R.id.detection_switch)
            detectionSwitch.setChecked(true)
        }
        if (currentPir or 2 == currentPir) {
            moveTabRight()
            tabOnRight = true
        } else if (currentPir or 1 == currentPir) {
            moveTabLeft()
            tabOnRight = false
        }
    }

    /**
     * Runs on the UI thread: it dismisses loading, restores the previous mode and re-checks the
     * switch without triggering a new request.
     */
    fun revertOnUiThread() {
        activity!!.runOnUiThread {
            LoadingDialog2.dismiss()
            suppressSwitchEvent = true
            notification = previousNotification
            mSwitchMotion.setChecked(previousNotification == 2 || previousNotification == 3 || previousNotification == 255)
            ToastUtil.show(activity, R.string.failed_to_set, Toast.LENGTH_LONG)
        }
    }

    /**
     * setupViews uses requireView, so it needs the view built in onCreateView;
     * updatePirViewsDisplay must follow it because it relies on the listeners and on
     * mainNotifyEnabled.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
        updatePirViewsDisplay()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
         // Inflated without a parent, so root layout params from the XML are not applied against
         // the container.
         val root = inflater.inflate(R.layout.fragment_set_pir_for_human_detection_triangle, null  )
         mSwitchMotion = root.findViewById(R.id.main_notify_motion)
         mMotionSettingViews = root.findViewById(R.id.motion_setting_views)
         notifyMotionDivider = root.findViewById(R.id.main_notify_motion_divider)
         mScrollView = root.findViewById(R.id.main_scroll)
         mArcSeekBar = root.findViewById(R.id.arc_seek_bar)
         notifyTabBg = root.findViewById(R.id.notify_tab_bg)
         notifyTabLayout = root.findViewById(R.id.notify_tab_layout)
         notifyBgLayout = root.findViewById(R.id.notify_bg_layout)
         picSwitch = root.findViewById(R.id.picSwitch)
         charactersSwitch = root.findViewById(R.id.charactersSwitch)
         mZoneView = root.findViewById(R.id.zone_view)
         return root
    }

    /**
     * Cancels pending posts and undoes the receiver registration made in setupViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        hand3333ler.removeCallbacksAndMessages(null)
        activity!!.unregisterReceiver(receiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pins the tab to the right edge. For an owner with main notify on, both icons show as active;
     * otherwise the left background and picture-off icon are used.
     */
    fun moveTabRight() {
        val params = notifyTabLayout.layoutParams as RelativeLayout.LayoutParams
        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        notifyTabLayout.layoutParams = params
        if (!mDevice.isOwner) {
            notifyTabBg.setBackgroundResource(R.drawable.eken_notify_tab_bg_left)
            charactersSwitch.setBackgroundResource(R.mipmap.eken_notify_characters_true)
            picSwitch.setBackgroundResource(R.mipmap.eken_notify_pic_false)
        } else {
            if (mainNotifyEnabled) {
                notifyTabBg.setBackgroundResource(R.drawable.eken_notify_tab_bg_right)
                charactersSwitch.setBackgroundResource(R.mipmap.eken_notify_characters_true)
                picSwitch.setBackgroundResource(R.mipmap.eken_notify_pic_true)
            } else {
                notifyTabBg.setBackgroundResource(R.drawable.eken_notify_tab_bg_left)
                charactersSwitch.setBackgroundResource(R.mipmap.eken_notify_characters_true)
                picSwitch.setBackgroundResource(R.mipmap.eken_notify_pic_false)
            }
        }
    }

    /**
     * Pins the tab to the left edge and picks the on-style or off-style background based on
     * mainNotifyEnabled.
     */
    fun moveTabLeft() {
        val params = notifyTabLayout.layoutParams as RelativeLayout.LayoutParams
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        notifyTabLayout.layoutParams = params
        if (mainNotifyEnabled) {
            notifyTabBg.setBackgroundResource(R.drawable.eken_notify_tab_bg_left_on)
            charactersSwitch.setBackgroundResource(R.mipmap.eken_notify_characters_false)
            picSwitch.setBackgroundResource(R.mipmap.eken_notify_pic_false)
        } else {
            notifyTabBg.setBackgroundResource(R.drawable.eken_notify_tab_bg_left)
            charactersSwitch.setBackgroundResource(R.mipmap.eken_notify_characters_true)
            picSwitch.setBackgroundResource(R.mipmap.eken_notify_pic_false)
        }
    }

    /**
     * Posted, so the flip runs after the current click returns; it moves the tab and inverts
     * tabOnRight.
     */
    fun scheduleToggleTab() {
        hand3333ler.post {
            if (tabOnRight) {
                moveTabLeft()
                tabOnRight = false
            } else {
                moveTabRight()
                tabOnRight = true
            }
        }
    }

    /**
     * The ApiClient result may arrive off the UI thread, so it hops there. It stops if the
     * fragment has detached. Result code 0 broadcasts the new mode with the serial; any other code
     * rolls the switch back.
     */
    private class SetNotificationCallback(private val frag: SetPIRForHumanDetectionTriangleBostonNewTypeFrag2) : ValueListener {

        override fun onValue(resultCode: Int, data: Any?) {
            val act = frag.activity ?: return
            act.runOnUiThread {
                LoadingDialog2.dismiss()
                if (resultCode == 0) {
                    val intent = Intent("ACTION_SET_NOTIFICATION")
                    intent.putExtra("sn", frag.mDevice.sn)
                    intent.putExtra("notification", frag.notification)
                    act.sendBroadcast(intent)
                    ToastUtil.show(frag.activity, R.string.successfully_to_set, Toast.LENGTH_LONG)
                } else {
                    frag.revertOnUiThread()
                }
            }
        }
    }

    /**
     * From API 33, the receiver is registered as not exported; before that, senders must hold the
     * app's receiver permission.
     */
    private fun registerPropertyReceiver() {
        val filter = IntentFilter()
        filter.addAction(DoorbellApplication.ACTION_SET_PROPERTY)
        if (Build.VERSION.SDK_INT >= 33) {
            activity!!.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity!!.registerReceiver(receiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null)
        }
    }

    /**
     * Reads err_no from the JSON result extra. An empty result only dismisses loading. A parse
     * failure leaves the code at -1 and reports failure. Any non-empty result cancels the pending
     * resend. Success adopts, persists and caches pendingPirValue.
     */
    inner class SetPropertyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val result = intent.getStringExtra("result")
            LoadingDialog2.dismiss()
            if (!TextUtils.isEmpty(result)) {
                var errorCode = -1
                try {
                    val json = JSONObject(result)
                    errorCode = json.getInt("err_no")
                    if (errorCode == 0) {
                        currentPir = pendingPirValue
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                hand3333ler.removeCallbacksAndMessages(null)
                if (errorCode == 0) {
                    PrefsUtil.putInt(activity!!, "DEVICE_PIR_" + mDevice.sn, pendingPirValue)
                    PrefsUtil.putInt(activity!!, "DEVICE_PIR_DURATION_" + mDevice.sn, pirDuration)
                    DeviceCommander.updateProperty(mDevice.sn, "PIR", pendingPirValue)
                    ToastUtil.show(activity!!, R.string.successfully_to_set, Toast.LENGTH_LONG)
                } else {
                    ToastUtil.show(activity!!, R.string.failed_to_set, Toast.LENGTH_LONG)
                }
            }
        }
    }

    /**
     * Created with the fragment so that registration and unregistration use the same instance.
     */
    private var receiver = SetPropertyBroadcastReceiver()

    companion object

    // Bit 0x80 marks detection on; 2 or 1 marks which notification tab is selected
    fun computePirValue() {
        // For example, main on, tab left and detection off gives 1, main on with tab right and
        // detection on gives 130, and main off gives 0.
        if (mainNotifyEnabled) {
            var value = 0
            value = value or if (tabOnRight) 2 else 1
            value = value or if (detectionEnabled) 128 else 0
            pendingPirValue = value
        } else {
            pendingPirValue = 0
        }
    }

    /**
     * Checking the switch lets its listener set detectionEnabled, or turn main notify on if it was
     * off; the progress argument does not affect the result.
     */
    fun ensureDetectionOn(i: Int) {
        val detectionSwitch = requireView().findViewById<Switch>(R.id.detection_switch)
        if (!detectionSwitch.isChecked) {
            detectionSwitch.setChecked(true)
        }
    }
}
