/*
 * A fragment that lists subscription plans for the device passed in the hosting activity's intent
 * and starts a purchase when the user taps one. initViews runs from onActivityCreated. It reads
 * the device, builds the presenter, sets up a horizontal list of to-be-used items and a vertical
 * list of plans, and then starts two server queries. Their callbacks post the work to the UI
 * thread, where they append to the backing lists and refresh the adapters. Each adapter holds the
 * same MutableList instance this class mutates, so appending and then notifying is how the screen
 * updates.
 */
package com.dravivia.doorbell.pay.sub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.dravivia.aiwit.R
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.pay.presenter.BillingSubPresenter
import app.base.Logger
import java.util.Objects

class BillingSubFrag : Fragment() {

    lateinit var mDevice : Device
    lateinit var  mSubSkuAdapter : SubSkuAdapter

    lateinit var itemDecoration:RecyclerView.ItemDecoration

    lateinit var itemDecorationForToBeUsed:RecyclerView.ItemDecoration

    lateinit var mBillingSubPresenter: BillingSubPresenter

    lateinit var mSkuDetail : SkuDetails

    lateinit var mSkuDetailForToBeUsed:SkuDetails
    /**
     * Both lists are handed by reference to their adapters, so reassigning either field would
     * leave the adapter showing the old list.
     */
    var mSubSkuDetails :  MutableList<SubSkuDetail> = ArrayList()
    var mSubSkuToBeUsed: MutableList<SubSkuDetail> =  ArrayList()

    lateinit var mSubSkuToBeUsedAdapter : SubSkuToBeUsedAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_billing_sub, null)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()

    }
    override fun onStart() {
        super.onStart()

    }
    override fun onResume() {
        super.onResume()

    }

    /**
     * Calls requireView, so it must run after onCreateView has returned a view. The activity's
     * intent must carry a Device under "DEVICE_EXTRA", or the !! throws.
     */
    fun initViews(){
        mDevice = activity!!.intent.getParcelableExtra<Device>("DEVICE_EXTRA")!!
        mBillingSubPresenter = BillingSubPresenter()
        // The device is set before either query starts, so the presenter has it when the requests
        // are made.
        mBillingSubPresenter.setDevice(mDevice)

        itemDecorationForToBeUsed = androidx.recyclerview.widget.DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL)
        requireView().findViewById<RecyclerView>(R.id.recycle_view_to_be_used) .addItemDecoration(itemDecorationForToBeUsed)
        requireView().findViewById<RecyclerView>(R.id.recycle_view_to_be_used).layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.HORIZONTAL, false
        )

        mSubSkuToBeUsedAdapter = SubSkuToBeUsedAdapter(mSubSkuToBeUsed, object :
            SubSkuToBeUsedAdapter.SkuDetailsAdapterCallBack {
            override fun onItemClick(subSkuDetail: SubSkuDetail) {
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycle_view_to_be_used).adapter = mSubSkuToBeUsedAdapter



        itemDecoration = com.dravivia.doorbell.widget.DividerItemDecoration(activity!!, R.color.trans_color, 15)
        requireView().findViewById<RecyclerView>(R.id.recycle_view_sub_list).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.recycle_view_sub_list).layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.VERTICAL, false
        )




        mSubSkuAdapter = SubSkuAdapter(mSubSkuDetails, object : SubSkuAdapter.SkuDetailsAdapterCallBack{
            override fun onItemClick(subSkuDetail: SubSkuDetail) {
                if(subSkuDetail.skuDetails != null){
                    mSkuDetail = subSkuDetail.skuDetails!!
                    // Only the tapped entry keeps hasCheck true. For example, tapping the second
                    // of three plans leaves the flags false, true, false, so exactly one card is
                    // highlighted.
                    for(detail in mSubSkuDetails){
                        if(detail is SubSkuDetail) {
                            detail.hasCheck = detail == subSkuDetail
                        }
                    }
                    // A full refresh is needed so the row that was highlighted before is redrawn
                    // without its highlight, not just the tapped row.
                    mSubSkuAdapter.notifyDataSetChanged()

                    // mSkuDetail is assigned above, before this call, so the flow is launched with
                    // the plan that was just tapped.
                    mBillingSubPresenter.startBillingFlow(activity!!, mSkuDetail)
                }
                else{
                    // Entries whose skuDetails is null cannot be bought, so the user only gets a
                    // message.
                    Toast.makeText(activity!!, R.string.not_available_for_purchase, Toast.LENGTH_LONG).show()
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recycle_view_sub_list).adapter = mSubSkuAdapter


         // The two queries start one after the other and report back independently, so either list
         // may fill first.
         startGetCloudSubServiceInfo()
         startGetSkuToBeUsed()

    }


    fun startGetSkuToBeUsed(){
        mBillingSubPresenter.getToBeUsedSkuFromServer(object : BillingSubPresenter.QuerySkuToBeUsedCallBack{
            override fun onResult(res: Int, data: List<SubSkuDetail>?) {
                // Only a result code of 0 is handled. A nonzero code or empty data leaves the
                // to-be-used header and list with the visibility set in the layout.
                if(res == 0){
                    if(data != null && data.isNotEmpty()){
                        // The safe call drops the result if the fragment is no longer attached to
                        // an activity.
                        activity?.runOnUiThread {
                            requireView().findViewById<TextView>(R.id.tv_to_be_used).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recycle_view_to_be_used).visibility = View.VISIBLE
                            // Items are appended rather than replaced, so running the query again
                            // would add the entries a second time.
                            mSubSkuToBeUsed.addAll(data)
                            mSubSkuToBeUsedAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }

            override fun onCurrentServer(
                currentSkuDetail: String?,
                isFree: Int,
                leftDays: Int,
                cycleDays: Int,
                serviceDays: Int
            ) {

            }
        })

    }
    fun startGetCloudSubServiceInfo(){
        mBillingSubPresenter.startGetCloudServiceInfoFromServer(activity!!, object : BillingSubPresenter.QuerySkuDetailCallBack{
            override fun onResult(res: Int, data: List<SubSkuDetail>?) {
                // As with the other query, only code 0 with a non-empty list changes the plan
                // list.
                if(res == 0){
                    if(data != null && data.isNotEmpty()){
                        activity?.runOnUiThread {
                            mSubSkuDetails.addAll(data)
                            mSubSkuAdapter.notifyDataSetChanged()
                        }
                    }

                }
            }

        },object : BillingSubPresenter.PayResultCallBack{
            // The pay-result callback only logs a successful result; any other code is ignored.
            override fun onResult(res: Int, data: Objects?) {
                if(res == 0){
                    Logger.debug("DevicesPresenter", "BillingSubPresenter.PayResultCallBack.resultSuccess")

                }
            }

        })
    }
}
