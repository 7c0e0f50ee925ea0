/*
 * Shows the purchasable service plans for one device and starts a Google Play purchase for the
 * plan the user taps. onActivityCreated runs initView, which reads the Device from the host
 * activity's intent, builds the list adapter and creates the BillingManager; onResume then starts
 * a single plan request, which needs that manager to exist already. The manager's listener
 * callbacks refill the shared mSkuDetailsForAll list, which the adapter also holds, and close the
 * loading dialog. A tap checks one plan, saves a JSON record of the purchase start in preferences
 * and launches the purchase, unless the device already has a subscription.
 */
package com.dravivia.doorbell.pay

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.SkuDetails
import com.dravivia.aiwit.R
import com.dravivia.doorbell.activity.DeviceSettingActivity
import com.dravivia.doorbell.bean.Device
import app.base.ActivityStack
import app.base.Logger
import app.base.PrefsUtil
import app.base.WifiUtils
import app.model.SkuItem
import billing.BillingManager
import com.dravivia.doorbell.widget.DividerItemDecoration
import com.dravivia.doorbell.widget.ExitPromptDialog

import java.util.Objects

import org.json.JSONObject

class PurchaseServiceFrag : Fragment() {
    /**
     * Set to true before the request starts, so later resumes do not fetch again, whatever the
     * result of the first request.
     */
    var mHasGetCloudServiceData = false
    var mServiceDays = 0
    var mIsFree = 0
    var mCycleDays = 0
    var mLeftDays = 0

    lateinit var smoothScroller: LinearSmoothScroller
    lateinit var itemDecoration: RecyclerView.ItemDecoration
    var mBillingInAPPPresenter: BillingManager? = null

    lateinit var mSkuToBeUsedAdapter: PurchaseServiceAdapter
    lateinit var mDevice: Device
    /**
     * The adapter gets this same list instance, and onSkuListLoaded changes it in place rather
     * than replacing it.
     */
    var mSkuDetailsForAll: MutableList<SkuItem> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.frag_purchase_service, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.debug("PurchaseServiceFrag", "onActivityCreated")

        initView()
    }

    override fun onResume() {
        super.onResume()

        if (!mHasGetCloudServiceData) {
            mHasGetCloudServiceData = true
            ExitPromptDialog.show(activity!!, R.string.loading)
            startGetCloudServiceInfoFromServer()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null-safe because the manager exists only after initView has run.
        mBillingInAPPPresenter?.release()
    }

    fun initView() {
        val skuDetailClickCallBackFrom: PurchaseServiceAdapter.SkuDetailsAdapterCallBack
        skuDetailClickCallBackFrom = object : PurchaseServiceAdapter.SkuDetailsAdapterCallBack {
            override fun onItemClick(skuDetail: SkuItem) {
                try {
                    if (skuDetail.skuDetails != null) {
                        // Kept in a field because the purchase call below reads it back with !!.
                        mSkuDetail = skuDetail.skuDetails!!
                        for (sku in mSkuDetailsForAll) {
                            if (sku is SkuItem) {
                                // Single selection by equality: with three plans and a tap on the
                                // second, the flags become false, true, false.
                                sku.hasCheck = sku == skuDetail
                            }
                        }
                        mSkuToBeUsedAdapter.notifyDataSetChanged()

                        // A status of 1 with a non-empty subscription ID counts as already
                        // purchased, so only a toast is shown and no purchase starts.
                        if (mDevice.subscriptionStatus == 1 && !TextUtils.isEmpty(
                                mDevice.subscriptionID
                            )
                        ) {
                            Toast.makeText(
                                activity!!,
                                R.string.cloud_service_purchased,
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // Written before the purchase launches. For a device with SN "X" the
                            // key is LAST_START_PURCHASE_INFO_NEW_X and the value is
                            // {"deviceSN":"X","sku":<selected sku>}.
                            val obj = JSONObject()
                            obj.put("deviceSN", mDevice.sn)
                            obj.put("sku", mSkuDetail!!.sku)
                            PrefsUtil.put(
                                activity,
                                "LAST_START_PURCHASE_INFO_NEW_" + mDevice.sn,
                                obj.toString()
                            )
                            // The price string goes through both WifiUtils helpers, and 0 is
                            // passed as the third argument.
                            mBillingInAPPPresenter!!.launchSkuPurchase(activity!!, mSkuDetail!!, 0,
                                WifiUtils.normalizeNumber(mSkuDetail!!.price), WifiUtils.removeNumbers(mSkuDetail!!.price))
                        }
                    } else {
                        // Plans without SkuDetails can be listed but not bought.
                        Toast.makeText(
                            activity!!,
                            R.string.not_available_for_purchase,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } finally {

                }
            }

            override fun onItemExplainClick(title: String, skuDetail: String) {

                // Shows a plan's explanation text; the only button just dismisses the dialog.
                val alertDialog: AlertDialog = AlertDialog.Builder(activity!!).create()
                alertDialog.setTitle(title)
                alertDialog.setMessage(skuDetail)
                alertDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    resources.getString(R.string.OK),
                ) { dialog, which -> alertDialog.dismiss() }
                alertDialog.show()
            }

        }


        // The adapter is built around mSkuDetailsForAll, so later in-place changes to that list
        // reach it once it is notified.
        mSkuToBeUsedAdapter =
            PurchaseServiceAdapter(
                mSkuDetailsForAll,
                skuDetailClickCallBackFrom
            )

        itemDecoration =
            DividerItemDecoration(activity!!, R.color.trans_color, 15)
        view!!.findViewById<RecyclerView>(R.id.recycle_view_to_be_used)
            .addItemDecoration(itemDecoration)
        view!!.findViewById<RecyclerView>(R.id.recycle_view_to_be_used)
            .adapter = (mSkuToBeUsedAdapter)
        val layoutManager = LinearLayoutManager(activity!!)
        // Auto-measure lets the RecyclerView size itself to its items.
        layoutManager.isAutoMeasureEnabled = true
        view!!.findViewById<RecyclerView>(R.id.recycle_view_to_be_used)
            .layoutManager = (layoutManager)

        // Throws if the host activity was started without a DEVICE_EXTRA parcelable. It must be
        // read before setDevice below.
        mDevice = activity!!.intent.getParcelableExtra("DEVICE_EXTRA")!!

        mBillingInAPPPresenter = null
        // Replaces any earlier manager; the instance made here is the one released in onDestroy.
        mBillingInAPPPresenter = BillingManager()
        mBillingInAPPPresenter!!.setDevice(mDevice)

        // Scrolls the target item so that it snaps to the top of the list
        smoothScroller = object : LinearSmoothScroller(activity!!) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
    }

    var mSkuDetail: SkuDetails? = null


    /**
     * Calls mBillingInAPPPresenter with !!, so it depends on initView having run first, which the
     * lifecycle order of onActivityCreated before onResume provides.
     */
    private fun startGetCloudServiceInfoFromServer() {
        mBillingInAPPPresenter!!.startGetCloudServiceInfoFromServer(
            activity!!,
            object : BillingManager.BillingListener {
                override fun onStateChanged(interval: Int, total: Int) {
                }

                // The list shows the plans Google Play has details for (onSkuListLoaded).
                override fun onSkuDetailsFromServer(list: List<SkuItem>, filter: Boolean) {
                }

                override fun onSkuListLoaded(
                    res: Int,
                    data: List<SkuItem>?
                ) {
                    // Closes the loading dialog opened in onResume.
                    ExitPromptDialog.dismiss()
                    // If the fragment is detached, activity is null and the update is skipped.
                    // The callback may arrive off the main thread, and adapter updates must run
                    // on the UI thread.
                    activity?.runOnUiThread {
                        // The list is cleared on every result, so any res other than 0 leaves it
                        // empty and the adapter shows no plans.
                        mSkuDetailsForAll.clear()
                        if (res == 0) {
                            try {
                                if (data != null) {
                                    // If the cast or the logging throws, the exception is
                                    // swallowed and the list keeps whatever it held at that point.
                                    mSkuDetailsForAll.addAll(data as MutableList<SkuItem>)
                                    for (i in mSkuDetailsForAll.indices) {
                                        Logger.debug("subsid", "subsid=${mSkuDetailsForAll[i]!!.osPayId}")
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }
                        // Runs for every result, including failures, so the adapter always matches
                        // the list.
                        mSkuToBeUsedAdapter.refreshDate(mSkuDetailsForAll)
                    }
                }

                override fun onCurrentSkuDetail(
                    currentSkuDetail: String,
                    isFree: Int,
                    leftDays: Int,
                    cycleDays: Int,
                    serviceDays: Int
                ) {
                    // An empty string leaves the top view visible; the day and free-flag values
                    // are not used here.
                    if (!TextUtils.isEmpty(currentSkuDetail)) {
                        // A current service exists, so the top view is hidden
                        activity?.runOnUiThread {
                            view!!.findViewById<LinearLayout>(R.id.top_view)
                                .visibility = View.GONE
                        }
                    }
                }

                override fun onPurchaseResult(res: Int, data: List<SkuItem>?) {
                    // Unlike the other callbacks, this one uses activity!!, so it throws if the
                    // fragment is detached when the result arrives.
                    activity!!.runOnUiThread {
                        ExitPromptDialog.dismiss()
                    }
                    // Only result code 100 finishes DeviceSettingActivity through ActivityStack;
                    // any other code just closes the dialog.
                    if (res == 100) {
                        ActivityStack.getInstance().finishActivity(DeviceSettingActivity::class.java)
                    }
                }

            }, object : BillingManager.PurchaseCallback {
                override fun onResult(res: Int, data: Objects?) {
                }

            }
        )
    }

}
