/*
 * Shows the in-app purchase screen for one device: a list of cloud-service offers, a header for
 * the current plan, and an entry point for redeeming a key. initView runs from onActivityCreated
 * and builds the adapter over mDatas, reads the Device from the activity intent and creates the
 * presenter. onStart then asks the presenter for server data, so it depends on initView having run
 * first. The presenter callbacks fill mDatas and post adapter refreshes to the UI thread: one
 * replaces the list with items to be used, and another appends purchasable SKU details. Tapping an
 * offer that has store details marks it selected and starts the billing flow.
 */
package com.dravivia.doorbell.pay.inapp

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.SkuDetails
import com.dravivia.aiwit.R
import com.dravivia.doorbell.activity.ExchangeCDKEY
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.pay.presenter.BillingInAPPPresenter
import app.base.Logger
import app.pay.inapp.SkuAdapter
import app.pay.inapp.SkuDetailItem
import app.pay.inapp.SkuItem
import app.pay.inapp.SkuToBeUsedItem
import com.dravivia.doorbell.widget.DividerItemDecoration
import com.dravivia.doorbell.widget.ExitPromptDialog

import java.util.Objects

class BillingInAppFrag
    : Fragment() {
    // Read from the hosting activity's DEVICE_EXTRA intent extra in initView, then passed to the
    // presenter and to the key-exchange screen.
    lateinit var mDevice: Device
    lateinit var itemDecoration: RecyclerView.ItemDecoration
    var mSkuDetailsForAll: MutableList<SkuDetailItem> = ArrayList()
    // Backing list shared with the adapter. It is changed in place, so the adapter keeps the same
    // reference and only needs notifyDataSetChanged.
    var mDatas: MutableList<SkuItem> = ArrayList()

    lateinit var mSkuToBeUsedAdapter: SkuAdapter
    private var mEndlessRecyclerOnScrollListener: EndlessRecyclerOnScrollListener? = null

    lateinit var mBillingInAPPPresenter: BillingInAPPPresenter
    // Store details of the offer tapped last, handed to startBillingFlow.
    var mSkuDetail: SkuDetails? = null

    // Copied in onCurrentServer only when a current plan exists and isFree is 0, so they stay 0
    // otherwise.
    var mIsFree = 0
    var mLeftDays = 0
    var mCycleDays = 0
    var mServiceDays = 0
    lateinit var smoothScroller: LinearSmoothScroller
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.frag_billing_in_app, null)
    }

    // initView runs here, once the view exists, because it looks up views through requireView().
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    // Runs each time the fragment starts, so coming back to this screen queries the server again.
    override fun onStart() {
        super.onStart()
        startGetCloudServiceInfoFromServer()
    }

    fun initView() {
        mDatas?.let {
            mSkuToBeUsedAdapter =
                SkuAdapter(
                    it,
                    object : SkuAdapter.SkuClickCallback {
                        // Only offers with store SkuDetails can be bought. Selection is exclusive:
                        // each SkuDetailItem in mDatas is selected only if it equals the tapped
                        // one, so tapping the second of three clears the other two.
                        override fun onSkuClicked(skuDetail: SkuDetailItem) {
                            val details = skuDetail.skuDetails
                            if (details != null) {
                                mSkuDetail = details
                                for (sku in mDatas) {
                                    if (sku is SkuDetailItem) {
                                        sku.selected = sku.equals(skuDetail)
                                    }
                                }
                                mSkuToBeUsedAdapter.notifyDataSetChanged()

                                // Uses mSkuDetail, set just above, so the purchase is for the
                                // tapped offer.
                                mBillingInAPPPresenter.startBillingFlow(activity!!, mSkuDetail)
                            } else {
                                Toast.makeText(activity!!, R.string.not_available_for_purchase, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                )
        }

        // Adds transparent spacing of 15 between rows.
        itemDecoration =
            DividerItemDecoration(activity!!, R.color.trans_color, 15)
        requireView().findViewById<RecyclerView>(R.id.recycle_view_to_be_used)
            .addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.recycle_view_to_be_used).adapter =
            mSkuToBeUsedAdapter
        val manager = LinearLayoutManager(activity!!)
        manager.setAutoMeasureEnabled(true)
        requireView().findViewById<RecyclerView>(R.id.recycle_view_to_be_used).layoutManager =
            manager

        // The loading dialog stays up until onResult or loadPurchasesErrorAndExit dismisses it.
        ExitPromptDialog.show(activity!!, R.string.loading)

        // The non-null cast throws if the extra is missing or is not a Device.
        mDevice = activity!!.intent.getParcelableExtra<Parcelable>("DEVICE_EXTRA") as Device

        // The presenter is created only here, and startGetCloudServiceInfoFromServer in onStart
        // relies on it.
        mBillingInAPPPresenter = BillingInAPPPresenter()
        mBillingInAPPPresenter.setDevice(mDevice)

        // A smooth scroller that aligns the target item with the top edge of the list.
        smoothScroller = object : LinearSmoothScroller(
            activity!!
        ) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }

        // Opens the key-exchange screen for the same device.
        requireView().findViewById<RelativeLayout>(R.id.cdkey_rl).setOnClickListener {
            startActivity(Intent(activity!!, ExchangeCDKEY::class.java).apply {
                putExtra("DEVICE_EXTRA", mDevice as Parcelable)
            })
        }
    }

    // Set by EndlessRecyclerOnScrollListener on every scroll event and read only by its idle-state
    // log.
    var isSlidingDownward = false


    // Shows a failure toast, closes the loading dialog and finishes the activity, all posted to
    // the UI thread. activity is checked again inside the block because the fragment may detach
    // before the block runs.
    fun loadPurchasesErrorAndExit() {
        if (activity != null) {
            activity!!.runOnUiThread {
                Toast.makeText(
                    activity!!,
                    R.string.failed_to_query_purchased_tips,
                    Toast.LENGTH_LONG
                )
                    .show()
                ExitPromptDialog.dismiss()
                if (activity != null) {
                    activity!!.finish()
                }
            }
        }
    }

    // Passes two callbacks to the presenter. The SKU callback fills the list and the current-plan
    // header, and the pay-result callback does nothing.
    private fun startGetCloudServiceInfoFromServer() {
        mBillingInAPPPresenter.startGetCloudServiceInfoFromServer(activity!!,
            object : BillingInAPPPresenter.QuerySkuDetailCallBack {
                override fun onSkuToBeUsedListResult(res: Int, skuToBeUsedList: List<SkuToBeUsedItem>?) {
                    // Only a successful (res 0), non-empty list replaces mDatas. Otherwise the
                    // current contents are kept.
                    if(res == 0 &&skuToBeUsedList != null && !skuToBeUsedList.isEmpty() ){
                        for (skuToBeUsed in skuToBeUsedList) {
                            Logger.debug(">>>S", skuToBeUsed.name)
                        }
                        // Clearing first means repeated onStart calls do not duplicate the
                        // to-be-used items.
                        mDatas.clear()
                        mDatas.addAll(skuToBeUsedList)

                        if (activity != null) {
                            activity!!.runOnUiThread {
                                // The refresh is posted to the UI thread because the callback may
                                // arrive on another thread.
                                mSkuToBeUsedAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }

                // For every result code, this first dismisses the loading dialog and asks the
                // presenter to handle unconfirmed orders and query "inapp" purchases. It adds
                // items only when res is 0.
                override fun onResult(res: Int, data: List<SkuDetailItem>?) {
                    ExitPromptDialog.dismiss()
                    mBillingInAPPPresenter.processUnconfirmedOrder()
                    mBillingInAPPPresenter.queryAllBillingPurchases("inapp")
                    if (res == 0) {
                        try {
                            // Appends without clearing, so store details follow any items already
                            // in mDatas. A null list or a failed cast adds nothing.
                            mDatas?.addAll(data as MutableList<SkuDetailItem>)
                        } catch (e: Exception) {
                        }
                        if (activity != null) {
                            activity!!.runOnUiThread {
                                mSkuToBeUsedAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }

                override fun onCurrentServer(
                    currentSkuDetail: String,
                    isFree: Int,
                    leftDays: Int,
                    cycleDays: Int,
                    serviceDays: Int
                ) {
                    // The header is filled only for a non-empty current plan with isFree 0. In any
                    // other case top_view is left as it was.
                    if (!TextUtils.isEmpty(currentSkuDetail) && isFree == 0) {
                        if (activity != null) {
                            activity!!.runOnUiThread {
                                requireView().findViewById<LinearLayout>(R.id.top_view).visibility = View.VISIBLE
                            }
                        }
                        mIsFree = isFree
                        mLeftDays = leftDays
                        mCycleDays = cycleDays
                        mServiceDays = serviceDays

                        // Shows cycleDays as the plan name text, so 30 is shown as "30".
                        requireView()
                            .findViewById<TextView>(R.id.current_sku_name).setText(
                                    "" + cycleDays
                                )

                        requireView().findViewById<TextView>(R.id.current_sku_detail)
                            .setText(currentSkuDetail)
                        // days_left is a format string, filled in with leftDays.
                        requireView().findViewById<TextView>(R.id.current_sku_remain_time).setText (
                                    String.format(resources.getString(R.string.days_left), leftDays)
                                )
                        // A leftDays of 0 or below labels the plan expired, and 1 or more labels
                        // it purchased.
                        if (leftDays < 1) {
                            requireView().findViewById<TextView>(R.id.current_sku_name_label)
                                .setText(
                                        R.string.purchase_expired
                                    )
                        } else {
                            requireView().findViewById<TextView>(R.id.current_sku_name_label)
                                .setText(
                                        R.string.cloud_service_purchased
                                    )
                        }
                    }
                }
            },
            object : BillingInAPPPresenter.PayResultCallBack {
                override fun onResult(res: Int, data: Objects?) {
                }

            })
    }

    /**
     * Tracks the scroll direction and logs the fully visible item range once scrolling stops.
     */
    inner class EndlessRecyclerOnScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // True for a move with negative dy and false otherwise. Each scroll event overwrites
            // it.
            isSlidingDownward = dy < 0
        }


        /**
         * Logs the first and last completely visible positions only once scrolling settles. It
         * needs the RecyclerView to use a LinearLayoutManager.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val layoutManager =
                recyclerView.layoutManager as LinearLayoutManager?
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val firstItemPosition =
                    layoutManager!!.findFirstCompletelyVisibleItemPosition()
                val lastItemPosition =
                    layoutManager.findLastCompletelyVisibleItemPosition()
                Logger.debug(
                    ">>>:::", "isSlidingDownward=" + isSlidingDownward
                            + "__firstItemPosition=" + firstItemPosition
                            + "_lastItemPosition=" + lastItemPosition
                )
            }
        }

    }

}
