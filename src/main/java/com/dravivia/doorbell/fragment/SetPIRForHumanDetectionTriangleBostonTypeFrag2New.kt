/*
 * Shows and edits a doorbell's motion settings: notification mode, PIR notification, human
 * detection and detection sensitivity. The fragment reads the device from the host activity's
 * intent and loads stored values from preferences. Switch and seek bar listeners only update
 * fields, except the notification switch, which calls the server straight away. The host activity
 * applies the rest through the callback from getActionCallback, which packs the flags into one PIR
 * bit value and sends it with the sensitivity. SetPropertyBroadcastReceiver then commits the
 * values on a successful device reply or reloads them on a device update.
 */
package com.dravivia.doorbell.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import api.ApiClient
import api.ValueListener

import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.activity.DeviceSettingActivity
import com.dravivia.doorbell.bean.Device
import command.DeviceCommander
import app.base.Logger
import app.base.PrefsUtil
import app.base.ScreenUtils
import com.dravivia.doorbell.widget.CenterTextView
import com.dravivia.doorbell.widget.LoadingDialog
import com.dravivia.doorbell.widget.SectorZoneView.MotionDetectionZoneViewByDistanceForDoorbell
import com.dravivia.doorbell.widget.VerticalScaleViewByDistanceForDoorbell
import com.dravivia.doorbell.widget.mode.ArcSeekBar

import org.json.JSONException
import org.json.JSONObject

class SetPIRForHumanDetectionTriangleBostonTypeFrag2New : Fragment() {
    lateinit var mSwitchMotion: Switch
    lateinit var mMotionSettingViews: RelativeLayout
    lateinit var mScrollView: ScrollView
    lateinit var mArcSeekBar: ArcSeekBar
    lateinit var actionViews: LinearLayout
    lateinit var seekBarTx: TextView
    lateinit var pirTx: CenterTextView
    lateinit var mZoneView: MotionDetectionZoneViewByDistanceForDoorbell
    lateinit var motionDivider: TextView

    /**
     * PIR notification and human detection flags from the two switches; updateSetValue turns them
     * into bits 0x02 and 0x80.
     */
    var pirEnabled = false
    var detectionEnabled = false
    lateinit var mDevice: Device
    /**
     * Last PIR value confirmed by the device or read from preferences, compared with pirValueToSet
     * to decide whether a save is needed.
     */
    var pirStored = 0
    var pirValueToSet: Int = 0
    private var pirDurationCopy = 0
    var pirDuration = 0
    private var isFirstRun = true
    /**
     * Stays false until 300 ms after refresh installs the listeners, so the first programmatic
     * switch changes are not blocked by the offline check.
     */
    var offlineCheck = false

    private val handler: Handler = Handler(Handler.Callback(this::onMessage))

    var pirDistance = 1

    private val mainHandler = Handler()

    /**
     * Current and previous notification modes; 2, 3 and 255 show the motion switch as on, and
     * postSetFailed restores the previous mode when the server call fails.
     */
    var notificationMode = 0
    var savedNotificationMode = 0
    /**
     * When true, the motion switch listener skips one callback and clears the flag, so a revert
     * done by code does not start a new request.
     */
    var isSetting = false

    var sensitivity = 25
    var savedSensitivity = 25
    /**
     * Sensitivity sent in the last save, or -1 once it has been committed, so a reply cannot store
     * a value that was never sent.
     */
    private var sentSensitivity = -1

    /**
     * Reads pirValueToSet and sensitivity when it runs, so it resends whatever the fields hold
     * then, not a snapshot from the first send.
     */
    private val resendRunnable = Runnable {
        DeviceCommander.setProperties(
            mDevice.sn,
            JSONObject().put("PIR", pirValueToSet).put("nn_sens", sensitivity)
        )
    }

    // Pushes the PIR value and sensitivity to the device when they differ from the stored ones
    private val saveCallback: DeviceSettingActivity.ActionCallback =
        DeviceSettingActivity.ActionCallback {
            // Must run first, because pirValueToSet is only rebuilt from the switch flags here.
            // Example: pirEnabled and detectionEnabled both true give 0x82, which differs from a
            // stored 2 and causes a send.
            updateSetValue();
            Logger.log(
                ">>>valueToSet",
                "valueToSet=" + pirValueToSet
            )

            if (pirStored != pirValueToSet || savedSensitivity != sensitivity) {
                LoadingDialog.show(requireActivity(), R.string.loading)
                DeviceCommander.setProperties(
                    mDevice.sn,
                    JSONObject().put("PIR", pirValueToSet).put("nn_sens", sensitivity)
                )
                sentSensitivity = sensitivity
                // The PIR value and the sent sensitivity are committed only on an err_no 0 reply.
                // If no reply with a result arrives within 5 s, the same values are sent again.
                // Any reply with a non-empty result drops this resend.
                mainHandler.postDelayed(resendRunnable, 5000)
            }
        }

    /**
     * Lets the host activity run the save; the returned object is always the same saveCallback
     * instance.
     */
    fun getActionCallback(): DeviceSettingActivity.ActionCallback? {
        return saveCallback
    }

    private fun setup() {
        // Needs a Device parcelable under "DEVICE_EXTRA" in the activity intent; if it is missing,
        // the !! throws.
        mDevice = requireActivity().intent.getParcelableExtra("DEVICE_EXTRA")!!

        if (!mDevice.isHasPir) {
            mMotionSettingViews.visibility = View.GONE
        }

        val windowSize = ScreenUtils.getScreenSize(activity)
        val params: RelativeLayout.LayoutParams = mZoneView.layoutParams as RelativeLayout.LayoutParams
        // The zone view is sized from screen width only: width 40% and height 80%. On a 1080 px
        // wide screen that is 432 x 864.
        params.width = (windowSize[0] * 0.4).toInt()
        params.height = (windowSize[0] * 0.8).toInt();
        mZoneView.layoutParams = params
        mZoneView.setPIRDistanceValue(0)

        registerSetReceiver()
        notificationMode = mDevice.notification


        // Modes 2, 3 and 255 count as motion notification on; 0, 1 and any other value show the
        // switch as off.
        mSwitchMotion.isChecked = notificationMode == 2 || notificationMode == 3 || notificationMode == 255;

        // Users who are not owners see a tip and cannot change any control, so no listener here
        // can start a request for them.
        if (!mDevice.isOwner) {
            requireView().findViewById<TextView>(R.id.setting_tips).visibility = View.VISIBLE;
            requireView().findViewById<Switch>(R.id.main_notify_switch).isEnabled = false;
            requireView().findViewById<Switch>(R.id.detection_switch).isEnabled = false;
            requireView().findViewById<VerticalScaleViewByDistanceForDoorbell>(R.id.scale_view).setTouchable(false);

            mArcSeekBar.setTouchable(false)
        }
        refresh()
    }

    private fun setNotificationDelayed(mode: Int) {
        LoadingDialog.show(activity, R.string.loading);
        // Runs on mainHandler, so onDestroy cancels a request that has not started yet. The
        // broadcast carries the new notificationMode, not the mode argument.
        mainHandler.postDelayed(
            {
                // The fragment may be detached during the 1 s delay; then activity is null and no
                // request is sent.
                val activity: Activity? = activity;
                activity?.let { act ->
                    ApiClient.getInstance().setDeviceNotification(
                        act, mDevice.sn, mode, object : ValueListener {
                            override fun onValue(resultCode: Int, result: Any?) {
                                act.runOnUiThread {
                                    LoadingDialog.dismiss()
                                    // resultCode 0 counts as success and tells other receivers the
                                    // new mode for this serial number.
                                    if (resultCode == 0) {
                                        val intent = Intent("ACTION_SET_NOTIFICATION");
                                        intent.putExtra("sn", mDevice.sn);
                                        intent.putExtra("notification", notificationMode);
                                        act.sendBroadcast(intent)
                                        Toast.makeText(
                                            act,
                                            R.string.device_set_success,
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    } else if (isAdded) {
                                        // Rolls back only while the fragment is still attached,
                                        // because postSetFailed needs requireActivity and the
                                        // switch.
                                        postSetFailed()
                                    }
                                }
                            }
                        });
                }
            },
            1000
        )
    }

    fun postSetFailed() {
        requireActivity().runOnUiThread {
            LoadingDialog.dismiss()
            // Setting isSetting before changing the switch makes the motion listener ignore the
            // revert instead of sending the old mode back to the server.
            isSetting = true
            notificationMode = savedNotificationMode
            mSwitchMotion.isChecked = savedNotificationMode == 2 || savedNotificationMode == 3 || savedNotificationMode == 255;
            Toast.makeText(
                activity,
                R.string.device_set_failed,
                Toast.LENGTH_LONG
            )
                .show()
        }

    }

    private fun scheduleSync() {
        mainHandler.post {
            val context = requireView()
            // pirStored equals pirStored or 0x80 only when bit 0x80 is already set. Example: 0x82
            // turns on detection, and 0x02 does not.
            val apState = pirStored or 0x80
            if (pirStored == apState) {
                context.findViewById<Switch>(R.id.detection_switch).isChecked = true;
                detectionEnabled = true
            }
            if (pirStored != 0) {
                // True when bit 0x01 or bit 0x02 is set; the 0x03 test adds nothing beyond those
                // two. Example: 0x80 fails this test, so the main switch keeps its state, although
                // the detection listener may already have turned it on.
                if ((pirStored or 0x03) == pirStored || (pirStored or 0x02) == pirStored || (pirStored or 0x01) == pirStored) {
                    pirEnabled = true;
                    context.findViewById<Switch>(R.id.main_notify_switch).isChecked = true;

                    pirDistance = 1
                    mZoneView.setPIRDistanceValue(pirDistance)
                    pirTx.setText(R.string.param_pir_open)
                }
            } else {
                // Only a stored value of 0 forces the main switch off here; other values without
                // low bits leave it unchanged.
                context.findViewById<Switch>(R.id.main_notify_switch)
                    .isChecked = false;
            }
        }
    }

    private fun refresh() {
        val act = requireActivity()
        // Preferences come first. The device's own motionValue is used only when no value has been
        // stored for this serial number.
        pirStored = PrefsUtil.getInt(act, "DEVICE_PIR_" + mDevice.sn, mDevice.motionValue)
        pirDurationCopy =
            PrefsUtil.getInt(act, "DEVICE_PIR_DURATION_" + mDevice.sn, 0)
        pirDuration = pirDurationCopy
        pirValueToSet = pirStored

        // The default is the current savedSensitivity, 25 on first run, so a missing key keeps the
        // in-memory value.
        val sensitivityStored: Int =
            PrefsUtil.getInt(
                act,
                "DEVICE_PIR_" + mDevice.sn + "nn_sens",
                savedSensitivity
            )
        savedSensitivity = sensitivityStored;
        sensitivity = savedSensitivity
        val sen100 = sensitivity * 100 / 100
        mArcSeekBar.progress = sen100
        seekBarTx.text = Integer.toString(sen100);

        // refresh runs on setup, on each onResume and on each device update, so this and the later
        // listeners are replaced each time, not added again.
        mSwitchMotion.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isSetting) {
                isSetting = false;
                return@setOnCheckedChangeListener
            }

            savedNotificationMode = notificationMode;
            // Turning on maps 0 to 2, 1 to 3, 2 to 2, and 3 or 255 to 3. Turning off maps 2 to 0,
            // and 3 or 255 to 1, and leaves 0 and 1 as they are. Any other mode is sent unchanged.
            if (isChecked) {
                if (notificationMode == 0) {
                    notificationMode = 2;
                } else if (notificationMode == 1) {
                    notificationMode = 3;
                } else if (notificationMode == 2) {
                    notificationMode = 2;
                } else if (notificationMode == 3 || notificationMode == 255) {
                    notificationMode = 3;
                }
            } else {
                if (notificationMode == 0) {
                    notificationMode = 0;
                } else if (notificationMode == 1) {
                    notificationMode = 1;
                } else if (notificationMode == 2) {
                    notificationMode = 0;
                } else if (notificationMode == 3 || notificationMode == 255) {
                    notificationMode = 1;
                }
            }

            setNotificationDelayed(notificationMode);
        }

        requireView().findViewById<Switch>(R.id.main_notify_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                if (mDevice.status == 0 && offlineCheck) {
                    requireView().findViewById<Switch>(R.id.main_notify_switch).isChecked =
                        !isChecked;
                    Toast.makeText(activity, R.string.device_offline, Toast.LENGTH_SHORT)
                        .show()
                    return@setOnCheckedChangeListener
                }
                // The distance shown always ends up as 1 when PIR is on, whatever pirDistance held
                // before.
                if (isChecked) {
                    pirEnabled = true;

                    if (pirDistance == 0) {
                        pirDistance = 15;
                    }
                    pirDistance = 1

                    requireView().findViewById<VerticalScaleViewByDistanceForDoorbell>(R.id.scale_view)
                        .setShowCursorCircle(true);
                    mZoneView.redraw()
                    mZoneView.setPIRDistanceValue(pirDistance);

                    requireView().findViewById<VerticalScaleViewByDistanceForDoorbell>(R.id.scale_view)
                        .setValue(
                            pirDistance
                        )
                    pirTx.setText(R.string.param_pir_open)
                } else {
                    // Turning PIR off also unchecks detection, so detection never stays on without
                    // PIR.
                    pirEnabled = false;
                    requireView().findViewById<VerticalScaleViewByDistanceForDoorbell>(R.id.scale_view)
                        .setShowCursorCircle(false);
                    mZoneView.setPIRDistanceValue(0);
                    mZoneView.redraw()
                    requireView().findViewById<Switch>(R.id.detection_switch)
                        .isChecked = isChecked;
                    pirTx.setText(R.string.param_pir_close)
                }
            }

        requireView().findViewById<Switch>(R.id.detection_switch)
            .setOnCheckedChangeListener { compoundButton, b ->
                if (mDevice.status == 0 && offlineCheck) {
                    requireView().findViewById<Switch>(R.id.detection_switch).isChecked =
                        !b;
                    Toast.makeText(activity, R.string.device_offline, Toast.LENGTH_SHORT)
                        .show()
                    return@setOnCheckedChangeListener;
                }
                detectionEnabled = b;
                // Turning detection on also turns the main switch on, which runs that switch's
                // listener and sets pirEnabled.
                if (b) {
                    requireView().findViewById<Switch>(R.id.main_notify_switch)
                        .isChecked = b;
                }
            }

        // Set before scheduleSync so that a nonzero stored value counts as PIR on, even when the
        // posted sync does not change the switch.
        pirEnabled = pirStored != 0;
        scheduleSync()
        // An offline device gets a read-only seek bar for this view, in addition to the owner
        // check in setup.
        if (mDevice.status == 0) {
            mArcSeekBar.setTouchable(false)
        }

        mArcSeekBar.setOnProgressChangeListener(object : ArcSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(
                seekBar: ArcSeekBar,
                i: Int,
                z: Boolean
            ) {
                // Stops the scroll view from taking over the drag while the arc is moved;
                // onStopTrackingTouch releases it.
                mScrollView.requestDisallowInterceptTouchEvent(true)
                seekBarTx.text = Integer.toString(seekBar.progress);
            }

            // Only the sensitivity field changes; nothing is sent until the host runs
            // saveCallback.
            override fun onStopTrackingTouch(seekBar: ArcSeekBar) {
                updateSensitivity(seekBar.progress);
                mScrollView.requestDisallowInterceptTouchEvent(false)
            }

            override fun onStartTrackingTouch(seekBar: ArcSeekBar) {
                updateSensitivity(seekBar.progress);
                mScrollView.requestDisallowInterceptTouchEvent(true)
            }
        })

        // Offline checks only start once the initial switch states are applied
        val delayHandler = Handler();
        delayHandler.postDelayed({
            offlineCheck = true;
        }, 300)
    }

    fun updateSensitivity(value: Int) {
        // Any change to sensitivity turns detection on, because the value only matters with
        // detection enabled.
        if (!requireView().findViewById<Switch>(R.id.detection_switch).isChecked) {
            requireView().findViewById<Switch>(R.id.detection_switch).isChecked =
                true;
        }

        // Checks detectionEnabled as the detection listener just set it, and turns PIR on when
        // needed.
        if (!pirEnabled && detectionEnabled) {
            requireView().findViewById<Switch>(R.id.main_notify_switch)
                .isChecked = true;
        }

        sensitivity = value;
    }


    /**
     * Inner class, so it reads and writes the fragment's fields. It is registered in setup and
     * unregistered in onDestroy.
     */
    inner class SetPropertyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val result = intent.getStringExtra("result")
            // A device update for the same serial number reloads everything from preferences.
            // Updates for other devices are ignored, and none of them cancel the resend.
            if (DoorbellApplication.ACTION_DEVICE_UPDATED == intent.action) {
                val receivedSn = intent.getStringExtra("sn")
                if (!TextUtils.isEmpty(receivedSn) && mDevice.sn == receivedSn) {
                    refresh()
                }
                return
            }

            // Replies with a missing or empty result are ignored and leave the resend pending.
            if (!TextUtils.isEmpty(result)) {
                try {
                    val json = JSONObject(result)
                    if (json.has("cmd")) {
                        if (json["cmd"] == "set-property") {
                            LoadingDialog.dismiss()
                            val errNo = json.getInt("err_no")
                            if (errNo == 0) {
                                // Commits only on err_no 0. A missing err_no throws JSONException,
                                // which is caught below, so nothing is stored.
                                pirStored = pirValueToSet;
                                PrefsUtil.putInt(
                                    requireActivity(),
                                    "DEVICE_PIR_" + mDevice.sn,
                                    pirValueToSet
                                )
                                // sentSensitivity is -1 when the last send did not come from
                                // saveCallback or was already committed, so the saved sensitivity
                                // stays as it is.
                                if (sentSensitivity >= 0) {
                                    savedSensitivity = sentSensitivity
                                    PrefsUtil.putInt(
                                        requireActivity(),
                                        "DEVICE_PIR_" + mDevice.sn + "nn_sens",
                                        sentSensitivity
                                    )
                                    sentSensitivity = -1
                                }
                                // The duration is written back as held in memory; nothing in this
                                // fragment changes it after refresh.
                                PrefsUtil.putInt(
                                    requireActivity(),
                                    "DEVICE_PIR_DURATION_" + mDevice.sn,
                                    pirDuration
                                )
                                Toast.makeText(
                                    requireActivity(),
                                    R.string.device_set_success,
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                            } else {
                                Toast.makeText(
                                    requireActivity(),
                                    R.string.device_set_failed,
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                            }
                        } else if (json["cmd"] == "save-property") {
                            // On a save-property command, the current field values are sent, which
                            // may differ from what was last committed.
                            DeviceCommander.saveProperties(
                                mDevice.sn,
                                JSONObject().put("PIR", pirValueToSet).put("nn_sens", sensitivity)
                            )
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // This cancels the delayed resend in saveCallback.
                mainHandler.removeCallbacks(resendRunnable)
            }
        }
    }

    /**
     * Returning false marks the message as not handled, so Handler falls back to its own
     * handleMessage.
     */
    private fun onMessage(message: Message): Boolean {
        return false
    }

    // Bit 0x02: PIR notification, bit 0x80: human detection
    fun updateSetValue() {
        // Adds bit values into 0, so only 0x00, 0x02, 0x80 or 0x82 can result.
        var value = 0b00;
        var inner = if (pirEnabled) 0x02 else 0x00;
        value += inner;

        inner = if (detectionEnabled) 0x80 else 0x00
        value += inner;

        pirValueToSet = value;
    }

    fun registerSetReceiver() {
        val setPropertyFilter = IntentFilter()
        setPropertyFilter.addAction(DoorbellApplication.ACTION_DEVICE_REPLY)
        setPropertyFilter.addAction(DoorbellApplication.ACTION_SERVER_REPLY)
        setPropertyFilter.addAction(DoorbellApplication.ACTION_DEVICE_UPDATED)
        // On Android 13 and later, the receiver is registered as not exported. Older versions use
        // the app's receiver permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(setPropertyReceiver, setPropertyFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            requireActivity().registerReceiver(
                setPropertyReceiver, setPropertyFilter, DoorbellApplication.RECEIVER_PERMISSION, null)
        }
    }

    /**
     * One instance per fragment, so onDestroy unregisters the same object that was registered.
     */
    private val setPropertyReceiver = SetPropertyBroadcastReceiver()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views from onCreateView exist by now; setup needs them together with the activity
        // intent.
        setup()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; this method only binds the views, and values are filled in
        // later by setup.
        val view =
            inflater.inflate(R.layout.frag_set_pir_for_human_detection_triangle_boston_type2, null)
        mSwitchMotion = view.findViewById(R.id.main_notify_motion);
        mMotionSettingViews = view.findViewById(R.id.motion_setting_views);
        motionDivider = view.findViewById(R.id.main_notify_motion_divider);
        mScrollView = view.findViewById(R.id.main_scroll);
        mArcSeekBar = view.findViewById(R.id.arc_seek_bar);
        actionViews = view.findViewById(R.id.action_views);
        seekBarTx = view.findViewById(R.id.seek_bar_tx)
        pirTx = view.findViewById(R.id.pir_tx)
        mZoneView = view.findViewById(R.id.zone_view)
        return view;
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes pending notification requests and resends, so none run after destruction.
        mainHandler.removeCallbacksAndMessages(null)
        requireActivity().unregisterReceiver(setPropertyReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Reloads stored values each time the fragment returns to the foreground, picking up
        // changes made elsewhere.
        refresh()
    }

    companion object
}
