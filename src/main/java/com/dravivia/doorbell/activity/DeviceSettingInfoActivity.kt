/*
 * Shows one of ten device settings pages, picked by the SETTING_TYPE extra, inside a single layout
 * whose sections stay hidden until the matching init method makes one visible. Most pages read a
 * cached value from PrefsUtil and let the owner of an online device change it. On save they
 * rebuild requestJson and send it through DeviceCommander.setProperties. Replies come back as
 * broadcasts to ResultOfShareReceiver, which is registered in onCreate and unregistered in
 * onDestroy. A save-property reply pushes the same requestJson to the device and the server, so
 * requestJson must still hold the last request sent. The share page loads its email list and QR
 * code through ApiClient callbacks that switch back to the UI thread before touching views.
 */
package com.dravivia.doorbell.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.bean.ShareEmail
import com.dravivia.doorbell.widget.ELightSensSeekNew2Bar
import com.dravivia.doorbell.widget.SpacingItemDecoration
import com.dravivia.doorbell.widget.ToastUtil
import com.dravivia.doorbell.widget.LoadingDialog2
import command.DeviceCommander
import api.ApiClient
import api.ValueListener
import java.io.File
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import org.jetbrains.annotations.Nullable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.adapter.ShareEmailAdapter
import app.base.ActivityStack
import app.base.AppPaths
import app.base.BaseActivity
import app.base.CacheFileUtils
import app.base.DeviceCache
import app.base.Logger
import app.base.PrefsUtil
import app.base.QrCodeGenerator
import app.base.ScreenUtils

/**
 * One activity serves every settings page. Each page shows its own section of the shared layout
 * and installs its own click listener on the btn_right save button.
 */
class DeviceSettingInfoActivity : BaseActivity() {
    private lateinit var device: Device
    /**
     * Set from the SETTING_TYPE extra. It picks the page in onCreate and decides what onResume
     * refreshes: 0 refreshes the device info page and 1 refreshes the share list. Values outside
     * 0–9 leave every section hidden.
     */
    private var settingType = 0
    /**
     * Read from the PIR_SWITCH extra. onDetectionSaveClick reads it to choose between PIR 2 and
     * PIR 0, and sets it to 1 when detection is turned on for a device with motionBtnEnable == 1.
     */
    private var pirSwitch = 0
    /**
     * Holds the latest ring volume slider value. initRingVolumeView seeds it from
     * device.ringVolume, so saving without moving the slider resends the current volume.
     */
    private var ringVolume = 0
    /**
     * Set to true after the light-level query in initLightSensingView. While it is true, the next
     * set-property broadcast is absorbed without a toast, and showSetPropertyResult then clears
     * the flag.
     */
    private var resultPending = false
    private var context: Context = this
    private var shareEmails = ArrayList<ShareEmail>()
    /**
     * After onShareEmailChecked it holds exactly the one address the user tapped. shareWithUsers
     * removes these entries from the adapter once the server call succeeds.
     */
    var checkedEmails: MutableList<ShareEmail> = ArrayList<ShareEmail>()
        private set
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private var resultReceiver = ResultOfShareReceiver()
    private lateinit var shareEmailAdapter: ShareEmailAdapter
    val handler = Handler()

    /**
     * Detection sensitivity sent as nn_sens. The 25 is only the fallback when preferences hold
     * nothing. initDetectionView clamps the value to 15–80, and the slider's onStopTrackingTouch
     * updates it.
     */
    private var nnSensitivity = 25
    /**
     * The last property request built by a save click. The receiver's save-property branch reuses
     * this exact object, so every save path replaces it before calling setProperties.
     */
    var requestJson = JSONObject()
        private set
    /**
     * bulbSensor and lightLevel are the cached values shown on the light sensing bar.
     * bulbAutoSensor is the auto-sensor switch state, and it is only sent when the switch is
     * shown.
     */
    private var bulbSensor = 1
    private var lightLevel = 1
    private var bulbAutoSensor = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492995)
        ButterKnife.bind(this)
        ActivityStack.getInstance().addActivity(this)
        findViewById<ImageButton>(R.id.btn_left).setOnClickListener(View.OnClickListener { onBackClick(this, it) })
        // The DEVICE_EXTRA parcelable is required; the !! throws if it is missing. settingType
        // must be read before the when below picks the page.
        device = intent.getParcelableExtra<Device>("DEVICE_EXTRA")!!
        settingType = intent.getIntExtra("SETTING_TYPE", 0)
        pirSwitch = intent.getIntExtra("PIR_SWITCH", 0)

        when (settingType) {
            0 -> initDeviceInfoView()
            1 -> {
                initShareAccountView()
            }

            2 -> initRingVolumeView()
            3 -> initDetectionView()
            4 -> {
                initLightSensingView()
            }

            5 -> initCloudStorageView()
            6 -> initReverseVideoView()
            7 -> initGuardPositionView()
            8 -> initBsTrackModeView()
            9 -> initCNightModeView()
        }
        // Non-owners never get the save button. Pages 2, 3, 4, 6, 7, 8 and 9 also show
        // setting_tips for them. Pages 0, 1 and 5 show no tip.
        if (!device.isOwner) {
            findViewById<Button>(R.id.btn_right).visibility = View.GONE
            if (settingType == 2 ||
                settingType == 3 ||
                settingType == 4 ||
                settingType == 6 ||
                settingType == 7 ||
                settingType == 8 || settingType == 9
            ) {
                findViewById<TextView>(R.id.setting_tips).visibility = View.VISIBLE
            }
        }

        // Registered after the page is set up, so that any broadcast handler which reads views or
        // requestJson finds them already initialised.
        registerShareReceiver()
    }

    override fun onResume() {
        super.onResume()
        // The device info page re-reads the cached SSID on each resume, so a change made on
        // another screen shows up when the user returns. The share page reloads its list instead.
        if (settingType == 0) {
            val info: Device? = DeviceCache.getDeviceInfo(this, device.sn)
            if (info != null) {
                findViewById<TextView>(R.id.wifi_name_tv).setText(info.ssid)
            }
        } else if (settingType == 1) {
            loadShareEmails()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(resultReceiver)
    }

    private fun initCNightModeView() {
        findViewById<TextView>(R.id.activity_title).setText(device.name)
        findViewById<RelativeLayout>(R.id.c_night_mode_switch_views).setVisibility(View.VISIBLE)
        // The switch is checked for any non-zero stored value. The guard position and reverse
        // video pages instead check only for exactly 1.
        val b = PrefsUtil.getInt(this, "DEVICE_PIR_" + device.sn + "c_night_mode", 0)
        findViewById<SwitchCompat>(R.id.c_night_mode).setChecked(b != 0)

        // A ColorMatrix with saturation 0 draws cnight_img2 in grayscale.
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        val filter = ColorMatrixColorFilter(matrix)
        findViewById<ImageView>(R.id.cnight_img2).setColorFilter(filter)

        // Owners may edit only while the device is online (status != 0). Non-owners are always
        // locked out. A locked switch is disabled and faded to 40% alpha.
        if (device.isOwner()) {
            if (device.status == 0) {
                findViewById<SwitchCompat>(R.id.c_night_mode).setEnabled(false)
                findViewById<SwitchCompat>(R.id.c_night_mode).setAlpha(0.4f)
            }
        } else {
            findViewById<SwitchCompat>(R.id.c_night_mode).setEnabled(false)
            findViewById<SwitchCompat>(R.id.c_night_mode).setAlpha(0.4f)
        }
        findViewById<Button>(R.id.btn_right)
            .setOnClickListener(View.OnClickListener { v ->
                if (this.device.status == 0) {
                    ToastUtil.show(this, 2131820845, Toast.LENGTH_SHORT)
                    return@OnClickListener
                }

                this.requestJson = JSONObject()
                run {
                    this.requestJson.putOpt(
                        "c_night_mode",
                        if (findViewById<SwitchCompat>(R.id.c_night_mode).isChecked) 1 else 0
                    )
                    LoadingDialog2.showCancelable(this, true)
                    DeviceCommander.setProperties(this.device.sn, this.requestJson)
                }
            })
    }

    private fun initBsTrackModeView() {
        findViewById<TextView>(R.id.activity_title).setText(device.name)
        findViewById<LinearLayout>(R.id.bs_track_mode_views).setVisibility(View.VISIBLE)
        // Same pattern as the colour night mode page: the cached flag is read under DEVICE_PIR_ +
        // sn + bs_track_mode, and any non-zero value checks the switch.
        val b = PrefsUtil.getInt(this, "DEVICE_PIR_" + device.sn + "bs_track_mode", 0)
        findViewById<SwitchCompat>(R.id.bs_track_mode).setChecked(b != 0)

        if (device.isOwner()) {
            if (device.status == 0) {
                findViewById<SwitchCompat>(R.id.bs_track_mode).setEnabled(false)
                findViewById<SwitchCompat>(R.id.bs_track_mode).setAlpha(0.4f)
            }
        } else {
            findViewById<SwitchCompat>(R.id.bs_track_mode).setEnabled(false)
            findViewById<SwitchCompat>(R.id.bs_track_mode).setAlpha(0.4f)
        }
        // On save, an offline device gets a toast. Otherwise bs_track_mode is sent as 1 or 0 in a
        // fresh requestJson.
        findViewById<Button>(R.id.btn_right)
            .setOnClickListener(View.OnClickListener { v ->
                if (this.device.status == 0) {
                    ToastUtil.show(this, 2131820845, Toast.LENGTH_SHORT)
                    return@OnClickListener
                }

                this.requestJson = JSONObject()
                run {
                    this.requestJson.putOpt(
                        "bs_track_mode",
                        if (findViewById<SwitchCompat>(R.id.bs_track_mode).isChecked) 1 else 0
                    )
                    LoadingDialog2.showCancelable(this, true)
                    DeviceCommander.setProperties(this.device.sn, this.requestJson)
                }
            })
    }

    fun initGuardPositionView() {
        findViewById<TextView>(R.id.activity_title).setText(device.name)
        findViewById<RelativeLayout>(R.id.guard_position_views).setVisibility(View.VISIBLE)
        // Only a stored value of exactly 1 checks the switch. The default 0, or any other value,
        // leaves the layout's own initial state.
        if (PrefsUtil.getInt(
                this,
                "DEVICE_PIR_" + device.sn + "guard_position",
                0
            ) == 1
        ) {
            findViewById<SwitchCompat>(R.id.guard_position_switch).setChecked(true)
        }

        if (device.isOwner()) {
            if (device.status == 0) {
                findViewById<SwitchCompat>(R.id.guard_position_switch).setEnabled(false)
                findViewById<SwitchCompat>(R.id.guard_position_switch).setAlpha(0.4f)
            }
        } else {
            findViewById<SwitchCompat>(R.id.guard_position_switch).setEnabled(false)
            findViewById<SwitchCompat>(R.id.guard_position_switch).setAlpha(0.4f)
        }
        // Sends guard_position as 1 or 0 for an online device. Unlike the night mode pages, it
        // shows a loading dialog with a message that cannot be cancelled.
        findViewById<Button>(R.id.btn_right).setOnClickListener(View.OnClickListener { v ->
            if (device.status == 0) {
                ToastUtil.show(this, 2131820845, Toast.LENGTH_SHORT)
                return@OnClickListener
            }

            val isChecked =
                if (findViewById<SwitchCompat>(R.id.guard_position_switch).isChecked) 1 else 0

            requestJson = JSONObject()
            requestJson.put("guard_position", isChecked)
            LoadingDialog2.showWithMessage(this, 2131821015)
            DeviceCommander.setProperties(device.sn, requestJson)
        })
    }

    fun initLightSensingView() {
        this.findViewById<TextView?>(R.id.activity_title)!!.setText(device.name)
        this.findViewById<RelativeLayout?>(R.id.light_sensing_layout)!!.setVisibility(View.VISIBLE)

        // Both values default to 1 when nothing is cached. The key light_leve is used as spelled,
        // and the same spelling appears in the query below and in the bulb update broadcast extra.
        this.bulbSensor = PrefsUtil.getInt(
            this,
            "DEVICE_PIR_" + device.sn + "bulb_sensor",
            1
        )

        this.lightLevel = PrefsUtil.getInt(
            this,
            "DEVICE_PIR_" + device.sn + "light_leve",
            1
        )
        this.findViewById<ELightSensSeekNew2Bar?>(R.id.light_sens_bar)!!.setProgress(this.bulbSensor)
        this.findViewById<ELightSensSeekNew2Bar?>(R.id.light_sens_bar)!!
            .setCycleProgress(this.lightLevel)

        // A mutable holder captured by the save listener. It is only set to true once the
        // auto-sensor switch has actually been made visible, so bulb_auto_sensor is only sent when
        // the user could see it.
        var showBulbAutoSensor = Ref.BooleanRef()
        try {
            // Runs only when an MCU version is known and the device's oem passes
            // DoorbellApplication.isBulbOem; otherwise the switch keeps its layout visibility.
            if (!TextUtils.isEmpty(device.currentMCUVer)) {
                if (DoorbellApplication.isBulbOem(device.oem)) {
                    bulbAutoSensor = PrefsUtil.getInt(
                        this,
                        "DEVICE_PIR_" + device.sn + "bulb_auto_sensor",
                        0
                    )
                    val currentMCUVer = device.currentMCUVer
                    // The version string loses its dots and is compared as a number. For example,
                    // "2.6.5" becomes 265, below 266, so the switch is shown only for oems that
                    // pass isAutoSensorOem. "2.6.6" becomes 266 and always shows it. A non-numeric
                    // version throws, and the empty catch leaves the holder false.
                    if (currentMCUVer.replace(".", "").toInt() < 266) {
                        if (!DoorbellApplication.isAutoSensorOem(
                                device.oem
                            )
                        ) {
                            findViewById<SwitchCompat?>(R.id.light_sensing_switch)!!.visibility =
                                View.GONE
                        } else {
                            findViewById<SwitchCompat?>(R.id.light_sensing_switch)!!.visibility =
                                View.VISIBLE
                            showBulbAutoSensor.element = true
                        }
                    } else {
                        findViewById<SwitchCompat?>(R.id.light_sensing_switch)!!.visibility =
                            View.VISIBLE
                        showBulbAutoSensor.element = true
                    }
                    if (bulbAutoSensor == 1) {
                        findViewById<SwitchCompat?>(R.id.light_sensing_switch)!!.isChecked = true
                    }
                }
            }
        } catch (e: Exception) {
        }

        // Owners can always drag the bar and flip the switch here, whatever the online status. The
        // online check happens in the save listener instead.
        if (!device.isOwner()) {
            this.findViewById<ELightSensSeekNew2Bar?>(R.id.light_sens_bar)!!.setTouchable(false)
            this.findViewById<SwitchCompat?>(R.id.light_sensing_switch)!!.setEnabled(false)
            this.findViewById<SwitchCompat?>(R.id.light_sensing_switch)!!.setAlpha(0.4f)
        } else {
            this.findViewById<ELightSensSeekNew2Bar?>(R.id.light_sens_bar)!!.setTouchable(true)
            this.findViewById<SwitchCompat?>(R.id.light_sensing_switch)!!.setEnabled(true)
        }

        // Asks the device for its current light_leve. resultPending makes the next set-property
        // broadcast pass silently, without a success or failure toast.
        DeviceCommander.queryProperty(this.device.sn, "light_leve", 1)
        this.resultPending = true


        this.findViewById<Button?>(R.id.btn_right)!!
            .setOnClickListener(View.OnClickListener { v ->
                if (this.device.status == 0) {
                    ToastUtil.show(this, 2131820845, Toast.LENGTH_SHORT)
                    return@OnClickListener
                }

                this.requestJson = JSONObject()

                run {
                    // The bar progress is converted by ToastUtil.toBulbSensorValue before being
                    // sent as bulb_sensor. The auto-sensor state is added only when the switch was
                    // shown, and it also updates the bulbAutoSensor field.
                    val sensor =
                        ToastUtil.toBulbSensorValue(this.findViewById<ELightSensSeekNew2Bar?>(R.id.light_sens_bar)!!.getProgress())
                    this.requestJson.put("bulb_sensor", sensor)

                    if (showBulbAutoSensor.element) {
                        this.bulbAutoSensor =
                            if (this.findViewById<SwitchCompat?>(R.id.light_sensing_switch)!!.isChecked) 1 else 0
                        this.requestJson.put("bulb_auto_sensor", this.bulbAutoSensor)
                    }

                    LoadingDialog2.showWithMessage(this, 2131821015)
                    DeviceCommander.setProperties(this.device.sn, this.requestJson)
                }
            })
        // post defers the work until the layout has been laid out, so the parent's width is its
        // real size and not 0. The layout becomes a square the width of its parent and is then
        // rotated 270 degrees.
        this.findViewById<LinearLayout?>(R.id.light_sensing_rotation_layout)!!
            .post(object : Runnable {
                override fun run() {
                    val layout =
                        this@DeviceSettingInfoActivity.findViewById<LinearLayout>(R.id.light_sensing_rotation_layout)
                    val parentWidth = (layout.getParent() as View).getWidth()
                    val parentHeight = (layout.getParent() as View).getHeight()
                    layout.getLayoutParams().width = parentWidth
                    layout.getLayoutParams().height = parentWidth
                    layout.setLayoutParams(layout.getLayoutParams())
                    layout.setRotation(270f)
                }
            })
    }

    fun initDeviceInfoView() {
        findViewById<TextView>(R.id.activity_title).setText(device.name)
        findViewById<LinearLayout>(R.id.device_info_lt).setVisibility(View.VISIBLE)
        // An empty timezone leaves the text from the layout. This page has nothing to save, so the
        // save button is removed.
        if (!TextUtils.isEmpty(device.timezone)) {
            findViewById<TextView>(R.id.pro_timezone_value).setText(device.timezone)
        }
        findViewById<Button>(R.id.btn_right).setVisibility(View.GONE)
        if (device.lastChargingDiffTime > 0) {
            try {
                // The value is divided by 86400 and rounded up. For example, 90000 gives about
                // 1.04, which is shown as 2 followed by the unit string. A value of 0 or less
                // hides the row.
                val ceil = Math.ceil((device.lastChargingDiffTime / (24 * 60 * 60f)).toDouble())
                findViewById<TextView>(R.id.last_charge_tv).setText(ceil.toInt().toString() + " " + getString(2131821198))
                findViewById<LinearLayout>(R.id.last_charge_layout).setVisibility(View.VISIBLE)
            } catch (e: Exception) {
            }
        } else {
            findViewById<LinearLayout>(R.id.last_charge_layout).setVisibility(View.GONE)
        }
        findViewById<TextView>(R.id.pro_device_num_value).setText(device.cname)
        findViewById<TextView>(R.id.net_info_wifi_address_value).setText(device.getMac())
        findViewById<TextView>(R.id.pro_firmware_value).setText(device.getCurrentFirmwareVer())
        findViewById<TextView>(R.id.pro_mcu_value).setText(device.getCurrentMCUVer())
        findViewById<TextView>(R.id.pro_app_value).setText(DoorbellApplication.appVersion)

        findViewById<LinearLayout>(R.id.delete_layout).setOnClickListener { v ->
            onDeleteClick(this, v)
        }

        // Tapping this row copies device.cname, the same value shown in pro_device_num_value,
        // through copyDeviceSN.
        findViewById<RelativeLayout>(R.id.pro_device_sn_views).setOnClickListener { v ->
            onCopySnClick(this, v)
        }

        findViewById<RelativeLayout>(R.id.timezone_rl).setOnClickListener { v ->
            onTimezoneClick(this, v)
        }
    }

    /**
     * Handles the raw socket reply passed on by the MSG_SOCKET_DATA branch. Only a set-property
     * reply with err_no 0 and a properties array gets past the first check. A missing err_no
     * throws JSONException, which the outer catch swallows.
     */
    fun handleSetPropertyResult(result: String) {
        if (TextUtils.isEmpty(result)) return
        val jo: JSONObject
        try {
            jo = JSONObject(result)
            val errNo = jo.getInt("err_no")
            if (!jo.has("cmd") || !jo.has("properties") ||
                jo.get("cmd") != "set-property" || errNo != 0
            ) return

            // A Device carrying only the udid is used as the search key. indexOf compares with
            // equals, so this lookup finds the cached device only if Device equality matches on
            // sn.
            val d = Device()
            val sn = jo.getString("udid")
            d.sn = sn
            if (DoorbellApplication.deviceList.indexOf(d) < 0) return

            if (DoorbellApplication.deviceList.get(DoorbellApplication.deviceList.indexOf(d)).isOwner()) {
                var hasRingVolume = false
                var ringVolume = 0
                try {
                    val properties = jo.getJSONArray("properties")
                    if (properties != null && properties.length() > 0) {
                        val length = properties.length()
                        // Stops at the first property whose category is ring_volume. A value that
                        // fails to parse leaves ringVolume at 0 but still counts as found, so 0 is
                        // what gets saved.
                        for (i in 0 until length) {
                            val property = properties.getJSONObject(i)
                            if (property.has("category") && property.has("value") && property.getString(
                                    "category"
                                ) == "ring_volume"
                            ) {
                                try {
                                    ringVolume = property.getInt("value")
                                } catch (e: Exception) {
                                }
                                hasRingVolume = true
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                }

                if (hasRingVolume) {
                    try {
                        // Once the device confirms a new ring volume, the socket is closed and the
                        // value is stored in DeviceCache, sent to the server, and written into the
                        // in-memory device list.
                        DeviceCommander.closeConnection(sn)
                        DeviceCache.saveRingVolume(this, sn, ringVolume)
                        ApiClient.getInstance().updateRingVolume(this, sn, "" + ringVolume)
                        DoorbellApplication.deviceList.get(DoorbellApplication.deviceList.indexOf(d))
                            .ringVolume = ringVolume
                        DoorbellApplication.deviceList.get(DoorbellApplication.deviceList.indexOf(d))
                            .ringVolume = ringVolume
                    } catch (e: JSONException) {
                    }

                }
            }
        } catch (e: JSONException) {
        }
    }

    fun initShareAccountView() {
        findViewById<TextView>(R.id.activity_title).setText(device.name)
        findViewById<LinearLayout>(R.id.share_account_layout).setVisibility(View.VISIBLE)
        // Fills the scan tips text, then wires the share list. Each tap on a row goes through
        // onShareEmailChecked.
        runOnUiThread {
            showQrTips(this)
        }

        shareEmailAdapter = ShareEmailAdapter(this, shareEmails) { position ->
            onShareEmailChecked(
                this, position
            )
        }

        // 预防闪烁屏
        (findViewById<RecyclerView>(R.id.share_list).getItemAnimator() as SimpleItemAnimator)
            .setSupportsChangeAnimations(false)

        findViewById<RecyclerView>(R.id.share_list).setAdapter(shareEmailAdapter)
        findViewById<RecyclerView>(R.id.share_list).addItemDecoration(
            SpacingItemDecoration(ScreenUtils.dp2px(this, 8.0f))
        )

        // Starts the QR key request. The QR image appears only when that request succeeds.
        loadQrKey()
        findViewById<RelativeLayout>(R.id.share_email_btn).setOnClickListener { v ->
            onShareEmailClick(this, v)
        }
        findViewById<RelativeLayout>(R.id.share_transfer_btn).setOnClickListener { v ->
            onTransferClick(this, v)
        }
        // On this page the top-right button saves the QR image instead of sending a property.
        findViewById<Button>(R.id.btn_right).setOnClickListener { v ->
            onShareQrClick(this, v)
        }
    }


    fun initReverseVideoView() {
        findViewById<TextView>(R.id.activity_title).setText(device.name)
        findViewById<RelativeLayout>(R.id.reverse_video_switch_views).setVisibility(View.VISIBLE)
        // Only a stored value of exactly 1 checks the switch. The save click is handled by
        // onReverseVideoSaveClick.
        if (PrefsUtil.getInt(
                this,
                "DEVICE_PIR_" + device.sn + "reverse_video",
                0
            ) == 1
        ) {
            findViewById<SwitchCompat>(R.id.reverse_video_switch).setChecked(true)
        }

        if (device.isOwner()) {
            if (device.status == 0) {
                findViewById<SwitchCompat>(R.id.reverse_video_switch).setEnabled(false)
                findViewById<SwitchCompat>(R.id.reverse_video_switch).setAlpha(0.4f)
            }
        } else {
            findViewById<SwitchCompat>(R.id.reverse_video_switch).setEnabled(false)
            findViewById<SwitchCompat>(R.id.reverse_video_switch).setAlpha(0.4f)
        }
        findViewById<Button>(R.id.btn_right).setOnClickListener { v ->
            onReverseVideoSaveClick(this, v)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initRingVolumeView() {
        findViewById<TextView>(R.id.activity_title).setText(device.name)
        // The label, the slider and ringVolume all start from device.ringVolume. The slider
        // accepts input only when the user is the owner and the device is online.
        findViewById<TextView>(R.id.tv_doorbell_volume).setText(device.ringVolume.toString())
        findViewById<LinearLayout>(R.id.ring_volume_lt).setVisibility(View.VISIBLE)
        findViewById<SeekBar>(R.id.ring_volume_sb).setProgress(device.ringVolume)
        setRingVolume2(device.ringVolume)
        findViewById<SeekBar>(R.id.ring_volume_sb).setClickable(device.isOwner() && device.status != 0)
        findViewById<SeekBar>(R.id.ring_volume_sb).setEnabled(device.isOwner() && device.status != 0)
        findViewById<SeekBar>(R.id.ring_volume_sb).setFocusable(device.isOwner() && device.status != 0)

        Logger.log("nice", "isOwner :" + device.isOwner() + " status :" + device.status)
        // post runs once the bar has been laid out, then swaps its width and height in the layout
        // params, so the sizes it reads are the measured ones rather than 0.
        findViewById<SeekBar>(R.id.ring_volume_sb).post(object : Runnable {
            override fun run() {
                val width =
                    findViewById<SeekBar>(R.id.ring_volume_sb).getWidth()
                val height =
                    findViewById<SeekBar>(R.id.ring_volume_sb).getHeight()
                findViewById<SeekBar>(R.id.ring_volume_sb).getLayoutParams().width = height
                findViewById<SeekBar>(R.id.ring_volume_sb).getLayoutParams().height = width
                findViewById<SeekBar>(R.id.ring_volume_sb).setLayoutParams(
                    findViewById<SeekBar>(R.id.ring_volume_sb).getLayoutParams()
                )
            }
        })
        // The diagram URL is loaded only when one is present. One drawable serves as placeholder,
        // fallback and error image, and the result is cached on disk.
        if (!TextUtils.isEmpty(device.doorbellDiagram)) {
            val options = RequestOptions()
            options.skipMemoryCache(false)
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
            options.placeholder(2131624422)
            options.fallback(2131624422)
            options.error(2131624422)

            Glide.with(this)
                .load(device.doorbellDiagram)
                .apply(options)
                .fitCenter()
                .into(findViewById<ImageView>(R.id.iv_def_doorbell))
        }
        findViewById<SeekBar>(R.id.ring_volume_sb).setOnTouchListener { v, event ->
            onRingVolumeTouch(v, event)
        }

        findViewById<SeekBar>(R.id.ring_volume_sb)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Each move updates both ringVolume and the number label, whether the change came
                // from the user or from code.
                override fun onProgressChanged(arg0: SeekBar?, currentInt: Int, tracking: Boolean) {
                    val percent = currentInt
                    setRingVolume2(percent)
                    findViewById<TextView>(R.id.tv_doorbell_volume).setText(percent.toString())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // A status of exactly 1 shows a long toast when the drag ends. Other statuses
                    // show nothing here.
                    if (device.status == 1) {
                        ToastUtil.show(
                            this@DeviceSettingInfoActivity,
                            2131820808,
                            Toast.LENGTH_LONG
                        )
                    }
                }
            })
        findViewById<Button>(R.id.btn_right).setOnClickListener { v ->
            onRingVolumeSaveClick(this, v)
        }
    }

    fun initCloudStorageView() {
        findViewById<TextView>(R.id.activity_title).setText(device.name)
        // Made INVISIBLE rather than GONE, so the header keeps its layout space while this page
        // has nothing to save.
        findViewById<Button>(R.id.btn_right).setVisibility(View.INVISIBLE)

        val sn = device.sn
        ApiClient.getInstance().queryServiceInfo(this, sn, object : ValueListener {
            // Runs on the UI thread. The is_family value is compared with the Integer 0: 0 gives
            // the Basic look with the fifth row hidden, and any other value gives the Plus look
            // with it shown. A null result throws at the !!.
            private fun handleCloudStorageInfo(o: Any?, activity: DeviceSettingInfoActivity) {
                try {
                    val aObject = o as JSONObject?
                    if (aObject!!.has("is_family")) {
                        findViewById<RelativeLayout>(R.id.icloud_history_layout).setVisibility(
                            View.VISIBLE
                        )
                        if (aObject.get("is_family") == 0) {

                            findViewById<TextView>(R.id.icloud_titlte_txt1).setText("Cloud Storage Basic")

                            findViewById<RelativeLayout>(R.id.icloud_cycle_vip_layout5).setVisibility(
                                View.GONE
                            )
                            findViewById<RelativeLayout>(R.id.icloud_all_layout).setBackgroundResource(
                                2131624158
                            )

                            val sVip1 = ContextCompat.getDrawable(
                                activity,
                                2131624134
                            )

                            findViewById<TextView>(R.id.icloud_cycle_vip_txt1)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(sVip1, null, null, null)

                            val sVip2 = ContextCompat.getDrawable(
                                activity,
                                2131624135
                            )
                            findViewById<TextView>(R.id.icloud_cycle_vip_txt2)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(sVip2, null, null, null)

                            val sVip3 = ContextCompat.getDrawable(
                                activity,
                                2131624136
                            )
                            findViewById<TextView>(R.id.icloud_cycle_vip_txt3)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(sVip3, null, null, null)

                            val sVip4 = ContextCompat.getDrawable(
                                activity,
                                2131624137
                            )

                            findViewById<TextView>(R.id.icloud_cycle_vip_txt4)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(sVip4, null, null, null)


                            findViewById<TextView>(R.id.icloud_cycle_vip_txt).setText("BASIC SERVICE")
                            findViewById<TextView>(R.id.icloud_titlte_txt1).setTextColor(
                                getResources().getColor(2131099821)
                            )
                            findViewById<TextView>(R.id.icloud_titlte_txt2).setTextColor(
                                getResources().getColor(2131099821)
                            )

                        } else {
                            findViewById<TextView>(R.id.icloud_titlte_txt1).setText("Cloud Storage Plus")

                            findViewById<RelativeLayout>(R.id.icloud_cycle_vip_layout5).setVisibility(
                                View.VISIBLE
                            )
                            findViewById<RelativeLayout>(R.id.icloud_all_layout).setBackgroundResource(
                                2131624156
                            )

                            val sVip1 = ContextCompat.getDrawable(
                                activity,
                                2131624133
                            )
                            findViewById<TextView>(R.id.icloud_cycle_vip_txt1)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(sVip1, null, null, null)

                            val sVip2 = ContextCompat.getDrawable(
                                activity,
                                2131624138
                            )
                            findViewById<TextView>(R.id.icloud_cycle_vip_txt2)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(sVip2, null, null, null)

                            val sVip3 = ContextCompat.getDrawable(
                                activity,
                                2131624139
                            )
                            findViewById<TextView>(R.id.icloud_cycle_vip_txt3)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(sVip3, null, null, null)

                            val sVip4 = ContextCompat.getDrawable(
                                activity,
                                2131624140
                            )
                            findViewById<TextView>(R.id.icloud_cycle_vip_txt4)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(sVip4, null, null, null)

                            findViewById<TextView>(R.id.icloud_cycle_vip_txt).setText("PLUS SERVICE")
                            findViewById<TextView>(R.id.icloud_titlte_txt1).setTextColor(
                                getResources().getColor(2131100244)
                            )
                            findViewById<TextView>(R.id.icloud_titlte_txt2).setTextColor(
                                getResources().getColor(2131100244)
                            )
                        }
                    }

                    // cycle_days is shown as a sentence. For example, 30 becomes "30 days of
                    // playback records".
                    if (aObject.has("cycle_days")) {
                        val cycle = aObject.getInt("cycle_days")
                        findViewById<TextView>(R.id.icloud_cycle_txt).setText(cycle.toString() + " days of playback records")
                    }
                    if (aObject.has("left_days")) {
                        val leftDays = aObject.getInt("left_days")
                    }
                } catch (e: JSONException) {
                }
            }

            @SuppressLint("SuspiciousIndentation")
            override fun onValue(i: Int, @Nullable o: Any?) {
                runOnUiThread { handleCloudStorageInfo(o, this@DeviceSettingInfoActivity) }
            }
        })
    }

    fun loadQrKey() {
        ApiClient.getInstance().fetchQrCode(this, device.sn, object : ValueListener {
            // The loading dialog is closed first on every path. A resultCode of 0 with content
            // builds a JSON payload of qrkey, app_id and the stored session_id, and draws it as a
            // 500-pixel QR code. 10006 broadcasts TO_RELOGIN_ACTION, -1 shows the server's msg,
            // and 10024 or any other code shows a fixed toast.
            private fun handleQrKeyResult(i: Int, o: Any?, activity: DeviceSettingInfoActivity) {
                LoadingDialog2.dismiss()
                if (i == 0) {
                    val jo = o as JSONObject?
                    if (jo!!.has("resultCode") && jo.getInt("resultCode") == 0 && jo.has("content")) {
                        try {
                            val content = jo.getJSONObject("content")
                            val qrKey = content.getString("qrKey")
                            val json = JSONObject()
                            json.put("qrkey", qrKey)
                            json.put("app_id", DoorbellApplication.appId)
                            json.put(
                                "session_id",
                                PrefsUtil.getString(activity, "session_id", "")
                            )
                            val bitmap = QrCodeGenerator.createQRCode(json.toString(), 500)
                            findViewById<ImageView>(R.id.qr_to_doorbell_img).setImageBitmap(bitmap)
                        } catch (e: Exception) {
                        }
                    } else if (jo.getInt("resultCode") == 10006) {
                        sendBroadcast(Intent().setAction("TO_RELOGIN_ACTION"))
                    } else if (jo.getInt("resultCode") == -1) {
                        ToastUtil.showToastText(activity, jo.getString("msg"), Toast.LENGTH_LONG)
                    } else if (jo.getInt("resultCode") == 10024) {
                        ToastUtil.show(activity, 2131820862, Toast.LENGTH_LONG)
                    } else {
                        ToastUtil.show(
                            activity,
                            2131821163,
                            Toast.LENGTH_LONG
                        )
                    }
                } else {
                    ToastUtil.show(
                        activity,
                        2131821163,
                        Toast.LENGTH_LONG
                    )
                }
            }

            override fun onValue(i: Int, @Nullable o: Any?) {
                runOnUiThread { handleQrKeyResult(i, o, this@DeviceSettingInfoActivity) }
            }
        })
    }


    fun loadShareEmails() {
        // The list is emptied before the request. On error the adapter is still refreshed, so the
        // list shows empty.
        shareEmails.clear()
        ApiClient.getInstance()
            .getShareList(device.sn, this, object : ValueListener {
                private fun refreshAdapter(activity: DeviceSettingInfoActivity) {
                    shareEmailAdapter.setEmails(shareEmails)
                }

                override fun onValue(i: Int, @Nullable o: Any?) {
                    if (i == 0 && o != null) {
                        try {
                            // Each entry needs both email and day. Every loaded entry is marked
                            // checked. A parse error keeps the entries read so far.
                            val array = o as JSONArray?
                            if (array!!.length() > 0) {
                                val length = array.length()
                                for (idx in 0 until length) {
                                    val jsonObject = array.getJSONObject(idx)
                                    val shareEmail = ShareEmail()
                                    shareEmail.setEmail(jsonObject.getString("email"))
                                    shareEmail.setTime(jsonObject.getString("day"))
                                    shareEmail.isCheck = true
                                    shareEmails.add(shareEmail)
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                    runOnUiThread { refreshAdapter(this@DeviceSettingInfoActivity) }
                }
            })
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initDetectionView() {
        // Non-owners, and owners of offline devices, get a disabled switch and slider.
        if (!device.isOwner() || device.status == 0) {
            findViewById<SwitchCompat>(R.id.detection_switch).setEnabled(false)
            findViewById<SwitchCompat>(R.id.detection_switch).setAlpha(0.4f)
            findViewById<SeekBar>(R.id.arc_seek_bar).setEnabled(false)
        }
        findViewById<TextView>(R.id.activity_title).setText(device.name)
        findViewById<RelativeLayout>(R.id.detection_switch_views).setVisibility(View.VISIBLE)
        // The cached value falls back to device.motionValue. With motionBtnEnable == 1 only 130
        // counts as on, so a stored 2 reads as off. Otherwise any non-zero value counts as on.
        // These are the same values onDetectionSaveClick writes.
        val pirValue = PrefsUtil.getInt(
            this,
            "DEVICE_PIR_" + device.sn,
            device.motionValue
        )
        findViewById<SwitchCompat>(R.id.detection_switch).setChecked(false)
        if (device.motionBtnEnable == 1) {
            if (pirValue != 0) {
                if (pirValue == 130) {
                    findViewById<SwitchCompat>(R.id.detection_switch).setChecked(true)
                }
            }
        } else {
            if (pirValue != 0) {
                findViewById<SwitchCompat>(R.id.detection_switch).setChecked(true)
            }
        }
        findViewById<Button>(R.id.btn_right).setOnClickListener { v ->
            onDetectionSaveClick(this, v)
        }

        nnSensitivity = PrefsUtil.getInt(
            this,
            "DEVICE_PIR_" + device.sn + "nn_sens",
            nnSensitivity
        )


        // The stored sensitivity is kept within 15–80. For example, 10 becomes 15 and 90 becomes
        // 80.
        if (nnSensitivity < 15) {
            this.nnSensitivity = 15
        } else if (nnSensitivity > 80) {
            this.nnSensitivity = 80
        }

        // Picks one of three labels: below 36, from 36 to 58, and 59 or more. For example, 40
        // falls in the middle band. The same rule is repeated in onProgressChanged.
        findViewById<TextView>(R.id.human_content).setText(
            resources.getText(
                if (nnSensitivity < 36)
                    2131820969 else if (36 <= nnSensitivity && nnSensitivity < 59) 2131820970 else 2131820968
            )
        )
        findViewById<SeekBar>(R.id.arc_seek_bar).setOnTouchListener { v, event ->
            onArcSeekBarTouch(v, event)
        }
        findViewById<SeekBar>(R.id.arc_seek_bar).setProgress(nnSensitivity)

        findViewById<SeekBar>(R.id.arc_seek_bar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, b: Boolean) {
                    findViewById<TextView>(R.id.human_content).setText(
                        resources.getText(
                            if (progress < 36)
                                2131820969 else if (36 <= progress && progress < 59) 2131820970 else 2131820968
                        )
                    )
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                // Moving the sensitivity turns detection on and keeps the new value for the next
                // save. A null bar falls back to 15.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    if (!findViewById<SwitchCompat>(R.id.detection_switch).isChecked) {
                        findViewById<SwitchCompat>(R.id.detection_switch).setChecked(true)
                    }
                    setNnSensitivity(
                        (if (seekBar == null) 15 else seekBar.getProgress()).toInt()
                    )
                }
            })
    }

    /**
     * Read by the receiver's set-property handler to decide whether to show a toast.
     */
    fun isResultPending(): Boolean {
        return this.resultPending
    }

    fun copyDeviceSN() {
        val sn = device.cname
        val clipboard =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val cp = ClipData.newPlainText("text/plain", sn)
        clipboard.setPrimaryClip(cp)
        ToastUtil.show(this, 2131820770, Toast.LENGTH_LONG)
    }

    /**
     * One receiver handles share results, save and set property replies, bulb updates, raw socket
     * data and timezone changes. On API 33 and above it is not exported. Below that, only senders
     * holding DoorbellApplication.RECEIVER_PERMISSION can reach it.
     */
    fun registerShareReceiver() {
        val filter = IntentFilter()
        filter.addAction("share_result_action")
        filter.addAction(DoorbellApplication.CMD_INTENT_SHARE_KEY)
        filter.addAction(DoorbellApplication.MSG_SOCKET_CMD_SET_PROPERTY)
        filter.addAction(DoorbellApplication.MSG_SOCKET_BULB_UPDATE_PROPERTY)
        filter.addAction(DoorbellApplication.MSG_SOCKET_DATA)
        filter.addAction(DoorbellApplication.MSG_SOCKET_TIMEZONE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(resultReceiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null)
        }
    }

    fun seTimeZone() {
        if (device.isOwner()) {
            val intent = Intent(this, SettingDeviceTimeZone::class.java)
            intent.putExtra("DEVICE_EXTRA", this.device)
            startActivity(intent)
        } else {
            ToastUtil.show(this, 2131821241, Toast.LENGTH_LONG)
        }
    }

    /**
     * Owners go to the delete screen. Non-owners are offered the unbind dialog, which calls
     * ignoreDevice.
     */
    fun openDeleteDeviceActivity() {
        if (device.isOwner()) {
            val intent = Intent(this, DeleteDeviceActivity::class.java)
            intent.putExtra("DEVICE_EXTRA", this.device)
            startActivity(intent)
        } else {
            showUnbindDialog()
        }
    }

    /**
     * Each action is matched by the intent's action string. Some branches update views directly,
     * others switch to the UI thread first.
     */
    inner class ResultOfShareReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("share_result_action" == intent.action) {
                val result = intent.getIntExtra("result", -1)
                when (result) {
                    // Result 0 shows the success dialog, whose confirm button finishes this
                    // activity, and reloads the share list. 1, 10034 and any other value show
                    // their own message.
                    0 -> {
                        showShareResultDialog(2131821435)
                        runOnUiThread { reloadShareEmails(this@DeviceSettingInfoActivity) }
                    }

                    1 -> {
                        showShareResultDialog(2131821266)
                    }

                    10034 -> {
                        showShareResultDialog(2131821409)
                    }

                    else -> showShareResultDialog(2131821163)
                }
            } else if (DoorbellApplication.CMD_INTENT_SHARE_KEY == intent.action) {
                val result = intent.getStringExtra("result")
                val resultObj = JSONObject(result)
                val cmd = resultObj.get("cmd")
                // A save-property reply makes the device save requestJson and uploads the same
                // object to the server, so it must still be the request from the last save click.
                if (cmd == "save-property") {
                    DeviceCommander.saveProperties(device.sn, requestJson)
                    runOnUiThread { uploadRequestJson(this@DeviceSettingInfoActivity) }
                }
            } else if (DoorbellApplication.MSG_SOCKET_CMD_SET_PROPERTY == intent.action) {
                val result = intent.getStringExtra("result")
                val resultObj = JSONObject(result)
                val cmd = resultObj.get("cmd")
                if (cmd == "set-property") {
                    runOnUiThread { showSetPropertyResult(this@DeviceSettingInfoActivity, resultObj) }
                }
            } else if (DoorbellApplication.MSG_SOCKET_BULB_UPDATE_PROPERTY == intent.action) {
                // Applies only to this device, and only when its oem passes isLightLevelOem and
                // mobileTriggerLightEnabled is 1. The light_leve extra, defaulting to 0, is
                // converted by ToastUtil.toLightLevelProgress before being put on the bar.
                val sn = intent.getStringExtra("sn")
                if (sn == null) return
                if (sn == device.sn) {
                    if (DoorbellApplication.isLightLevelOem(device.oem) && device.mobileTriggerLightEnabled == 1) {
                        val progress = ToastUtil.toLightLevelProgress(
                            intent.getIntExtra("light_leve", 0)
                        )
                        findViewById<ELightSensSeekNew2Bar?>(R.id.light_sens_bar)!!.setCycleProgress(
                            progress
                        )
                    }
                }
            } else if (DoorbellApplication.MSG_SOCKET_DATA == intent.action) {
                // Any socket data closes the loading dialog and clears callbacks queued on
                // handler, before the payload is checked as a set-property result.
                LoadingDialog2.dismiss()
                handler.removeCallbacksAndMessages(null)
                val result = intent.getStringExtra("result")
                if (result != null) {
                    handleSetPropertyResult(result)
                }
            } else if (DoorbellApplication.MSG_SOCKET_TIMEZONE == intent.action) {
                val result = intent.getStringExtra("timezone")
                device.timezone = result
                runOnUiThread { showTimezone(this@DeviceSettingInfoActivity, result) }
            }
        }

        private inner class EmptyShareCallback : ValueListener {
            override fun onValue(i: Int, @Nullable o: Any?) {
            }
        }

        /**
         * A pending query reply is absorbed without a toast. Otherwise err_no 0 shows success only
         * when udid matches this device, and a non-zero err_no shows failure whatever the device.
         * The flag is cleared in every case.
         */
        private fun showSetPropertyResult(activity: DeviceSettingInfoActivity, jo: JSONObject) {
            if (!activity.isResultPending()) {
                val errNo = jo.getInt("err_no")
                if (errNo == 0) {
                    if (jo.has("udid")) {
                        val sn = jo.get("udid").toString()
                        if (sn == device.sn) {
                            ToastUtil.show(activity, 2131820858, Toast.LENGTH_LONG)
                        }
                    }
                } else {
                    ToastUtil.show(activity, 2131820857, Toast.LENGTH_LONG)
                }
            }
            activity.setResultPending(false)
        }

        private fun reloadShareEmails(activity: DeviceSettingInfoActivity) {
            activity.loadShareEmails()
        }

        /**
         * Sends requestJson to the server with a callback that ignores the result.
         */
        private fun uploadRequestJson(activity: DeviceSettingInfoActivity) {
            ApiClient.getInstance().saveProperties(
                activity,
                activity.device.sn,
                activity.requestJson,
                EmptyShareCallback()
            )
        }

        private fun showTimezone(activity: DeviceSettingInfoActivity, result: String?) {
            activity.findViewById<TextView>(R.id.pro_timezone_value)!!.setText(result)
        }
    }

    /**
     * Renders nothing itself. It writes an already captured bitmap to disk away from the UI thread
     * and posts the toast and dialog dismissal back to the main looper.
     */
    private inner class QrSaveThread(
        private val bitmap: Bitmap,
        private val activity: DeviceSettingInfoActivity
    ) : Thread() {
        private fun showQrSavedToast(activity: DeviceSettingInfoActivity?) {
            ToastUtil.show(activity, 2131821404, Toast.LENGTH_LONG)
            LoadingDialog2.dismiss()
        }

        private fun showQrSaveFailedToast(activity: DeviceSettingInfoActivity?) {
            ToastUtil.show(activity, 2131821403, Toast.LENGTH_LONG)
            LoadingDialog2.dismiss()
        }

        override fun run() {
            if (bitmap != null) {
                try {
                    val filepath =
                        AppPaths.photoDir
                    // mkdir creates only the last directory, so photoDir's parent must already
                    // exist. The file is named by the current time in milliseconds plus .jpg.
                    val file = File(filepath)
                    if (!file.exists()) {
                        file.mkdir()
                    }
                    val fileName: String =
                        filepath + File.separator + System.currentTimeMillis() + ".jpg"
                    CacheFileUtils.saveBitmap(activity, this.bitmap, fileName)
                    Handler(Looper.getMainLooper()).post { showQrSavedToast(activity) }
                } catch (e: Exception) {
                    Handler(Looper.getMainLooper()).post { showQrSaveFailedToast(activity) }
                }
            }
        }
    }

    /**
     * Shows the unbind result on the UI thread. On success it closes this activity and any
     * DeviceSettingNewActivity kept in ActivityStack.
     */
    private inner class UnbindCallback(private val activity: DeviceSettingInfoActivity) :
        ValueListener {
        private fun onUnbindResult(i: Int, activity: DeviceSettingInfoActivity?) {
            LoadingDialog2.dismiss()
            if (i == 0) {
                ToastUtil.show(activity, 2131820813, Toast.LENGTH_LONG)
                activity!!.finish()
                ActivityStack.getInstance().finishActivity(DeviceSettingNewActivity::class.java)
            } else {
                ToastUtil.show(
                    activity,
                    2131821163,
                    Toast.LENGTH_LONG
                )
            }
        }

        override fun onValue(i: Int, @Nullable o: Any?) {
            activity.runOnUiThread { onUnbindResult(i, activity) }
        }
    }

    /**
     * Stops a scrolling parent from taking over the drag. Returning false still lets the SeekBar
     * handle the touch itself.
     */
    private fun onArcSeekBarTouch(view: View?, event: MotionEvent?): Boolean {
        if (view != null) {
            val parent = view.getParent()
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return false
    }

    fun setRingVolume2(ringVolume: Int) {
        this.ringVolume = ringVolume
    }


    fun showUnbindDialog() {
        val dialog = AlertDialog.Builder(this).create()

        dialog.setTitle(resources.getString(2131820984))
        dialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            getString(2131820544)
        ) { arg0, arg1 -> LoadingDialog2.showWithMessage(this@DeviceSettingInfoActivity, 2131821015)
            ApiClient.getInstance().ignoreDevice(this@DeviceSettingInfoActivity, device, UnbindCallback(this@DeviceSettingInfoActivity))
        }

        dialog.setButton(
            AlertDialog.BUTTON_NEGATIVE, getString(2131820705)
        ) { _, _ -> dialog.dismiss() }
        dialog.show()
    }

    /**
     * The title is the chosen string, a colon and the email. Confirming calls shareWithUsers when
     * shared is true and shareWithUser otherwise, with a loading dialog shown until the result
     * arrives.
     */
    fun showShareEmailDialog(shared: Boolean, email: String) {
        val dialog = AlertDialog.Builder(this).create()
        dialog.setTitle(
            if (shared) resources.getString(2131820782) + ":" + email else resources.getString(
                2131821270
            ) + ":" + email
        )
        dialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            getString(2131820544)
        ) { arg0, arg1 ->
            LoadingDialog2.showWithMessage(this@DeviceSettingInfoActivity, 2131821015)
            if (shared) {
                shareWithUsers(email)
            } else {
                shareWithUser(email)
            }
        }

        dialog.setButton(
            AlertDialog.BUTTON_NEGATIVE, getString(2131820705)
        ) { _, _ -> dialog.dismiss() }
        dialog.show()
    }

    /**
     * Only the success message finishes the activity when confirmed. Any other message just closes
     * the dialog.
     */
    fun showShareResultDialog(strId: Int) {
        val dialog = AlertDialog.Builder(this).create()

        dialog.setTitle(2131821265)
        dialog.setMessage(getString(strId))
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            getString(2131820544)
        ) { _, _ ->
            dialog.dismiss()
            if (2131821435 == strId) {
                finish()
            }
        }

        dialog.show()
    }


    private fun onDeleteClick(activity: DeviceSettingInfoActivity, v: View) {
        activity.openDeleteDeviceActivity()
    }

    private fun onCopySnClick(activity: DeviceSettingInfoActivity, v: View?) {
        activity.copyDeviceSN()
    }

    private fun onTimezoneClick(activity: DeviceSettingInfoActivity, v: View?) {
        activity.seTimeZone()
    }

    private fun onBackClick(activity: DeviceSettingInfoActivity?, v: View?) {
        finish()
    }

    /**
     * Puts the app name into the scan tips format string and shows the result.
     */
    private fun showQrTips(activity: DeviceSettingInfoActivity) {
        val qrToDoorbellTips =
            activity.findViewById<TextView>(R.id.qr_to_doorbell_tips_tv)
        val shareFormat = activity.resources.getString(R.string.scan_doorbell_tips)
        val shareStr = String.format(
            shareFormat,
            activity.resources.getString(R.string.app_name)
        )
        qrToDoorbellTips.setText(shareStr)
    }


    /**
     * A checked row becomes the only entry in checkedEmails and opens the dialog with shared set
     * to true. An unchecked row opens it with shared set to false.
     */
    private fun onShareEmailChecked(activity: DeviceSettingInfoActivity, position: Int) {
        if (activity.shareEmails[position].isCheck) {
            activity.checkedEmails.clear()
            activity.checkedEmails.add(
                activity.shareEmails[position]
            )
            activity.showShareEmailDialog(true, activity.shareEmails[position].getEmail())
        } else {
            activity.showShareEmailDialog(false, activity.shareEmails[position].getEmail())
        }
    }

    /**
     * Calls ApiClient.unshareDevice with the given email. On success the checkedEmails entries are
     * removed from the adapter, and the list is hidden once shareEmails is empty.
     */
    fun shareWithUsers(emails: String) {
        val sn = device.sn
        ApiClient.getInstance()
            .unshareDevice(this, emails, sn, object : ValueListener {
                private fun handleAddShareResult(i: Int, activity: DeviceSettingInfoActivity) {
                    LoadingDialog2.dismiss()
                    if (i == 0) {
                        shareEmailAdapter.removeEmails(checkedEmails)
                        if (shareEmails.size == 0) {
                            findViewById<RecyclerView>(R.id.share_list).setVisibility(
                                View.GONE
                            )
                        }
                    }
                }

                override fun onValue(i: Int, @Nullable o: Any?) {
                    runOnUiThread { handleAddShareResult(i, this@DeviceSettingInfoActivity) }
                }
            })
    }

    /**
     * Calls ApiClient.transferDevice with the given email. On success it broadcasts
     * BROADCAST_UNSHARE_DEVICE_ACTION and closes both this activity and DeviceSettingNewActivity.
     */
    fun shareWithUser(email: String) {
        val sn = device.sn
        ApiClient.getInstance()
            .transferDevice(this, sn, email, object : ValueListener {
                private fun handleUnshareResult(i: Int, activity: DeviceSettingInfoActivity?) {
                    LoadingDialog2.dismiss()
                    if (i == 0) {
                        sendBroadcast(Intent(DoorbellApplication.BROADCAST_UNSHARE_DEVICE_ACTION))
                        ActivityStack.getInstance()
                            .finishActivity(DeviceSettingNewActivity::class.java)
                        finish()
                        ToastUtil.show(activity, 2131821269, Toast.LENGTH_LONG)
                    } else {
                        ToastUtil.show(activity, 2131821163, Toast.LENGTH_LONG)
                    }
                }

                override fun onValue(i: Int, @Nullable o: Any?) {
                    runOnUiThread { handleUnshareResult(i, this@DeviceSettingInfoActivity) }
                }
            })
    }


    private fun onShareQrClick(activity: DeviceSettingInfoActivity, v: View?) {
        activity.saveQrCode()
    }

    private fun onReverseVideoSaveClick(activity: DeviceSettingInfoActivity, v: View) {
        if (activity.device.status == 0) {
            ToastUtil.show(activity, 2131820845, Toast.LENGTH_SHORT)
            return  // 不在线，不允许保存
        }

        val isChecked =
            if (activity.findViewById<SwitchCompat>(R.id.reverse_video_switch).isChecked) 1 else 0

        activity.requestJson = JSONObject()
        activity.requestJson.put("reverse_video", isChecked)
        LoadingDialog2.showWithMessage(activity, 2131821015)
        DeviceCommander.setProperties(activity.device.sn, activity.requestJson)
    }

    private fun onShareEmailClick(activity: DeviceSettingInfoActivity, v: View) {
        // 跳转到分享页面
        val intent = Intent(activity, ShareDeviceByEmail::class.java)
        intent.putExtra("DEVICE_EXTRA", activity.device)
        activity.startActivity(intent)
    }

    private fun onTransferClick(activity: DeviceSettingInfoActivity, v: View) {
        // 跳转到转移设备页面
        val intent = Intent(activity, TransferDeviceActivity::class.java)
        intent.putExtra("DEVICE_EXTRA", activity.device)
        // The whole loaded share list is passed along with the device, so the transfer screen
        // starts from the same entries.
        intent.putExtra("EXTRA_SHARE_EMAIL_LIST", activity.shareEmails)
        activity.startActivity(intent)
    }


    /**
     * Same as onArcSeekBarTouch. It keeps the parent from intercepting the volume drag.
     */
    private fun onRingVolumeTouch(v: View?, event: MotionEvent): Boolean {
        v?.parent?.requestDisallowInterceptTouchEvent(true)
        return false
    }

    private fun onRingVolumeSaveClick(activity: DeviceSettingInfoActivity, v: View) {
        if (activity.device.status == 0) {
            ToastUtil.show(activity, 2131820845, Toast.LENGTH_SHORT)
            return  // 不允许保存
        }

        LoadingDialog2.showCancelable(activity, true)
        // Sends the value in ringVolume. The confirmation then arrives as a socket reply that
        // handleSetPropertyResult stores.
        DeviceCommander.setRingVolume(activity.device.sn, activity.ringVolume)
    }

    private fun onDetectionSaveClick(activity: DeviceSettingInfoActivity, v: View) {
        if (activity.device.status == 0) {
            ToastUtil.show(activity, 2131820845, Toast.LENGTH_SHORT)
            return  // 不在线，不允许保存
        }
        activity.requestJson = JSONObject()
        val checked: Boolean = activity.findViewById<SwitchCompat>(R.id.detection_switch).isChecked

        var isChimeAlert = 0

        // Off with motionBtnEnable == 1 and pirSwitch == 1 sends PIR 2. Any other off case sends
        // PIR 0. On sends PIR 130 when motionBtnEnable == 1, or PIR 1 otherwise, plus nn_sens. The
        // same number is cached before the device replies, so the next page load shows the
        // requested state.
        if (!checked) {
            if (activity.device.motionBtnEnable == 1 && activity.pirSwitch == 1) {
                activity.requestJson.put(
                    "PIR",
                    2
                )
                activity.requestJson.put("motion_enable", 0)
                isChimeAlert = 2
            } else {
                activity.requestJson.put("PIR", 0)
                activity.requestJson.put("motion_enable", 0)
            }
        } else {
            if (activity.device.motionBtnEnable == 1) {
                activity.pirSwitch = 1
                activity.requestJson.put(
                    "PIR",
                    130
                )
                isChimeAlert = 130
            } else {
                activity.requestJson.put("PIR", 1)
                isChimeAlert = 1
            }
            activity.requestJson.put("nn_sens", activity.nnSensitivity)
            activity.requestJson.put("motion_enable", 1)
        }

        PrefsUtil.putInt(
            activity,
            "DEVICE_PIR_" + activity.device.sn,
            isChimeAlert
        )
        LoadingDialog2.showWithMessage(activity, 2131821015)
        DeviceCommander.setProperties(activity.device.sn, activity.requestJson)
    }

    private fun saveQrCode() {
        // The qr_main view, including the QR image and its surrounding layout, is captured through
        // the drawing cache and handed to QrSaveThread for writing.
        LoadingDialog2.showWithMessage(this, 0)
        findViewById<RelativeLayout>(R.id.qr_main).setDrawingCacheEnabled(true)
        findViewById<RelativeLayout>(R.id.qr_main).buildDrawingCache()
        val qrBitmap = findViewById<RelativeLayout>(R.id.qr_main).getDrawingCache()
        QrSaveThread(qrBitmap, this).start()
    }

    fun setResultPending(resultPending: Boolean) {
        this.resultPending = resultPending
    }

    fun setNnSensitivity(nnSensitivity: Int) {
        this.nnSensitivity = nnSensitivity
    }
}
