/*
 * Sells cloud-service subscriptions for a device through Google Play Billing, pairing a backend
 * product catalog with Play's SKU data. A session starts with setDevice and then
 * startGetCloudServiceInfoFromServer. That call stores the activity and callbacks and loads the
 * catalog. Only when the catalog is non-empty does it build and connect a BillingClient, whose
 * setup triggers the SKU detail query that fills each catalog item's SkuDetails. startBillingFlow
 * opens the purchase screen, and results come back through the purchases listener, which notifies
 * PayResultCallBack and reports each unacknowledged purchase to the backend.
 * getToBeUsedSkuFromServer separately lists the device's current and queued services.
 */
package com.dravivia.doorbell.pay.presenter

import android.app.Activity
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.dravivia.aiwit.R
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.pay.sub.SubSkuDetail
import api.ApiClient
import api.ValueListener
import app.base.Logger
import com.dravivia.doorbell.widget.LoadingDialog2
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject

class BillingSubPresenter {
    /**
     * Created anew on each successful catalog load in startCreateBillingClient; startBillingFlow
     * and queryAllBillingPurchases read it, so that load must have finished before they run.
     */
    private lateinit var mBillingClient: BillingClient
    private lateinit var mPurchasesUpdatedListener: PurchasesUpdatedListener
    /**
     * Set only by startGetCloudServiceInfoFromServer, and used for server calls, toasts, UI-thread
     * posting and the BillingClient builder, so that entry point must run before any of them.
     */
    private lateinit var mContext: Activity
    /**
     * Catalog parsed from the backend in server order; querySkuDetailSUBSList later attaches Play
     * SkuDetails to matching entries and hands this same list instance to QuerySkuDetailCallBack.
     */
    var mSubSkuDetailsFromServer: MutableList<SubSkuDetail> = ArrayList()
    /**
     * Holds the current service, if any, followed by queued services; it is rebuilt on each
     * getToBeUsedSkuFromServer call and passed as-is to that callback.
     */
    var mSubSkuToBeUsedList: MutableList<SubSkuDetail> = ArrayList()
    private lateinit var mQuerySkuDetailCallBack: QuerySkuDetailCallBack
    private lateinit var mPayResultCallBack: PayResultCallBack
    private lateinit var mQuerySkuToBeUsedCallBack: QuerySkuToBeUsedCallBack
    /**
     * Its sn identifies the device on every backend request, so setDevice must run before any
     * server call.
     */
    private lateinit var mDevice: Device

    fun setDevice(device: Device) {
        mDevice = device
    }


    fun startCreateBillingClient() {
        // Receives the outcome of every billing flow launched on this client. An OK result with a
        // list reports success first, with null data, and only then sends each purchase to
        // handlePurchase. USER_CANCELED maps to resultUserCancel, and anything else, including OK
        // with a null list, maps to resultErr.
        mPurchasesUpdatedListener = PurchasesUpdatedListener { billingResult, list ->
            Logger.debug("DevicesPresenter", "billingResult.responseCode()=" + billingResult.responseCode)
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                mPayResultCallBack.onResult(PayResultCallBack.resultSuccess, null)
                for (purchase in list) {
                    Logger.debug("DevicesPresenter", "purchase.toString()=$purchase")
                    handlePurchase(purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                mPayResultCallBack.onResult(PayResultCallBack.resultUserCancel, null)
            } else {
                mPayResultCallBack.onResult(PayResultCallBack.resultErr, null)
            }
        }

        // Establish a connection to Google Play
        mBillingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(mPurchasesUpdatedListener).build()
        // Start the setup
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {  // 启动成功，建立连接
                Logger.debug("DevicesPresenter", "onBillingSetupFinished,billingResult.getResponseCode()=" + billingResult.responseCode)
                // Only a successful setup goes on to the SKU query, which is the step that
                // eventually answers QuerySkuDetailCallBack.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is set up, querySkuDetail product details list
                    querySkuDetailSUBSList()
                }
            }

            // The disconnect is only logged here; no reconnect is started.
            override fun onBillingServiceDisconnected() {
                Logger.debug("DevicesPresenter", "onBillingServiceDisconnected")
            }
        })
    }

    /**
     * Forwards a purchase to the backend only when its state is PURCHASED or PENDING and Play does
     * not already mark it acknowledged. Only the first SKU of the purchase is reported as the
     * product id; with no SKUs the id keeps its initial value.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                || purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            if (!purchase.isAcknowledged) {
                var bleProductID = ""
                if (purchase.skus != null) {
                    if (purchase.skus.size > 0) {
                        bleProductID = purchase.skus[0]
                    }
                }
                val orderID = purchase.orderId!!
                val token = purchase.purchaseToken
                val packageName = purchase.packageName
                reportPayResultTo(orderID, token, packageName, bleProductID)
            }
        }
    }

    /**
     * Re-checks purchases of the given type held by the Play account, for example
     * BillingClient.SkuType.SUBS. Only unacknowledged purchases in PENDING state reach
     * handlePurchase; PURCHASED ones are left alone here. mBillingClient must already be built.
     */
    fun queryAllBillingPurchases(skuType: String) {
        mBillingClient.queryPurchasesAsync(skuType) { billingResult, purchaseses ->
            if (purchaseses.size > 0) {
                for (purchase in purchaseses) {
                    if (!purchase.isAcknowledged) {
                        when (purchase.purchaseState) {
                            Purchase.PurchaseState.PENDING -> handlePurchase(purchase)
                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the order id, purchase token, package name and product id, together with the device
     * sn, to the backend. A res of -1 means the request failed and shows a network error.
     * Otherwise the reply's resultCode, treated as -1 when absent, decides the outcome, and only 0
     * shows the success toast. In both branches the loading dialog is dismissed on the UI thread.
     */
    private fun reportPayResultTo(orderID: String, token: String, packageName: String,
                                  bleProductID: String) {
        ApiClient.getInstance().reportPaySubResultTo(mContext, mDevice.sn, orderID,
                token, packageName, bleProductID, 0, object : ValueListener {
            override fun onValue(res: Int, data: Any?) {
                if (res == -1) {
                    mContext.runOnUiThread {
                        LoadingDialog2.dismiss()
                        Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_LONG).show()
                    }
                } else {
                    try {
                        val result = data as JSONObject
                        Logger.debug("DevicesPresenter", "确认购买结果=$result")
                        var res = -1
                        if (result.has("resultCode")) {
                            res = result.getInt("resultCode")
                        }

                        val finalRes = res
                        mContext.runOnUiThread {
                            LoadingDialog2.dismiss()
                            if (finalRes == 0) {
                                Toast.makeText(mContext, R.string.successful_purchase, Toast.LENGTH_LONG).show()
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }

    /**
     * Launches Play's purchase screen for one SKU. The returned code reflects only the launch; the
     * purchase outcome arrives later in mPurchasesUpdatedListener. The listed failure codes show a
     * toast with the code name on mContext, not on the passed activity, while OK and unlisted
     * codes are only logged.
     */
    fun startBillingFlow(activity: Activity?, skuDetails: SkuDetails?) {
        val billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails!!)
                .build()
        val responseCode = mBillingClient.launchBillingFlow(activity!!, billingFlowParams).responseCode
        when (responseCode) {
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Toast.makeText(mContext, "USER_CANCELED", Toast.LENGTH_LONG).show()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Toast.makeText(mContext, "BILLING_UNAVAILABLE", Toast.LENGTH_LONG).show()
            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                Toast.makeText(mContext, "ITEM_UNAVAILABLE", Toast.LENGTH_LONG).show()
            }
            BillingClient.BillingResponseCode.ERROR -> {
                Toast.makeText(mContext, "ERROR", Toast.LENGTH_LONG).show()
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Toast.makeText(mContext, "ITEM_ALREADY_OWNED", Toast.LENGTH_LONG).show()
            }
        }
        Logger.debug("DevicesPresenter", "responseCode=$responseCode")
    }

    /**
     * Asks the backend for the device's active and queued services and delivers them through the
     * callback as reqData, or as reqERR on a failed request or a parsing error.
     */
    fun getToBeUsedSkuFromServer(querySkuToBeUsedCallBack: QuerySkuToBeUsedCallBack) {
        mQuerySkuToBeUsedCallBack = querySkuToBeUsedCallBack
        ApiClient.getInstance().getCloudProductList(mContext, mDevice.sn, object : ValueListener {
            override fun onValue(res: Int, data: Any?) {
                // -1 signals a failed request.
                if (res == -1) {
                    mContext.runOnUiThread {
                        LoadingDialog2.dismiss()
                        mQuerySkuToBeUsedCallBack.onResult(QuerySkuToBeUsedCallBack.reqERR, null)
                    }
                } else {
                    try {
                        val json = data as JSONObject
                        val service = json.getJSONObject("curr_service")
                        Logger.debug(">>>log", service.toString())
                        // Cleared before parsing so that repeated calls do not accumulate entries.
                        mSubSkuToBeUsedList.clear()
                        // The current service is added only when both info and cycle_days exist.
                        // is_free, left_days and service_days are then required too, and a missing
                        // one throws into the catch, giving reqERR.
                        if (service.has("info") && service.has("cycle_days")) {
                            val currentSkuDetail = service.getString("info")
                            val isFree = service.getInt("is_free")
                            val leftDays = service.getInt("left_days")
                            val cycleDays = service.getInt("cycle_days")
                            val serviceDays = service.getInt("service_days")
                            val subSkuDetail = SubSkuDetail()
                            subSkuDetail.info = currentSkuDetail
                            subSkuDetail.cycleDays = cycleDays
                            subSkuDetail.serviceDuration = serviceDays
                            subSkuDetail.isFree = isFree
                            subSkuDetail.leftDays = leftDays
                            // Marks the one entry that describes the running service, which always
                            // sits first in the list.
                            subSkuDetail.isCurrentService = true
                            mSubSkuToBeUsedList.add(subSkuDetail)
                        }
                        // Queued services keep the server's order after the current one. For
                        // example, a current service plus a queue of two yields three entries,
                        // with the first flagged isCurrentService. Queue entries carry osPayId but
                        // no free or remaining-days values.
                        if (service.has("queue")) {
                            if (service.getJSONArray("queue").length() > 0) {
                                val array = service.getJSONArray("queue")
                                val count = array.length()
                                for (i in 0 until count) {
                                    val jo = array.getJSONObject(i)
                                    val subSkuDetail = SubSkuDetail()
                                    val info = jo.getString("info")
                                    subSkuDetail.info = info
                                    val PAY_ID = jo.getString("os_pay_id")
                                    subSkuDetail.osPayId = PAY_ID
                                    val cycle_days = jo.getInt("cycle_days")
                                    subSkuDetail.cycleDays = cycle_days
                                    val service_days = jo.getInt("service_days")
                                    subSkuDetail.serviceDuration = service_days
                                    mSubSkuToBeUsedList.add(subSkuDetail)
                                }
                            }
                        }
                        // Unlike the error branch above, this call is made directly rather than
                        // through runOnUiThread.
                        mQuerySkuToBeUsedCallBack.onResult(QuerySkuToBeUsedCallBack.reqData, mSubSkuToBeUsedList)
                    } catch (e: Exception) {
                        mQuerySkuToBeUsedCallBack.onResult(QuerySkuToBeUsedCallBack.reqERR, null)
                    }
                }
            }
        })
    }


    /**
     * Loads the purchasable subscription catalog for the device. The payload must be a JSONArray
     * whose objects each carry title, info, cycle_days, service_duration, os_pay_id, price and
     * level, since getString and getInt throw on a missing key.
     */
    private fun getCloudProductListFromServer() {
        ApiClient.getInstance().getCloudSubProductList(mContext, mDevice.sn, object : ValueListener {
            override fun onValue(res: Int, data: Any?) {
                if (res == -1) {
                    mContext.runOnUiThread {
                        LoadingDialog2.dismiss()
                        mQuerySkuDetailCallBack.onResult(QuerySkuDetailCallBack.reqERR, null)
                    }
                } else {
                    try {
                        mSubSkuDetailsFromServer.clear()
                        val array = data as JSONArray
                        if (array.length() > 0) {
                            for (i in 0 until array.length()) {
                                val subSkuDetail = SubSkuDetail()
                                val jo = array[i] as JSONObject

                                val title = jo.getString("title")
                                subSkuDetail.title = title

                                val info = jo.getString("info")
                                subSkuDetail.info = info

                                val cycle_days = jo.getInt("cycle_days")
                                subSkuDetail.cycleDays = cycle_days

                                val service_duration = jo.getInt("service_duration")
                                subSkuDetail.serviceDuration = service_duration

                                val osPayId = jo.getString("os_pay_id")
                                subSkuDetail.osPayId = osPayId

                                val price = jo.getString("price")
                                subSkuDetail.price = price

                                val level = jo.getInt("level")
                                subSkuDetail.level = level

                                mSubSkuDetailsFromServer.add(subSkuDetail)
                            }
                        }
                        // A non-empty catalog moves on to Play: startCreateBillingClient connects,
                        // and its setup callback runs querySkuDetailSUBSList. An empty array goes
                        // straight to reqERR without touching billing.
                        if (mSubSkuDetailsFromServer != null && mSubSkuDetailsFromServer.size > 0) {
                            startCreateBillingClient()
                        } else {
                            mQuerySkuDetailCallBack.onResult(QuerySkuDetailCallBack.reqERR, null)
                        }
                    } catch (e: Exception) {
                        Logger.debug(">>>log", e.message)
                    }
                }
            }
        })
    }

    /**
     * Entry point of the purchase flow. These assignments must come before
     * getCloudProductListFromServer, because its listeners and the BillingClient setup use
     * mContext and both callbacks.
     */
    fun startGetCloudServiceInfoFromServer(context: Activity,
                                           querySkuDetailCallBack: QuerySkuDetailCallBack,
                                           payResultCallBack: PayResultCallBack) {
        mContext = context
        mQuerySkuDetailCallBack = querySkuDetailCallBack
        mPayResultCallBack = payResultCallBack
        getCloudProductListFromServer()
    }

    /**
     * Queries Play for subscription details of every catalog osPayId and pairs each catalog item
     * with the SkuDetails whose sku equals its osPayId. For example, catalog ids a and b with Play
     * returning only b leaves item a's skuDetails unchanged, sets b's, and still reports reqData
     * with both items. OK with an empty list, DEVELOPER_ERROR and every other code report reqERR.
     */
    fun querySkuDetailSUBSList() {
        val skuList: MutableList<String> = ArrayList()
        for (detail in mSubSkuDetailsFromServer) {
            skuList.add(detail.osPayId)
        }

        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        mBillingClient.querySkuDetailsAsync(params.build()
        ) { billingResult, list ->
            val responseCode = billingResult.responseCode
            Logger.debug("DevicesPresenter", "onSkuDetailsResponse,billingResult.getResponseCode()=" + responseCode + "_list.size=" + list!!.size)
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    if (list.size > 0) {
                        val size = mSubSkuDetailsFromServer.size
                        for (i in 0 until size) {
                            for (details in list) {
                                if (mSubSkuDetailsFromServer[i].osPayId == details.sku) {
                                    mSubSkuDetailsFromServer[i].skuDetails = details
                                    // Stops at the first match, so a later duplicate sku in Play's
                                    // list is ignored.
                                    break
                                }
                            }
                        }
                        mQuerySkuDetailCallBack.onResult(QuerySkuDetailCallBack.reqData, mSubSkuDetailsFromServer)
                    } else {
                        mQuerySkuDetailCallBack.onResult(QuerySkuDetailCallBack.reqERR, null)
                    }
                }
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> mQuerySkuDetailCallBack.onResult(QuerySkuDetailCallBack.reqERR, null)
                else -> mQuerySkuDetailCallBack.onResult(QuerySkuDetailCallBack.reqERR, null)
            }
        }
    }

    /**
     * Codes passed to onResult are 0 for success, -1 for error and -2 for user cancel; this
     * presenter always passes null data.
     */
    interface PayResultCallBack {
        fun onResult(res: Int, data: Objects?)
        companion object {
            const val resultSuccess = 0
            const val resultErr = -1
            const val resultUserCancel = -2
        }
    }

    /**
     * reqData comes with the rebuilt to-be-used list, and reqERR with null.
     */
    interface QuerySkuToBeUsedCallBack {
        fun onResult(res: Int, data: List<SubSkuDetail>?)
        fun onCurrentServer(currentSkuDetail: String?, isFree: Int, leftDays: Int, cycleDays: Int, serviceDays: Int)
        companion object {
            const val reqData = 0
            const val reqERR = -1
        }
    }

    /**
     * reqData comes with the catalog list carrying the attached SkuDetails, and reqERR with null.
     */
    interface QuerySkuDetailCallBack {
        fun onResult(res: Int, data: List<SubSkuDetail>?)
        companion object {
            const val reqData = 0
            const val reqERR = -1
        }
    }

}
