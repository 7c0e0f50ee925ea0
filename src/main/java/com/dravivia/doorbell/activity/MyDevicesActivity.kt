/*
 * onCreate builds the screen once through initViews, which hands this activity to
 * DeviceListAdapter as its listener, so row taps come back into onDeviceClick. onDeviceClick
 * checks the upgrade fields first and falls through to the settings screens only when no forced
 * upgrade applies. The upgradeDialog field is the only state kept between taps, and
 * showUpgradeDialog reads it before building a new prompt. All three routes pass the device as a
 * Parcelable under DEVICE_EXTRA and the upgrade data under the same three keys.
 */
package com.dravivia.doorbell.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DeviceListAdapter
import app.base.BaseActivity
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.DividerItemDecoration
import com.dravivia.doorbell.widget.NpaGridLayoutManager

/**
 * Lists DoorbellApplication.deviceList and sends a tapped device either to a forced-upgrade prompt or
 * to one of two settings screens.
 */
class MyDevicesActivity : BaseActivity(), DeviceListAdapter.OnDeviceClickListener {
    /**
     * Stays null when the device list is null or empty, because then no adapter is created or set.
     */
    private var deviceAdapter: DeviceListAdapter? = null
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Kept between taps so that showUpgradeDialog can tell whether a prompt is already on screen.
     */
    private var upgradeDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_devices)
        initViews()
    }

    fun initViews() {
        // statusBarColor exists only from API 21 on, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = this.resources.getColor(R.color.colorPrimaryDark)
        }

        // A span count of 1 with vertical orientation makes this grid lay out as a single-column
        // list.
        val mlayoutManager = NpaGridLayoutManager(this, 1)
        mlayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = mlayoutManager
        itemDecoration = DividerItemDecoration(this, R.color.recyclerview_divideritemdecoration,1)
        findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(itemDecoration!!)
        // A null or empty list leaves the RecyclerView without an adapter, so no rows show and no
        // tap can reach onDeviceClick.
        if (DoorbellApplication.deviceList != null && DoorbellApplication.deviceList!!.size > 0) {
            deviceAdapter = DeviceListAdapter(DoorbellApplication.deviceList!!, this)
            findViewById<RecyclerView>(R.id.recycle_view).adapter = deviceAdapter
            findViewById<RecyclerView>(R.id.recycle_view).setHasFixedSize(true)
        }

        // The right toolbar button is hidden, and the left one only closes this screen.
        findViewById<Button>(R.id.btn_right).visibility = View.GONE
        findViewById<TextView>(R.id.activity_title).text = this.getText(R.string.my_devices)
        findViewById<LinearLayout>(R.id.sort_layout).setBackgroundColor(this.resources.getColor(R.color.color_01B4EC))
        findViewById<Toolbar>(R.id.my_toolbar).setBackgroundColor(this.resources.getColor(R.color.colorPrimaryDark))
        findViewById<ImageButton>(R.id.btn_left).setOnClickListener(View.OnClickListener { finish() })
    }

    override fun onDeviceClick(device: Device) {
        // A forced upgrade needs mcuVer, firmwareVer and downloadURL all non-empty and isForce
        // equal to 1. For example, isForce 0 with all three set skips the dialog and opens a
        // settings screen that still carries the three upgrade extras.
        if ((!TextUtils.isEmpty(device.mcuVer) && !TextUtils.isEmpty(device.firmwareVer) && !TextUtils.isEmpty(device.downloadURL)) && device.isForce == 1) {
            showUpgradeDialog(device)
            return
        }

        // motionType 4, 6 or 7 opens DeviceSettingNewActivity, and any other value goes to
        // DeviceSettingActivity. Apart from the target class, both branches put the same extras on
        // the intent.
        if(device.motionType == 4 || device.motionType == 6 || device.motionType == 7) {
            var intent = Intent(this, DeviceSettingNewActivity::class.java)
            intent.putExtra("DEVICE_EXTRA", device as Parcelable)
            intent.putExtra("BSTRACKMODEENABLED", device.bsTrackModeEnabled)
            // The three upgrade extras are added together or not at all, so the settings screen
            // receives either all of them or none.
            if (!TextUtils.isEmpty(device.mcuVer) && !TextUtils.isEmpty(device.firmwareVer) && !TextUtils.isEmpty(device.downloadURL)) {
                intent.putExtra("MCU_VER_EXTRA", device.mcuVer)
                intent.putExtra("FIRMWARE_VER_EXTRA", device.firmwareVer)
                intent.putExtra("DOWNLOAD_URL_EXTRA", device.downloadURL)
            }
            startActivity(intent)
        }else {
            var intent = Intent(this, DeviceSettingActivity::class.java)
            intent.putExtra("DEVICE_EXTRA", device as Parcelable)
            intent.putExtra("BSTRACKMODEENABLED", device.bsTrackModeEnabled)
            if (!TextUtils.isEmpty(device.mcuVer) && !TextUtils.isEmpty(device.firmwareVer) && !TextUtils.isEmpty(device.downloadURL)) {
                intent.putExtra("MCU_VER_EXTRA", device.mcuVer)
                intent.putExtra("FIRMWARE_VER_EXTRA", device.firmwareVer)
                intent.putExtra("DOWNLOAD_URL_EXTRA", device.downloadURL)
            }
            startActivity(intent)
        }
    }

    fun showUpgradeDialog(device:Device){
        // Returns while a prompt is still showing, so repeated taps don't stack dialogs. A
        // dismissed dialog is replaced by a fresh one on the next forced-upgrade tap.
        if(upgradeDialog != null && upgradeDialog!!.isShowing){
            return
        }
        upgradeDialog = AlertDialog.Builder(this).create()
        // The dialog can't be cancelled and has only a positive button, so it can be closed only
        // through OK, which opens OTAUpgrade.
        upgradeDialog!!.setCancelable(false)
        upgradeDialog!!.setTitle(this.resources.getString(R.string.new_firmware_detected))
        upgradeDialog!!.setButton(DialogInterface.BUTTON_POSITIVE, this.resources.getString(R.string.alert_ok)){
            di: DialogInterface, i: Int ->
            upgradeDialog!!.dismiss()
            // This activity is not finished, so it stays beneath OTAUpgrade on the back stack.
            val intent = Intent(this, OTAUpgrade::class.java)
            intent.putExtra("DEVICE_EXTRA", device as Parcelable)
            intent.putExtra("MCU_VER_EXTRA", device.mcuVer)
            intent.putExtra("FIRMWARE_VER_EXTRA", device.firmwareVer)
            intent.putExtra("DOWNLOAD_URL_EXTRA", device.downloadURL)
            intent.putExtra("extra_upgrade_state", false)
            this.startActivity(intent)
        }
        upgradeDialog!!.show()

    }
}
