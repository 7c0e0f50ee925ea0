/*
 * Drives a cloud-storage firmware upgrade for one device from an Activity, and follows that
 * device's state through broadcasts. Construction registers the inner receiver at once, so the
 * caller must later call unregisterStateReceiver. The receiver copies status and mode into mDevice
 * from device-list broadcasts, and upgradeToCloudStorage checks them before asking the cloud
 * service for firmware details. A good reply is sent to the device as an upgrade command and saved
 * application-wide. A later mode-change broadcast for this device closes the loading dialog and
 * finishes the Activity.
 */
package com.dravivia.doorbell.presenter

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import net.cloud.api.request.CloudRequestManager
import net.cloud.api.request.ResultCallback
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import command.DeviceCommander
import com.dravivia.doorbell.util.LogUtils
import com.dravivia.doorbell.util.PreferenceHelper
import com.dravivia.doorbell.widget.LoadingDialog
import org.json.JSONException
import org.json.JSONObject

class UpgradeSDCardToCloudStoragePresenter(context: Activity, device: Device) {

    lateinit var mContext: Activity
    lateinit var mDevice: Device
    lateinit var stateReceiver: StateReceive

    init {
        mContext = context
        mDevice = device
        stateReceiver = StateReceive()
        registerStateReceiver()
    }

    fun registerStateReceiver() {
        val filter = IntentFilter().apply {
            addAction(DoorbellApplication.ACTION_DEVICE_LIST_CHANGED)
            addAction(DoorbellApplication.ACTION_DEVICE_MODE_CHANGED)
        }
        // On Android 13 and later the receiver is registered as not exported. Earlier versions
        // instead require senders to hold DoorbellApplication.RECEIVER_PERMISSION. The null
        // handler makes onReceive run on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            mContext.registerReceiver(stateReceiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null)
        }
    }

    // Keeps the pending firmware upgrade details in the application-wide state.
    @Throws(JSONException::class)
    fun saveFirmwareInfo(deviceSN: String, downloadUrl: String, mcuVer: String, firmwareVer: String) {
        val firmwareInfo = JSONObject().apply {
            put("deviceSN", deviceSN)
            put("downloadUrl", downloadUrl)
            put("mcuVer", mcuVer)
            put("firmwareVer", firmwareVer)
        }
        // This replaces any earlier value, so only the latest upgrade is kept, as a JSON string
        // with these four keys.
        DoorbellApplication.firmwareUpgradeInfo = firmwareInfo.toString()
    }

    fun unregisterStateReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so call this once for each presenter built.
        if (stateReceiver != null) {
            mContext.unregisterReceiver(stateReceiver)
        }
    }

    fun upgradeToCloudStorage(deviceSN: String) {
        // The request is made only when the cached status is 2 and mode is 3, which StateReceive
        // keeps current. Otherwise device_busy is shown and nothing is sent.
        if (mDevice.status == 2 && mDevice.mode == 3) {
            LoadingDialog.show(mContext, R.string.loading)
            // UI work in this callback is posted with runOnUiThread, never done directly.
            CloudRequestManager.getInstance().getCloudStorageFirmware(mContext, deviceSN, object : ResultCallback {
                override fun onResult(statusCode: Int, data: Any?) {
                    if (statusCode == 0) {
                        try {
                            // If data is not a JSONObject, the cast throws ClassCastException. The
                            // catch below handles it like the JSON errors, so any bad reply ends
                            // in update_failed.
                            val detailObj = data as JSONObject
                            if (detailObj.has("content")) {
                                val content = detailObj.getJSONObject("content")
                                val mcuVer = content.getString("mcu_ver")
                                val firmwareVer = content.getString("firmware_ver")
                                val downloadUrl = content.getString("download_url")
                                val sessionId: String =
                                    PreferenceHelper.getString(
                                        mContext,
                                        "session_id",
                                        ""
                                    )
                                // If any value or the stored session id is empty, nothing is sent
                                // or saved and update_failed is shown.
                                if (TextUtils.isEmpty(mcuVer) || TextUtils.isEmpty(firmwareVer) || TextUtils.isEmpty(
                                        downloadUrl
                                    ) || TextUtils.isEmpty(sessionId)
                                ) {
                                    throw JSONException("empty upgrade field")
                                }
                                // The command goes to mDevice.sn, not to the deviceSN argument. On
                                // success the loading dialog stays open until the mode-change
                                // broadcast for this device dismisses it.
                                DeviceCommander.sendUpgrade(
                                    mDevice.sn,
                                    "firmware",
                                    "1.0.0",
                                    downloadUrl,
                                    sessionId,
                                    mcuVer,
                                    firmwareVer
                                )
                                // This is reached only if sendUpgrade returns without throwing.
                                saveFirmwareInfo(mDevice.sn, downloadUrl, mcuVer, firmwareVer)
                            } else {
                                throw JSONException("no content")
                            }
                        } catch (e: Exception) {
                            mContext.runOnUiThread {
                                LoadingDialog.dismiss()
                                Toast.makeText(mContext, R.string.update_failed, Toast.LENGTH_LONG)
                                    .show()
                            }
                        }
                    } else {
                        mContext.runOnUiThread {
                            LoadingDialog.dismiss()
                            Toast.makeText(mContext, R.string.update_failed, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            })
        } else {
            Toast.makeText(mContext, R.string.device_busy, Toast.LENGTH_LONG).show()
        }
    }

    inner class StateReceive : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent is taken to be non-null. Both actions match the filter built in
            // registerStateReceiver.
            when (intent!!.action) {
                DoorbellApplication.ACTION_DEVICE_LIST_CHANGED -> {
                    // A list-changed broadcast without a devices extra throws NullPointerException
                    // here.
                    val bundle = intent.getParcelableArrayListExtra<Device>("devices")!!
                    intent.getStringExtra("cmd")
                    val size = bundle.size
                    if (size > 0) {
                        for (i in 0..<size) {
                            val device = bundle[i]
                            // Matching uses Device.equals, so mDevice keeps its own instance and
                            // only status and mode are copied. For example, an entry with status 2
                            // and mode 3 lets the next upgradeToCloudStorage call proceed.
                            if (mDevice == device) {
                                mDevice.status = device.status
                                mDevice.mode = device.mode
                                LogUtils.d(
                                    ">>>>>",
                                    "mDevice.status=" + mDevice.status
                                        .toString() + "--mDevice.mode=" + mDevice.mode
                                        .toString()
                                )
                            }
                        }
                    }
                }

                DoorbellApplication.ACTION_DEVICE_MODE_CHANGED -> {
                    val udid = intent.getStringExtra("udid")
                    intent.getIntExtra("mode", 0)
                    // Only a broadcast whose udid equals mDevice.sn closes the screen. Before
                    // finishing, it sends DEVICE_PROPERTIES_FINISH for other listeners.
                    if (mDevice.sn == udid) {
                        LoadingDialog.dismiss()
                        mContext.runOnUiThread {
                            mContext.sendBroadcast(Intent("DEVICE_PROPERTIES_FINISH"))
                            mContext.finish()
                        }
                    }
                }
            }
        }
    }
}
