/*
 * Drives the upgrade of a device's SD-card storage to cloud storage from an Activity. Construction
 * registers StateReceive for device-list and device-mode broadcasts, so the owner must call
 * unregisterReceiver2 once when done. requestUpgradeInfo requires status 2 and mode 3 on mDevice,
 * which the receiver keeps current from device-list broadcasts. It then fetches upgrade versions
 * from ApiClient, sends the upgrade command through DeviceCommander and stores the details with
 * saveUpgradeInfo. The loading dialog it shows stays up on success and is closed only when a mode
 * broadcast for this device arrives, which also finishes the Activity.
 */
package com.dravivia.doorbell.sth.presenter

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import api.ApiClient
import api.ValueListener
import app.base.Logger
import app.base.PrefsUtil
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.R
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.ToastUtil
import command.DeviceCommander
import org.json.JSONException
import org.json.JSONObject

class UpgradeSDCardToCloudStoragePresenter(context: Activity, device: Device) {

    inner class StateReceive : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // intent is dereferenced with !!, so a null intent throws here.
            val isDeviceList = intent!!.action == DoorbellApplication.DEVICE_LIST_ACTION
            if (isDeviceList) {
                // A device-list broadcast without a "devices" extra throws at this !!.
                var devices = intent!!.getParcelableArrayListExtra<Device>("devices")!!
                var cmd = intent!!.getStringExtra("cmd")
                if (devices != null && devices.size > 0) {
                    val list_size = devices!!.size
                    var index = 0
                    while (index < list_size) {
                        var d = devices!!.get(index)
                        // Matching uses Device equality, and only status and mode are copied into
                        // mDevice, so requestUpgradeInfo sees the latest values without mDevice
                        // being replaced.
                        if (mDevice == d) {
                            mDevice.status = d.status
                            mDevice.mode = d.mode
                            Logger.debug(">>>>>", "mDevice.status=${mDevice.status}--mDevice.mode=${mDevice.mode}")
                        }
                        index++
                    }

                }
            } else if(intent.action == DoorbellApplication.DEVICE_MODE_ACTION){
                var udid = intent!!.getStringExtra("udid")
                var mode = intent!!.getIntExtra("mode",0)
                // The device is matched by comparing mDevice.sn with the "udid" extra; any mode
                // value for this device ends the flow.
                if (mDevice.sn.equals(udid)) {
                    // Closes the dialog left open after a successful requestUpgradeInfo, then on
                    // the UI thread broadcasts DEVICE_PROPERTIES_FINISH and finishes the Activity.
                    LoadingDialog2.dismiss()
                    mContext.runOnUiThread {
                        mContext.sendBroadcast(Intent("DEVICE_PROPERTIES_FINISH"))
                        mContext.finish()
                    }
                }
            }
        }
    }

    lateinit var mContext: Activity
    lateinit var mDevice: Device
    lateinit var stateReceiver: StateReceive

    init {
        mContext = context
        mDevice = device
        stateReceiver = StateReceive()
        registerReceiver3()
    }

    fun registerReceiver3() {
        var dataIntentFilter2 = IntentFilter()
        dataIntentFilter2.addAction(DoorbellApplication.DEVICE_LIST_ACTION)
        dataIntentFilter2.addAction(DoorbellApplication.DEVICE_MODE_ACTION)
        // The receiver is registered as not exported (below API 33 with the app's signature permission), so broadcasts from other apps
        // do not reach it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            mContext?.registerReceiver(stateReceiver, dataIntentFilter2, Context.RECEIVER_NOT_EXPORTED)
        } else {
            mContext?.registerReceiver(stateReceiver, dataIntentFilter2, DoorbellApplication.RECEIVER_PERMISSION, null)
        }
    }

    /**
     * Stores one upgrade record as a JSON string in DoorbellApplication.upgradeInfoJson, replacing
     * any earlier record, so only the latest requested upgrade is kept.
     */
    @Throws(JSONException::class)
    fun saveUpgradeInfo(deviceSN: String, downloadUrl: String, mcuVer: String, firmwareVer: String){
        var jsonObject = JSONObject()
        jsonObject.put("deviceSN",deviceSN)
        jsonObject.put("downloadUrl",downloadUrl)
        jsonObject.put("mcuVer",mcuVer)
        jsonObject.put("firmwareVer",firmwareVer)
        DoorbellApplication.upgradeInfoJson = jsonObject.toString()
    }

    /**
     * Must be called once per presenter; Android throws IllegalArgumentException when asked to
     * unregister a receiver that is not registered.
     */
    fun unregisterReceiver2() {
        if (stateReceiver != null) {
            mContext?.unregisterReceiver(stateReceiver)
        }
    }

    fun requestUpgradeInfo(deviceSN: String) {
        // Only status 2 with mode 3 proceeds; any other state shows set_offline and sends nothing.
        if(mDevice!!.status == 2 && mDevice!!.mode == 3) {
            LoadingDialog2.showWithMessage(mContext, R.string.find_device)
            // deviceSN is used for this request, while the command and the saved record below use
            // mDevice.sn.
            ApiClient.getInstance().getStorageUpgradeVersion(mContext!!, deviceSN, object : ValueListener {
                override fun onValue(status: Int, data: Any?) {
                    if (status == 0) {
                        try {
                            // The reply is cast to JSONObject. A different type, or a missing
                            // mcu_ver, firmware_ver or download_url key, throws and lands in the
                            // catch that shows device_connect_failed.
                            val jsonObject = data as JSONObject
                            if(jsonObject.has("content")) {
                                val contentJSONObject =
                                    jsonObject.getJSONObject("content")
                                val mcuVer = contentJSONObject.getString("mcu_ver")
                                val firmwareVer = contentJSONObject.getString("firmware_ver")
                                val downloadUrl = contentJSONObject.getString("download_url")
                                // The stored session_id is passed to the device as the identity
                                // pool. An empty value, which is the default when it was never
                                // stored, blocks the upgrade.
                                val identityPool =
                                    PrefsUtil.getString(mContext!!, "session_id", "")
                                if (!TextUtils.isEmpty(mcuVer) && !TextUtils.isEmpty(firmwareVer) && !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(identityPool)) {
                                    // "firmware" and "1.0.0" are fixed arguments. The loading
                                    // dialog is left showing after this call until the device-mode
                                    // broadcast arrives.
                                    DeviceCommander.sendUpgrade(
                                        mDevice.sn,
                                        "firmware",
                                        "1.0.0",
                                        downloadUrl,
                                        identityPool,
                                        mcuVer,
                                        firmwareVer
                                    );
                                    saveUpgradeInfo(mDevice.sn, downloadUrl, mcuVer, firmwareVer)
                                } else {
                                    // Each failure path, here and below, dismisses the dialog and
                                    // shows device_connect_failed, posting both to the UI thread.
                                    mContext!!.runOnUiThread {
                                        LoadingDialog2.dismiss()
                                        ToastUtil.show(mContext, R.string.device_connect_failed, Toast.LENGTH_LONG)
                                    }
                                }
                            } else {
                                mContext!!.runOnUiThread {
                                    LoadingDialog2.dismiss()
                                    ToastUtil.show(mContext, R.string.device_connect_failed, Toast.LENGTH_LONG)
                                }
                            }
                        } catch (e: Exception) {
                            mContext!!.runOnUiThread {
                                LoadingDialog2.dismiss()
                                ToastUtil.show(mContext, R.string.device_connect_failed, Toast.LENGTH_LONG)
                            }
                        }
                    } else {
                        mContext!!.runOnUiThread {
                            LoadingDialog2.dismiss()
                            ToastUtil.show(mContext, R.string.device_connect_failed, Toast.LENGTH_LONG)
                        }
                    }
                }
            })
        } else{
            ToastUtil.show(mContext, R.string.set_offline, Toast.LENGTH_LONG)
        }
    }

}
