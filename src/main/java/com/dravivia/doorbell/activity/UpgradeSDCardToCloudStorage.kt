/*
 * Screen that offers to move a device from SD-card recording to cloud storage, with the request
 * handed to a presenter built from the device. Tapping upgrade proceeds only when the current user
 * owns the device and has ticked the terms checkbox; otherwise a toast explains why. onDestroy
 * calls the presenter's unregisterReceiver2, tying that cleanup to this screen's lifetime.
 */
package com.dravivia.doorbell.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.base.BaseActivity
import com.dravivia.aiwit.R
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.sth.presenter.UpgradeSDCardToCloudStoragePresenter
import com.dravivia.doorbell.widget.ToastUtil
import kotlinx.android.synthetic.main.activity_upgrade_sdcard_cloud.*

class UpgradeSDCardToCloudStorage : BaseActivity() {
    lateinit var presenter: UpgradeSDCardToCloudStoragePresenter
    lateinit var device: Device

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_upgrade_sdcard_cloud)
        // The !! makes the device extra required. The presenter created on the next line receives
        // this device.
        device = intent.getParcelableExtra("DEVICE_EXTRA")!!
        presenter = UpgradeSDCardToCloudStoragePresenter(this,device)
        btn_left.setOnClickListener { view -> onBackClick(view) }
        activity_title.text = getString(R.string.str_upgrade_sdcard_to_cloud_storage)
        upgrade_now.setOnClickListener { view -> onUpgradeClick(view) }
        upgrade_give_up.setOnClickListener { view -> onGiveUpClick(view) }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unregisterReceiver2()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    // Ownership is checked first and the terms checkbox second. Only when both pass is
    // requestUpgradeInfo called with the device serial number.
    private fun onUpgradeClick(view: View) {
        val isOwner = device.isOwner
        if (isOwner) {
            val isChecked = upgrade_ck_tips.isChecked
            if (isChecked) {
                val sn = device.sn
                presenter.requestUpgradeInfo(sn)
            } else
                ToastUtil.showToastText(this, getString(R.string.please_agree_the_following_terms),Toast.LENGTH_LONG)

        } else
            ToastUtil.showToast(this, R.string.permission_denied_not_device_owner, Toast.LENGTH_LONG)
    }

    private fun onGiveUpClick(view: View) {
        finish()
    }
}
