package com.dravivia.doorbell.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.base.PrefsUtil
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.activity.DeviceSettingActivity
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.ToastUtil
import command.DeviceCommander
import org.json.JSONException
import org.json.JSONObject

/**
 * The detection page of the settings screen for the motion types whose own page the first commit does not hold:
 * motion alerts on or off and one of [levels] detection levels (PIR 0 off, 1 to [levels] the level). The settings
 * screen's save button (getActionCallback) sends a changed value to the device (host intent's DEVICE_EXTRA); once it
 * answers err_no 0 the value is kept (prefs DEVICE_PIR_<sn>) and the device told to keep it.
 */
open class SetPIRByLevelFrag(private val levels: Int) : Fragment() {
    lateinit var mDevice: Device
    private lateinit var mainSwitch: Switch
    private lateinit var levelGroup: RadioGroup

    /** The value the device last took, and the one sent and not answered yet. */
    private var pirValue = 0
    private var valueToSet = -1
    private val receiver = SetPropertyReceiver()

    private val saveCallback = DeviceSettingActivity.ActionCallback { save() }

    /** What the settings screen's save button runs on this page. */
    fun getActionCallback() = saveCallback

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.frag_set_pir_levels, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDevice = requireActivity().intent.getParcelableExtra("DEVICE_EXTRA")!!
        pirValue = PrefsUtil.getInt(requireActivity(), "DEVICE_PIR_" + mDevice.sn, mDevice.motionValue)
        mainSwitch = view.findViewById(R.id.main_notify_switch)
        levelGroup = view.findViewById(R.id.level_group)
        // Level n is the button with id n; a stored value beyond the levels (human detection's 0x80 left out) shows
        // the nearest.
        val current = (pirValue and 0x7f).coerceIn(1, levels)
        for (level in 1..levels) {
            levelGroup.addView(RadioButton(requireActivity()).apply {
                id = level
                text = getString(R.string.detection_level, level)
            })
        }
        levelGroup.check(current)
        mainSwitch.isChecked = pirValue != 0
        if (!mDevice.isOwner) {
            view.findViewById<TextView>(R.id.setting_tips).visibility = View.VISIBLE
            mainSwitch.isEnabled = false
            for (i in 0 until levelGroup.childCount) levelGroup.getChildAt(i).isEnabled = false
        }
        val filter = IntentFilter(DoorbellApplication.ACTION_SET_PROPERTY)
        if (Build.VERSION.SDK_INT >= 33) {
            requireActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            requireActivity().registerReceiver(receiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireActivity().unregisterReceiver(receiver)
    }

    /** Sends the value shown when it is not the one the device holds. */
    private fun save() {
        val value = if (mainSwitch.isChecked) levelGroup.checkedRadioButtonId.coerceIn(1, levels) or (pirValue and 0x80) else 0
        if (value == pirValue) return
        valueToSet = value
        LoadingDialog2.showWithMessage(requireActivity(), R.string.loading)
        DeviceCommander.setProperty(mDevice.sn, "PIR", value)
    }

    inner class SetPropertyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val result = intent.getStringExtra("result")
            if (TextUtils.isEmpty(result)) return
            val errNo: Int
            try {
                val json = JSONObject(result!!)
                if (json.optString("udid") != mDevice.sn) return
                errNo = json.getInt("err_no")
            } catch (e: JSONException) {
                return
            }
            if (valueToSet < 0) return
            LoadingDialog2.dismiss()
            if (errNo == 0) {
                pirValue = valueToSet
                PrefsUtil.putInt(context, "DEVICE_PIR_" + mDevice.sn, pirValue)
                DeviceCommander.updateProperty(mDevice.sn, "PIR", pirValue)
                ToastUtil.show(context, R.string.setting_saved, Toast.LENGTH_LONG)
            } else {
                ToastUtil.show(context, R.string.setting_save_failed, Toast.LENGTH_LONG)
            }
            valueToSet = -1
        }
    }
}

/** The distance page of motion type 3 devices with three distance levels (motion level other than 4). */
class SetPIRForDistanceLevel3Frag : SetPIRByLevelFrag(3)

/** The distance page of motion type 3 devices with four distance levels (motion level 4). */
class SetPIRForDistanceLevel4Frag : SetPIRByLevelFrag(4)

/** The detection page of motion type 6 devices that the settings screens check for (DeviceSettingActivity shows ...New). */
class SetPIRForHumanDetectionMonitorType6 : SetPIRByLevelFrag(3)

/** The detection page of motion type 6 devices. */
class SetPIRForHumanDetectionMonitorType6New : SetPIRByLevelFrag(3)

/** The detection page of motion type 7 devices. */
class SetPIRForHumanDetectionMonitorType7 : SetPIRByLevelFrag(3)

/** The detection page of motion type 5 devices. */
class SetPIRForHumanDetectionTriangleT8WNewTypeFrag : SetPIRByLevelFrag(3)

/** The detection page of motion type 1 devices. */
class SetPIRForHumenDetectionTriangleV55Frag : SetPIRByLevelFrag(3)

/** The detection page of devices of the other motion types. */
class SetPIRForSemicircleAndScaleFrag : SetPIRByLevelFrag(3)
