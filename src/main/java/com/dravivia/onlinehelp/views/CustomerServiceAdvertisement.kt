/*
 * Hosts the customer service screen for one device: it shows the service center layout with dark
 * status bar icons and reads the target Device and an unread-talk flag from the launching intent.
 * While the activity exists, the app-wide DoorbellApplication.isDialogueActivityOnTopNow flag is
 * true; onCreate sets it and onDestroy clears it. A loading dialog is shown right after setup.
 */
package com.dravivia.onlinehelp.views

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import app.base.BaseActivity
import com.dravivia.doorbell.widget.LoadingDialog
import com.dravivia.onlinehelp.adapter.MessageAdapter
import com.dravivia.onlinehelp.bean.Message
import com.dravivia.onlinehelp.presenter.CustomerServiceCenterPresenter
import com.dravivia.onlinehelp.widget.EPSoftKeyBoardListener

class CustomerServiceAdvertisement : BaseActivity() {
    var hasGetAdvertiseChatList = false
    lateinit var mDevice: Device
    var hasUnreadTalk = false
    var mMessagesForAdvertise = ArrayList<Message>()
    private var messageForAdvertiseAdapter: MessageAdapter? = null
    var mAdvertiseUnReadCount = 0
    private var mLinearLayoutManagerForAdvertise: LinearLayoutManager? = null

    lateinit var mEPSoftKeyBoardListener: EPSoftKeyBoardListener
    lateinit var serviceCenterPresenter: CustomerServiceCenterPresenter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_service_center)
        // Assigning replaces any other system UI flags on the decor view with just the light
        // status bar flag.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The activity must be started with a Device parcelable under this key; if it is missing,
        // the !! throws NullPointerException and onCreate fails.
        mDevice = intent.getParcelableExtra<Device>("DEVICE_EXTRA")!!
        hasUnreadTalk = intent.getBooleanExtra("has_new_unread_talk", false)
        DoorbellApplication.isDialogueActivityOnTopNow = true
        LoadingDialog.show(this, R.string.loading)
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy() so the flag set in onCreate is undone whenever the
        // activity is torn down.
        DoorbellApplication.isDialogueActivityOnTopNow = false
        super.onDestroy()
    }

}
