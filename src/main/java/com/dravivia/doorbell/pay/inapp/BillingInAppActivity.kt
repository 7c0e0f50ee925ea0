/*
 * Lists in-app cloud storage products for one device and starts a purchase when the user taps a
 * product. onCreate builds an adapter over the shared displayItems list, shows a processing dialog
 * and reads the required Device from the intent. It then asks the presenter for the device's
 * current service and the available products. The presenter's callback fills the top status panel
 * and appends product entries when the query succeeds. When a non-empty list of items still to be
 * used arrives, it replaces the whole list, and tapping a product that has billing details hands
 * it to the billing flow.
 */
package com.dravivia.doorbell.pay.inapp

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.Logger
import com.dravivia.doorbell.pay.presenter.BillingInAPPPresenter
import app.pay.inapp.SkuAdapter
import app.pay.inapp.SkuDetailItem
import app.pay.inapp.SkuItem
import app.pay.inapp.SkuToBeUsedItem
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.dravivia.aiwit.R
import com.dravivia.doorbell.activity.ExchangeCDKEY
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.DividerItemDecoration
import com.dravivia.doorbell.widget.ExitPromptDialog
import com.dravivia.doorbell.widget.ToastUtil
import java.util.Objects

class BillingInAppActivity() : BaseActivity() {

    /**
     * These hold the current service values last reported by onCurrentServer. They stay 0 until a
     * non-empty detail with status 0 arrives.
     */
    var currentStatus = 0;
    var remainingDays = 0;
    var currentSkuName = 0;
    var currentSkuQuota = 0;

    lateinit var skuAdapter: SkuAdapter
    lateinit var billingPresenter: BillingInAPPPresenter
    lateinit var device:Device
    /**
     * Holds the billing details of the product the user last tapped. It stays null until a tap on
     * an item whose details are present.
     */
    var selectedSkuDetails: SkuDetails? = null

    lateinit var itemDecoration: RecyclerView.ItemDecoration
    lateinit var smoothScroller: LinearSmoothScroller

    private var skuDetailList: List<SkuDetailItem> = mutableListOf()
    /**
     * skuAdapter keeps a reference to this same list, so changes made here in place show up after
     * notifyDataSetChanged.
     */
    val displayItems: MutableList<SkuItem> = mutableListOf()



    private fun openCdkeyActivity(view:View){
        val intent = Intent(this, ExchangeCDKEY::class.java)
        // Forwards the Device under the same key this activity reads it from.
        intent.putExtra("DEVICE_EXTRA", device)
        startActivity(intent)
    }

    private fun onBackClicked(view:View){
        finish()
    }


    /**
     * Handles the toolbar right button by asking the presenter again for the account's in-app
     * purchases.
     */
    private fun onInAppClicked(view : View) {
        billingPresenter.queryAllBillingPurchases(BillingClient.SkuType.INAPP)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.in_app_activity)

        skuAdapter = SkuAdapter(displayItems, object : SkuAdapter.SkuClickCallback {
            override fun onSkuClicked(skuDetail: SkuDetailItem) {
                if (skuDetail.skuDetails != null ) {
                    // save
                    selectedSkuDetails = skuDetail.skuDetails!!
                    // Only product entries take part. Each one's selected flag becomes true just
                    // for the tapped item, so only that one stays highlighted.
                    displayItems.filterIsInstance<SkuDetailItem>().forEach { it.selected = it == skuDetail }
                    skuAdapter.notifyDataSetChanged()
                    billingPresenter.startBillingFlow(this@BillingInAppActivity, selectedSkuDetails)
                } else {
                    // An entry without billing details can't be bought, so a toast reports it and
                    // the previous selection is kept.
                    ToastUtil.show(this@BillingInAppActivity, R.string.error_sku_not_available, 1)
                }
            }
        })

        findViewById<TextView>(R.id.activity_title).text = getText(R.string.in_app_activity)



        itemDecoration = DividerItemDecoration(this, R.color.divideline, 15)
        findViewById<RecyclerView>(R.id.recycle_view_to_be_used).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycle_view_to_be_used).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.recycle_view_to_be_used).adapter = skuAdapter
        findViewById<RecyclerView>(R.id.recycle_view_to_be_used).layoutManager = LinearLayoutManager(this)

        // The dialog stays up until the presenter's onResult arrives.
        ExitPromptDialog.show(this, R.string.processing)

        findViewById<ImageButton>(R.id.btn_left).setOnClickListener { onBackClicked(it) }
        // The !! makes a missing extra throw at once. device must be set before setDevice below
        // and before the code-exchange button can use it.
        device = intent.getParcelableExtra<Device>("DEVICE_EXTRA")!!

        billingPresenter = BillingInAPPPresenter()
        billingPresenter.setDevice(device)
        billingPresenter.startGetCloudServiceInfoFromServer(this@BillingInAppActivity, object : BillingInAPPPresenter.QuerySkuDetailCallBack {

            private fun showTopView(activity: BillingInAppActivity) {
                activity.findViewById<LinearLayout>(R.id.top_view).visibility = View.VISIBLE
            }

            private fun refreshSkuAdapter(activity: BillingInAppActivity) {
                activity.skuAdapter.notifyDataSetChanged()
            }

            private fun refreshSkuAdapterOnUi(activity: BillingInAppActivity) {
                activity.skuAdapter.notifyDataSetChanged()
            }

            override fun onCurrentServer(currentSkuDetail: String, status: Int, remainingDays: Int, currentSkuName: Int, currentSkuQuota: Int) {
                // Only a non-empty detail with status 0 updates the panel. Any other report leaves
                // the panel and fields as they were.
                if(!TextUtils.isEmpty(currentSkuDetail) && status == 0) {
                    runOnUiThread { showTopView(this@BillingInAppActivity ) }
                    this@BillingInAppActivity.currentStatus = status
                    this@BillingInAppActivity.remainingDays = remainingDays
                    this@BillingInAppActivity.currentSkuName = currentSkuName
                    this@BillingInAppActivity.currentSkuQuota = currentSkuQuota
                    findViewById<TextView>(R.id.current_sku_name).text = "" + currentSkuName
                    findViewById<TextView>(R.id.current_sku_detail).text = currentSkuDetail
                    findViewById<TextView>(R.id.current_sku_remain_time).text = String.format(resources.getString(R.string.days_left),remainingDays)
                    // A count below one means the service has run out: 0 days shows the expired
                    // label and 1 day shows the available label.
                    if (remainingDays < 1) {
                        findViewById<TextView>(R.id.current_sku_name_label).setText(R.string.cloud_storage_service_expired)
                    } else {
                        findViewById<TextView>(R.id.current_sku_name_label).setText(R.string.cloud_storage_service_available)
                    }
                }

            }

            override fun onResult(queryResultCode: Int, skuDetailsList: List<SkuDetailItem>?) {
                // This runs for every result code, so the dialog also closes on failure. Pending
                // orders and purchases are checked either way.
                ExitPromptDialog.dismiss()

                billingPresenter.processUnconfirmedOrder()
                billingPresenter.queryAllBillingPurchases(BillingClient.SkuType.INAPP)

                // Only OK is handled. Any other code leaves the list unchanged.
                when (queryResultCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        // Product entries are appended rather than swapped in, so they join
                        // whatever the list already holds.
                        if (skuDetailsList != null) {
                            try {
                                val lists = (skuDetailsList as MutableList<SkuDetailItem>)
                                displayItems.addAll(lists)
                            } catch (e: Exception) {

                            }
                        }

                        runOnUiThread { refreshSkuAdapter(this@BillingInAppActivity) }
                    }
                }
            }

            override fun onSkuToBeUsedListResult(queryResultCode: Int, skuToBeUsedList: List<SkuToBeUsedItem>?) {
                when (queryResultCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        // A null or empty list keeps the current entries. Otherwise every entry,
                        // product ones included, is replaced by the to-be-used items.
                        if (skuToBeUsedList != null && !skuToBeUsedList.isEmpty()) {
                            for ( item in skuToBeUsedList) {
                                Logger.log(">>>S", item.name)
                            }

                            displayItems.clear()
                            displayItems.addAll(skuToBeUsedList!!)
                            runOnUiThread { refreshSkuAdapterOnUi(this@BillingInAppActivity) }
                        }
                    }
                }
            }
        }, NoOpListener())

        findViewById<ImageButton>(R.id.btn_right).setOnClickListener { onInAppClicked(it) }
        findViewById<ImageButton>(R.id.btn_right).visibility = View.VISIBLE

        // A scroller built this way lines up a target item's top edge with the list's top when
        // used for a smooth scroll.
        smoothScroller = object : LinearSmoothScroller(this) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }

        findViewById<RelativeLayout>(R.id.cdkey_rl).setOnClickListener { openCdkeyActivity(it) }
    }

    /**
     * Blank implementation of [BillingInAPPPresenter.PayResultCallBack].
     */
    class NoOpListener : BillingInAPPPresenter.PayResultCallBack {
        /**
         * Purchase results are ignored here. This screen reacts only through the query callback
         * passed alongside it.
         */
        override fun onResult(code: Int, objects: Objects?) {

        }
    }
}
