/*
 * A fragment that edits a doorbell's PIR mode and its ring and motion notification switches. The
 * PIR mode is chosen on a three-circle triangle, plus a human-check toggle and a main on/off
 * switch. On start the fragment loads the last saved PIR value for the device serial, falling back
 * to the device's motion value. It sets the triangle, the switches and the human-check icon to
 * match that value. User edits change only currentMode until the activity's save action runs
 * commitPirValue. That sends the value through DeviceCommander and schedules a resend, which
 * SetPropertyBroadcastReceiver cancels when the result arrives; on success the receiver stores the
 * value. Each notification switch change is sent about a second later through ApiClient, and
 * NotifyResultCallback broadcasts the new value or rolls the switches back.
 */
package com.dravivia.doorbell.fragment

import android.animation.ObjectAnimator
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
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import api.ApiClient
import api.ValueListener
import app.base.Logger
import app.base.PrefsUtil
import app.base.ScreenUtils
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.activity.DeviceSettingActivity
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.ToastUtil
import com.dravivia.doorbell.widget.TriangleView
import command.DeviceCommander
import org.json.JSONException
import org.json.JSONObject

class SetPIRForHumanDetectionTriangleTypeFrag : Fragment() {

    lateinit var circleAImage: ImageView
    lateinit var circleBImage: ImageView
    lateinit var circleCImage: ImageView

    lateinit var mSwitchRing: Switch
    lateinit var mSwitchMotion: Switch
    lateinit var mMotionSettingViews: RelativeLayout
    lateinit var mNotifyViews: RelativeLayout
    lateinit var notifyMotionDivider: TextView

    private var screenWidth = 0

    /**
     * This callback returns false, so it consumes no message; the handler is used only to post the
     * delayed applyPirMode call.
     */
    private val messageHandler = Handler {
        false
    }

    /**
     * The circle drawn as selected: 1, 2 or 3, which stand for circles A, B and C in
     * setTriangleMode and updateCircleImages.
     */
    private var selectedMode = 2

    private lateinit var triangleView: TriangleView

    /**
     * The activity obtains this through getActionCallback, so pressing save there runs
     * commitPirValue with the current edits.
     */
    private var saveCallback: DeviceSettingActivity.ActionCallback =
        DeviceSettingActivity.ActionCallback {
        commitPirValue()
    }

    /** What the settings screen's save button runs on this page. */
    fun getActionCallback() = saveCallback

    lateinit var mDevice: Device

    /**
     * pirValue is the last value the device confirmed or that was loaded from preferences, while
     * currentMode is the value being edited; 0 means the main switch is off.
     */
    var pirValue: Int = 0
    var currentMode: Int = 0

    /**
     * The mode restored when the main switch is turned back on; the switch listener replaces 0
     * with 2.
     */
    private var previousMode: Int = 0

    private var duration: Int = 0

    /**
     * Within this class pirDuration is only copied from the saved duration and written back
     * unchanged after a successful PIR set.
     */
    var pirDuration: Int = 0
    var notification: Int = 0

    /**
     * The notification code before the latest switch change, used by restoreSwitchesOnUi to roll
     * back after a failed request.
     */
    private var previousNotification: Int = 0

    /**
     * Set before switches are checked by code; a listener that sees it clears it and returns
     * without sending a request.
     */
    private var ignoreCheckChange: Boolean = false

    private val delayHandler = Handler()
    /**
     * Sends whatever currentMode holds when it runs, not the value that was captured when it was
     * posted.
     */
    private val pirResend = Runnable {
        DeviceCommander.setProperty(mDevice.sn, "PIR", currentMode)
    }
    private val receiver = SetPropertyBroadcastReceiver()

    /**
     * Both preference keys are suffixed with the device serial, so mDevice must be set before this
     * runs. currentMode starts equal to pirValue, so a save without edits sends nothing.
     */
    private fun loadPirSettings() {
        pirValue = PrefsUtil.getInt(requireActivity(), "DEVICE_PIR_" + mDevice.sn, mDevice.motionValue)
        duration = PrefsUtil.getInt(requireActivity(), "DEVICE_PIR_DURATION_" + mDevice.sn, 0)
        pirDuration = duration
        currentMode = pirValue
    }

    private fun initialize() {
        screenWidth = ScreenUtils.getScreenSize(requireActivity())[0]
        // The activity must supply the device under DEVICE_EXTRA; if it is missing, the !! throws
        // here.
        mDevice = requireActivity().intent.getParcelableExtra<Device>("DEVICE_EXTRA")!!

        triangleView = requireView().findViewById(R.id.triangleView)
        loadPirSettings()
        setupViews()

        // When the saved value is 0 (off), the device's motion value becomes the mode to restore
        // when the switch is turned on.
        previousMode = if (pirValue == 0) mDevice.motionValue else pirValue
        // setupViews has already attached this switch's listener, so checking it here runs that
        // listener. For pirValue 3: currentMode becomes previousMode 3, circle C's line animates
        // out and the triangle opens.
        requireView().findViewById<Switch>(R.id.main_notify_switch).setChecked(pirValue != 0)

        registerPirReceiver()

        // The switch states are set here before their listeners are attached, so this first setup
        // sends no request.
        notification = mDevice.notification
        if (notification == 1 || notification == 3 || notification == 255) {
            mSwitchRing.setChecked(true)
        } else {
            mSwitchRing.setChecked(false)
        }

        if (notification == 2 || notification == 3 || notification == 255) {
            mSwitchMotion.setChecked(true)
        } else {
            mSwitchMotion.setChecked(false)
        }

        // Turning ring on adds it to the code (0→1, 2→3, 255→3), and turning it off removes it
        // (1→0, 3 or 255→2). Codes outside these cases stay the same, but are still sent.
        mSwitchRing.setOnCheckedChangeListener { _, isChecked ->
            if (ignoreCheckChange) {
                ignoreCheckChange = false
                return@setOnCheckedChangeListener
            }
            previousNotification = notification
            if (isChecked) {
                when (notification) {
                    0 -> notification = 1
                    1 -> {}
                    2 -> notification = 3
                    255,
                    3 -> notification = 3
                }
            } else {
                when (notification) {
                    0 -> notification = 0
                    1 -> notification = 0
                    2 -> notification = 2
                    255,
                    3 -> notification = 2
                }
            }
            requestSetPir(notification)
        }

        // Same scheme for motion: on maps 0→2 and 1→3, and off maps 2→0 and 3 or 255→1.
        mSwitchMotion.setOnCheckedChangeListener { _, isChecked ->
            if (ignoreCheckChange) {
                ignoreCheckChange = false
                return@setOnCheckedChangeListener
            }
            previousNotification = notification
            if (isChecked) {
                when (notification) {
                    0 -> notification = 2
                    1 -> notification = 3
                    2 -> notification = 2
                    255,
                    3 -> notification = 3
                }
            } else {
                when (notification) {
                    0 -> notification = 0
                    1 -> notification = 1
                    2 -> notification = 0
                    255,
                    3 -> notification = 1
                }
            }
            requestSetPir(notification)
        }
    }

    private fun setupViews() {
        adjustLayoutParams()
        updateNotifyState(pirValue)
        triangleView.setClosed(pirValue == 0)

        // applyPirMode runs 100 ms later and reads pirValue at that time.
        messageHandler.postDelayed({ applyPirMode() }, 100)

        // Tapping a circle of the triangle selects its mode
        triangleView.setOnTouchListener { mode: Int, action: Int ->
            if (mDevice.isOwner && currentMode != 0) {
                // Picking a circle resets the human-check icon to on, because the chosen mode is
                // plain 1, 2 or 3.
                requireView().findViewById<ImageButton>(R.id.notification_img_human_check)
                    .setImageResource(R.drawable.ic_human_check_on)
                when (mode) {
                    TriangleView.AREA_CIRCLE_A -> if (action == 1) {
                        if (currentMode != 1) {
                            currentMode = 1
                        }
                        setTriangleMode(1)
                    }
                    TriangleView.AREA_CIRCLE_B -> if (action == 1) {
                        if (currentMode != 2 || currentMode != 130) {
                            currentMode = 2
                        }
                        setTriangleMode(2)
                    }
                    TriangleView.AREA_CIRCLE_C -> if (action == 1) {
                        if (currentMode != 3 || currentMode != 131) {
                            currentMode = 3
                        }
                        setTriangleMode(3)
                    }
                }
                previousMode = currentMode
            }
        }

        // The icon and its label both toggle human check, so either one can be tapped.
        requireView().findViewById<ImageButton>(R.id.notification_img_human_check)
            .setOnClickListener { toggleHumanCheck() }

        requireView().findViewById<TextView>(R.id.switch_label_human)
            .setOnClickListener { toggleHumanCheck() }

        // The divider between the two notification rows is hidden when either row is hidden.
        if (!mDevice.isHasPir) {
            mMotionSettingViews.visibility = View.GONE
            notifyMotionDivider.visibility = View.GONE
        }

        if (!mDevice.isHasRingButton) {
            mNotifyViews.visibility = View.GONE
            notifyMotionDivider.visibility = View.GONE
        }

        // This only changes local state and the drawing; nothing is sent until save. Example: at
        // 131, turning off stores previousMode 131, sets currentMode 0 and retracts circle C's
        // line. Turning it back on restores 131.
        requireView().findViewById<Switch>(R.id.main_notify_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    if (previousMode == 0) previousMode = 2
                    currentMode = previousMode
                    when (previousMode) {
                        2, 130 -> animateCircleBOut()
                        3, 131 -> animateCircleCOut()
                        1, 129 -> animateLineAOut()
                    }
                    triangleView.setClosed(false)
                } else {
                    previousMode = currentMode
                    currentMode = 0
                    when (previousMode) {
                        2, 130 -> animateCircleBIn()
                        3, 131 -> animateCircleCIn()
                        1, 129 -> animateLineAIn()
                    }
                    triangleView.setClosed(true)
                }
                updateNotifyState(currentMode)
            }

        // Non-owners see a tip and cannot use the main switch; the touch listener above also
        // ignores their taps.
        if (!mDevice.isOwner) {
            requireView().findViewById<TextView>(R.id.setting_tips).visibility = View.VISIBLE
            requireView().findViewById<Switch>(R.id.main_notify_switch).setEnabled(false)
        }
    }

    /**
     * Mode 0 disables the human-check controls, showing the disabled icon only if the mode before
     * it was 130 or 131. Modes 130 and 131 show the off icon, and any other mode shows the on
     * icon.
     */
    private fun updateNotifyState(mode: Int) {
        when (mode) {
            0 -> {
                setHumanCheckEnabled(false)
                when (previousMode) {
                    130 -> {
                        requireView().findViewById<ImageButton>(R.id.notification_img_human_check)
                            .setImageResource(R.drawable.ic_human_check_disabled)
                    }
                    131 -> requireView().findViewById<ImageButton>(R.id.notification_img_human_check)
                        .setImageResource(R.drawable.ic_human_check_disabled)
                }
            }
            130, 131 -> {
                setHumanCheckEnabled(true)
                requireView().findViewById<ImageButton>(R.id.notification_img_human_check)
                    .setImageResource(R.drawable.ic_human_check_off)
            }
            else -> {
                setHumanCheckEnabled(true)
                requireView().findViewById<ImageButton>(R.id.notification_img_human_check)
                    .setImageResource(R.drawable.ic_human_check_on)
            }
        }
    }

    /**
     * If the circle is already selected, the method returns without animating. Otherwise it
     * retracts the line of the current circle, treating any value other than 1 or 2 as C.
     * updateCircleImages then draws the new line out.
     */
    private fun setTriangleMode(mode: Int) {
        val currentSelected = triangleView.getSelectedMode()
        if (currentSelected == mode) return
        when (currentSelected) {
            1 -> animateLineAIn()
            2 -> animateCircleBIn()
            else -> animateCircleCIn()
        }
        selectedMode = mode
        triangleView.setSelectedMode(selectedMode)
        updateCircleImages(selectedMode)
    }

    /**
     * The 1-second delay is posted on delayHandler, so onDestroy drops it if it has not run yet.
     * The request is skipped if the fragment is no longer attached by then.
     */
    private fun requestSetPir(code: Int) {
        LoadingDialog2.showWithMessage(activity, R.string.loading_text)
        delayHandler.postDelayed({
            val activity = activity
            if (activity != null) ApiClient.getInstance().setDeviceNotification(
                activity,
                mDevice.sn,
                code,
                NotifyResultCallback(this)
            )
        }, 1000)
    }

    /**
     * Maps the stored value to a circle: 1 or 129 gives A, 3 or 131 gives C, and any other value
     * (including 0 and 130) gives B.
     */
    private fun applyPirMode() {
        val mode = when (pirValue) {
            1, 129 -> 1
            3, 131 -> 3
            else -> 2
        }
        selectedMode = mode
        triangleView.setSelectedMode(selectedMode)
        updateCircleImages(selectedMode)
    }

    /**
     * ObjectAnimator drives TriangleView through the setter matching the property name, here
     * setCircleALineStopY. "Out" draws the line from its start toward the circle over 300 ms.
     */
    private fun animateLineAOut() {
        val animator = ObjectAnimator.ofFloat(
            triangleView,
            "circleALineStopY",
            triangleView.getStartY(),
            triangleView.getCircleALineStopY()
        )
        animator.setDuration(300).start()
    }

    /**
     * The reverse of animateLineAOut, running the line from its stop position back to its start.
     */
    private fun animateLineAIn() {
        val animator = ObjectAnimator.ofFloat(
            triangleView,
            "circleALineStopY",
            triangleView.getCircleALineStopY(),
            triangleView.getStartY()
        )
        animator.setDuration(300).start()
    }

    /**
     * Circle B's line moves in both axes, so X and Y are animated in parallel over the same 300
     * ms.
     */
    private fun animateCircleBOut() {
        ObjectAnimator.ofFloat(
            triangleView,
            "circleBLineStopY",
            triangleView.getCircleBLineStartY(),
            triangleView.getCircleBLineStopY()
        ).apply { setDuration(300) }.start()
        ObjectAnimator.ofFloat(
            triangleView,
            "circleBLineStopX",
            triangleView.getCircleBLineStartX(),
            triangleView.getCircleBLineStopX()
        ).apply { setDuration(300) }.start()
    }

    /**
     * The reverse of animateCircleBOut, running both coordinates back to their start.
     */
    private fun animateCircleBIn() {
        ObjectAnimator.ofFloat(
            triangleView,
            "circleBLineStopY",
            triangleView.getCircleBLineStopY(),
            triangleView.getCircleBLineStartY()
        ).apply { setDuration(300) }.start()
        ObjectAnimator.ofFloat(
            triangleView,
            "circleBLineStopX",
            triangleView.getCircleBLineStopX(),
            triangleView.getCircleBLineStartX()
        ).apply { setDuration(300) }.start()
    }

    /**
     * Same as animateCircleBOut, for circle C's line.
     */
    private fun animateCircleCOut() {
        ObjectAnimator.ofFloat(
            triangleView,
            "circleCLineStopY",
            triangleView.getCircleCLineStartY(),
            triangleView.getCircleCLineStopY()
        ).apply { setDuration(300) }.start()
        ObjectAnimator.ofFloat(
            triangleView,
            "circleCLineStopX",
            triangleView.getCircleCLineStartX(),
            triangleView.getCircleCLineStopX()
        ).apply { setDuration(300) }.start()
    }

    /**
     * The reverse of animateCircleCOut.
     */
    private fun animateCircleCIn() {
        ObjectAnimator.ofFloat(
            triangleView,
            "circleCLineStopY",
            triangleView.getCircleCLineStopY(),
            triangleView.getCircleCLineStartY()
        ).apply { setDuration(300) }.start()
        ObjectAnimator.ofFloat(
            triangleView,
            "circleCLineStopX",
            triangleView.getCircleCLineStopX(),
            triangleView.getCircleCLineStartX()
        ).apply { setDuration(300) }.start()
    }

    /**
     * Human check applies only to circles B and C: it flips 2↔130 and 3↔131, showing the off icon
     * for 130 and 131. With circle A selected, or with currentMode 0, nothing changes.
     */
    private fun toggleHumanCheck() {
        if (selectedMode == 2) {
            if (currentMode == 2) {
                requireView().findViewById<ImageButton>(R.id.notification_img_human_check)
                    .setImageResource(R.drawable.ic_human_check_off)
                currentMode = 130
            } else if (currentMode == 130) {
                currentMode = 2
                requireView().findViewById<ImageButton>(R.id.notification_img_human_check)
                    .setImageResource(R.drawable.ic_human_check_on)
            }
            previousMode = currentMode
        } else if (selectedMode == 3) {
            if (currentMode == 3) {
                requireView().findViewById<ImageButton>(R.id.notification_img_human_check)
                    .setImageResource(R.drawable.ic_human_check_off)
                currentMode = 131
            } else if (currentMode == 131) {
                currentMode = 3
                requireView().findViewById<ImageButton>(R.id.notification_img_human_check)
                    .setImageResource(R.drawable.ic_human_check_on)
            }
        }
    }

    /**
     * The content area is set to a screen-width square and the circles are placed in fractions of
     * that width. With a width of 1080 px: A's top is 360 minus 10 dp. B and C sit at top 900
     * minus 40 dp, with left 270 or 810 minus 30 dp. The human-check row sits at 900 minus 5 dp.
     */
    private fun adjustLayoutParams() {
        var layoutParams = requireView().findViewById<RelativeLayout>(R.id.content_views)
            .layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = screenWidth
        layoutParams.height = screenWidth
        requireView().findViewById<RelativeLayout>(R.id.content_views).setLayoutParams(layoutParams)

        layoutParams = circleAImage.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.topMargin =
            screenWidth / 3 - ScreenUtils.dp2px(requireActivity(), 10.0F)
        circleAImage.layoutParams = layoutParams

        layoutParams =
            requireView().findViewById<TextView>(R.id.circle_a_txt).layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.addRule(RelativeLayout.BELOW, R.id.circle_a_image)
        requireView().findViewById<TextView>(R.id.circle_a_txt).layoutParams = layoutParams

        layoutParams = requireView().findViewById<RelativeLayout>(R.id.circle_b_views)
            .layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin =
            screenWidth * 5 / 6 - ScreenUtils.dp2px(requireActivity(), 40.0F)
        layoutParams.leftMargin =
            screenWidth / 4 - ScreenUtils.dp2px(requireActivity(), 30.0F)
        requireView().findViewById<RelativeLayout>(R.id.circle_b_views).setLayoutParams(layoutParams)

        layoutParams = requireView().findViewById<RelativeLayout>(R.id.circle_c_views)
            .layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin =
            screenWidth * 5 / 6 - ScreenUtils.dp2px(requireActivity(), 40.0F)
        layoutParams.leftMargin =
            screenWidth * 3 / 4 - ScreenUtils.dp2px(requireActivity(), 30.0F)
        requireView().findViewById<RelativeLayout>(R.id.circle_c_views).setLayoutParams(layoutParams)

        layoutParams = requireView().findViewById<RelativeLayout>(R.id.notification_human_check_views)
            .layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin =
            screenWidth * 5 / 6 - ScreenUtils.dp2px(requireActivity(), 5.0F)
        requireView().findViewById<RelativeLayout>(R.id.notification_human_check_views)
            .setLayoutParams(layoutParams)
    }

    /**
     * Images are chosen from the selectedMode field, which every caller sets before calling. The
     * line is drawn out only while currentMode is not 0, so an off state keeps the lines
     * retracted.
     */
    private fun updateCircleImages(mode: Int) {
        when (selectedMode) {
            1 -> {
                if (currentMode != 0) animateLineAOut()
                circleAImage.setImageResource(R.drawable.ic_circle_a_blue_checked)
                circleBImage.setImageResource(R.drawable.ic_circle_b)
                circleCImage.setImageResource(R.drawable.ic_circle_c_blue)
            }
            2 -> {
                if (currentMode != 0) animateCircleBOut()
                circleAImage.setImageResource(R.drawable.ic_circle_a_blue)
                circleBImage.setImageResource(R.drawable.ic_circle_b_checked)
                circleCImage.setImageResource(R.drawable.ic_circle_c_blue)
            }
            else -> {
                if (currentMode != 0) animateCircleCOut()
                circleAImage.setImageResource(R.drawable.ic_circle_a_blue)
                circleBImage.setImageResource(R.drawable.ic_circle_b)
                circleCImage.setImageResource(R.drawable.ic_circle_c)
            }
        }
    }

    /**
     * On API 33 and above the receiver is registered as not exported; below that it is guarded by
     * the app's receiver permission. onDestroy unregisters it, so it must be registered exactly
     * once.
     */
    fun registerPirReceiver() {
        val filter = IntentFilter().apply {
            addAction(DoorbellApplication.ACTION_SET_PROPERTY)
        }
        if (Build.VERSION.SDK_INT >= 33) {
            requireActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            requireActivity().registerReceiver(receiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null)
        }
    }

    private fun setHumanCheckEnabled(enabled: Boolean) {
        requireView().findViewById<ImageButton>(R.id.notification_img_human_check)
            .setEnabled(enabled)
        requireView().findViewById<TextView>(R.id.switch_label_human)
            .setEnabled(enabled)
    }

    /**
     * Called after a failed notification request: it restores the previous code and the switch
     * states that match it, and sets ignoreCheckChange so the listener does not resend the old
     * value.
     */
    fun restoreSwitchesOnUi() {
        requireActivity().runOnUiThread {
            LoadingDialog2.dismiss()
            ignoreCheckChange = true
            notification = previousNotification
            mSwitchRing.setChecked(
                previousNotification == 1 || previousNotification == 3 || previousNotification == 255
            )
            mSwitchMotion.setChecked(
                previousNotification == 2 || previousNotification == 3 || previousNotification == 255
            )
            ToastUtil.show(
                activity, R.string.callback_msg_failed, 1
            )
        }
    }

    private fun commitPirValue() {
        Logger.log(
            ">>>valueToSet",
            "valueToSet=$currentMode"
        )
        // A value is sent only when it differs from the last confirmed pirValue. It is sent again
        // after 5 seconds unless the result broadcast first cancels that resend.
        if (pirValue != currentMode) {
            // The loading dialog is dismissed by SetPropertyBroadcastReceiver when the result
            // arrives.
            LoadingDialog2.showWithMessage(requireActivity(), R.string.loading_text)
            DeviceCommander.setProperty(mDevice.sn, "PIR", currentMode)
            delayHandler.postDelayed(pirResend, 5000)
        }
    }

    /**
     * Runs after onCreateView, so the view exists and the lateinit views are bound before
     * initialize uses them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initialize()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied.
        val v: View = inflater.inflate(R.layout.row_set_pir_for_human_detection1, null)
        circleAImage = v.findViewById(R.id.circle_a_image)
        circleBImage = v.findViewById(R.id.circle_b_image)
        circleCImage = v.findViewById(R.id.circle_c_image)

        mSwitchRing = v.findViewById(R.id.main_notify)
        mSwitchMotion = v.findViewById(R.id.main_notify_motion)
        mMotionSettingViews = v.findViewById(R.id.motion_setting_views)
        notifyMotionDivider = v.findViewById(R.id.main_notify_motion_divider)
        mNotifyViews = v.findViewById(R.id.main_notify_views)

        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending notification request and PIR resend before the receiver is
        // unregistered.
        delayHandler.removeCallbacksAndMessages(null)
        requireActivity().unregisterReceiver(receiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds the fragment so it can read mDevice and notification once the result arrives, and it
     * returns early if the fragment has been detached.
     */
    class NotifyResultCallback(private val fragment: SetPIRForHumanDetectionTriangleTypeFrag) :
        ValueListener {
        override fun onValue(code: Int, data: Any?) {
            val activity = fragment.activity ?: return
            activity.runOnUiThread {
                LoadingDialog2.dismiss()
                // Code 0 is success: the new notification code is broadcast along with the serial.
                // Any other code rolls the switches back through restoreSwitchesOnUi.
                if (code == 0) {
                    val intent = Intent("ACTION_SET_NOTIFICATION")
                    intent.putExtra(
                        "sn",
                        fragment.mDevice.sn
                    )
                    intent.putExtra(
                        "notification",
                        fragment.notification
                    )
                    activity.sendBroadcast(intent)
                    ToastUtil.show(
                        fragment.activity,
                        R.string.callback_msg_success,
                        1
                    )
                } else if (fragment.activity != null) {
                    fragment.restoreSwitchesOnUi()
                }
            }
        }
    }

    /**
     * Handles the result of a PIR set. An empty result only dismisses the dialog. A result without
     * err_no, or one that is not valid JSON, leaves errNo at -1, so it shows the failure toast.
     */
    inner class SetPropertyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val result = intent.getStringExtra("result")
            LoadingDialog2.dismiss()
            if (!TextUtils.isEmpty(result)) {
                var errNo = -1
                try {
                    errNo = JSONObject(result!!).getInt("err_no")
                    // pirValue follows currentMode only on success, so a later save with the same
                    // value is skipped.
                    if (errNo == 0) pirValue = currentMode
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // This cancels only the pending PIR resend; a delayed notification request from
                // requestSetPir stays queued.
                delayHandler.removeCallbacks(pirResend)
                // On success the new mode and duration are stored under the same serial-suffixed
                // keys that loadPirSettings reads.
                if (errNo == 0) {
                    PrefsUtil.putInt(
                        requireActivity(),
                        "DEVICE_PIR_" + mDevice.sn,
                        currentMode
                    )
                    PrefsUtil.putInt(
                        requireActivity(),
                        "DEVICE_PIR_DURATION_" + mDevice.sn,
                        pirDuration
                    )
                    DeviceCommander.updateProperty(mDevice.sn, "PIR", currentMode)
                    ToastUtil.show(
                        requireActivity(),
                        R.string.callback_msg_success,
                        1
                    )
                } else {
                    ToastUtil.show(
                        requireActivity(),
                        R.string.callback_msg_failed,
                        1
                    )
                }
            }
        }
    }
}
