/*
 * Sells cloud service for a device through Google Play Billing, with the app's own server
 * confirming each purchase. startGetCloudServiceInfoFromServer fetches the device's current
 * service, queued items and products from the server, then connects a BillingClient, attaches Play
 * SkuDetails to the server products and returns them through QuerySkuDetailCallBack;
 * startBillingFlow then launches a purchase. A finished purchase goes from handlePurchase to
 * reportPayResultTo, which on server success stores the order with status 2 and consumes it, and a
 * successful consume clears that record. processUnfinishedOder reconnects and replays the stored
 * order and pending purchases. The context, device, callbacks and client are lateinit fields that
 * must be set before any method reads them.
 */
package com.dravivia.doorbell.pay.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.dravivia.aiwit.R
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.bean.UnconfirmedOrder
import api.ApiClient
import api.ValueListener
import app.base.Logger
import app.base.PrefsUtil
import app.pay.inapp.SkuDetailItem
import app.pay.inapp.SkuToBeUsedItem
import com.dravivia.doorbell.widget.ExitPromptDialog
import com.dravivia.doorbell.widget.LoadingDialog2
import java.util.Objects
import org.json.JSONObject

/**
 * Holds one device's billing session; each start method builds a new BillingClient and listener
 * and overwrites the fields, so the last call wins.
 */
class BillingInAPPPresenter {
    private lateinit var mBillingClient: BillingClient
    private lateinit var mPurchasesUpdatedListener: PurchasesUpdatedListener
    private lateinit var mContext: Activity
    private lateinit var mDevice: Device
    private lateinit var mQuerySkuDetailCallBack: QuerySkuDetailCallBack
    private lateinit var mPayResultCallBack: PayResultCallBack
    /**
     * Rebuilt from the server's "queue" array on every product-list response and passed out by
     * reference.
     */
    var mSkuToBeUsedList: MutableList<SkuToBeUsedItem> = ArrayList()
    /**
     * Server products in server order; querySkuDetailINAPPList later fills each entry's skuDetails
     * in place, so the list handed to the callback is this same live object.
     */
    var mSkuDetailsFromServer: MutableList<SkuDetailItem> = ArrayList()
    /**
     * Set only when a server response contains "curr_service"; the four Int fields below are set
     * with it and keep their last values otherwise.
     */
    private lateinit var currentPurchaseInfo: String
    private var isFree = 0
    private var leftDays = 0
    private var cycleDays = 0
    private var serviceDays = 0

    /**
     * Receives the product list and service state; onResult gets reqData with the list or reqERR
     * with null.
     */
    interface QuerySkuDetailCallBack {
        fun onResult(res: Int, data: List<SkuDetailItem>?)
        fun onSkuToBeUsedListResult(res: Int, skuToBeUsedList: List<SkuToBeUsedItem>?)

        fun onCurrentServer(
            currentSkuDetail: String,
            isFree: Int,
            leftDays: Int,
            cycleDays: Int,
            serviceDays: Int
        )

        companion object {
            const val reqERR = -1
            const val reqData = 0
        }
    }

    fun setDevice(device: Device) {
        mDevice = device
    }

    /**
     * onResult gets resultSuccess as soon as Play reports a purchase, before the server has
     * confirmed it; data is null in every call shown here.
     */
    interface PayResultCallBack {
        fun onResult(res: Int, data: Objects?)

        companion object {
            const val resultUserCancel = -2
            const val resultErr = -1
            const val resultSuccess = 0
        }
    }

    /**
     * Needs setDevice first, because reportPayResultTo reads mDevice.sn, and its listener calls
     * mPayResultCallBack, which only startGetCloudServiceInfoFromServer assigns. Unlike
     * startCreateBillingClient, this listener reports nothing for cancelled or failed updates.
     */
    fun processUnfinishedOder(context: Activity) {
        mContext = context
        mPurchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, list ->
                Logger.debug(
                    "DevicesPresenter",
                    "billingResult.responseCode()=" + billingResult.responseCode
                )
                // Response code 0 is BillingResponseCode.OK; a null list with OK produces no
                // callback here.
                if (billingResult.responseCode == 0 && list != null) {
                    mPayResultCallBack.onResult(0, null)
                    for (purchase in list) {
                        Logger.debug("DevicesPresenter", "purchase.toString()=$purchase")
                        handlePurchase(purchase)
                    }
                }
            }

        mBillingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases().setListener(mPurchasesUpdatedListener).build()
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Logger.debug(
                    "DevicesPresenter",
                    "onBillingSetupFinished,billingResult.getResponseCode()=" + billingResult.responseCode
                )
                // The stored order is replayed before Play is asked for pending purchases; with
                // any other setup result nothing is processed.
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    processUnconfirmedOrder()
                    queryAllBillingPurchases(BillingClient.SkuType.INAPP)
                }
            }

            override fun onBillingServiceDisconnected() {
                Logger.debug("DevicesPresenter", "onBillingServiceDisconnected")
            }
        })
    }

    /**
     * Only unacknowledged purchases in the PURCHASED or PENDING state are sent to the server;
     * acknowledged ones and other states are ignored.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == PurchaseState.PURCHASED || purchase.purchaseState == PurchaseState.PENDING) {
            if (!purchase.isAcknowledged) {
                var osPayID = ""
                // Only the first SKU of a purchase is reported to the server.
                if (purchase.skus != null && purchase.skus.size > 0) {
                    osPayID = purchase.skus[0]
                }
                // A purchase without an order id throws NullPointerException here.
                val orderID = purchase.orderId!!
                val purchaseToken = purchase.purchaseToken
                val packageName = purchase.packageName
                reportPayResultTo(orderID, purchaseToken, packageName, osPayID)
            }
        }
    }

    /**
     * Consuming a token lets the same one-time product be bought again; the callback runs when
     * Play answers, not before this method returns.
     */
    fun clientConsumeAsync(purchaseToken: String) {
        val consumePurchaseParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken).build()
        mBillingClient.consumeAsync(
            consumePurchaseParams
        ) { billingResult, p1 ->
            Logger.debug(
                "DevicesPresenter",
                "消耗商品结果：" + billingResult.responseCode + "_p1=" + p1
            )
            // Non-negative codes are OK and the final Play errors, so the stored record is cleared
            // even for, say, ITEM_NOT_OWNED (8); negative codes such as SERVICE_DISCONNECTED (-1)
            // keep it, so processUnconfirmedOrder retries the consume on the next connect.
            if (billingResult.responseCode >= 0) {
                PrefsUtil.put(mContext, "CLIENT_UNCONFIRMED_ORDER", "")
                // Tells listeners registered for this action that the device list should be
                // reloaded after a purchase.
                mContext.sendBroadcast(Intent("ACTION_UPDATE_DEVICES_LIST_AFTER_BUY"))
            }
            // Closes the prompt dialog whatever the consume result was.
            ExitPromptDialog.dismiss()
        }
    }

    /**
     * Needs mSkuDetailsFromServer filled and mBillingClient connected; startCreateBillingClient
     * calls it only after a successful setup.
     */
    fun querySkuDetailINAPPList() {
        //待购买的商品列表
        val skuStrList: MutableList<String> = ArrayList()
        for (s in mSkuDetailsFromServer) {
            skuStrList.add(s.osPayId)
        }
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuStrList).setType(BillingClient.SkuType.INAPP)
        mBillingClient.querySkuDetailsAsync(params.build()) { billingResult, list ->
            Logger.debug(
                "DevicesPresenter",
                "onSkuDetailsResponse,billingResult.getResponseCode()=" + billingResult.responseCode
            )
            when (billingResult.responseCode) {
                BillingResponseCode.OK -> if (list != null && list.size > 0) {
                    Logger.debug(
                        "DevicesPresenter",
                        "onSkuDetailsResponse,billingResult.getResponseCode()=" + billingResult.responseCode + "_list.size=" + list.size
                    )
                    // Each server product gets the first Play SkuDetails with the same id.
                    // Example: server ids [a, b] with Play returning only a leaves b's skuDetails
                    // untouched, yet both entries are still returned with reqData.
                    for (i in 0 until mSkuDetailsFromServer.size) {
                        for (j in list) {
                            if (mSkuDetailsFromServer[i].osPayId == j.sku) {
                                mSkuDetailsFromServer[i].skuDetails = j
                                break
                            }
                        }
                    }
                    mQuerySkuDetailCallBack.onResult(QuerySkuDetailCallBack.reqData, mSkuDetailsFromServer)
                } else {
                    // An OK answer with no details is treated the same as a failed query.
                    mQuerySkuDetailCallBack.onResult(QuerySkuDetailCallBack.reqERR, null)
                }
                else -> mQuerySkuDetailCallBack.onResult(QuerySkuDetailCallBack.reqERR, null)
            }
        }
    }

    /**
     * Both arguments are required; a null activity or skuDetails throws here. Only the immediate
     * launch result is handled, and the purchase outcome arrives later in
     * mPurchasesUpdatedListener.
     */
    fun startBillingFlow(
        activity: Activity?,
        skuDetails: SkuDetails?
    ) {
        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails!!).build()
        val responseCode = mBillingClient.launchBillingFlow(activity!!, billingFlowParams).responseCode
        // OK and codes not listed here show no message; only the code is logged below.
        when (responseCode) {
            BillingResponseCode.USER_CANCELED -> Toast.makeText(
                mContext,
                "USER_CANCELED",
                Toast.LENGTH_LONG
            ).show()
            BillingResponseCode.BILLING_UNAVAILABLE -> Toast.makeText(
                mContext,
                "BILLING_UNAVAILABLE",
                Toast.LENGTH_LONG
            ).show()
            BillingResponseCode.ITEM_UNAVAILABLE -> Toast.makeText(
                mContext,
                "ITEM_UNAVAILABLE",
                Toast.LENGTH_LONG
            ).show()
            BillingResponseCode.ERROR -> Toast.makeText(mContext, "ERROR", Toast.LENGTH_LONG).show()
            BillingResponseCode.ITEM_ALREADY_OWNED -> Toast.makeText(
                mContext,
                "ITEM_ALREADY_OWNED",
                Toast.LENGTH_LONG
            ).show()
        }
        Logger.debug("DevicesPresenter", "responseCode=$responseCode")
    }

    /**
     * The response code is not checked; only purchases that are both unacknowledged and PENDING
     * are passed on, so purchases already in the PURCHASED state are not handled by this query.
     */
    fun queryAllBillingPurchases(skuType: String) {
        mBillingClient.queryPurchasesAsync(skuType, PurchasesResponseListener { resp, purchases ->
            if (purchases.size > 0) {
                for (purchase in purchases) {
                    if (!purchase.isAcknowledged && purchase.purchaseState == PurchaseState.PENDING) {
                        handlePurchase(purchase)
                    }
                }
            }
        })
    }

    /**
     * Asks the server to confirm the purchase for mDevice.sn; the listener posts UI work to
     * mContext's UI thread.
     */
    private fun reportPayResultTo(orderID: String, purchaseToken: String, packageName: String, sku: String) {
        ApiClient.getInstance().reportPayResultTo(
            mContext,
            mDevice.sn, orderID,
            purchaseToken, packageName, sku,
            object : ValueListener {
                override fun onValue(res: Int, data: Any?) {
                    // -1 from ApiClient is the network-failure result; the loading dialog closes
                    // and nothing is stored, so the purchase is only picked up again by a later
                    // purchase query.
                    if (res == -1) {
                        mContext.runOnUiThread {
                            LoadingDialog2.dismiss()
                            Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        try {
                            val response = data as JSONObject
                            Logger.debug("DevicesPresenter", "确认购买结果=$response")
                            // A response without "resultCode" counts as -1, so the purchase is
                            // neither stored nor consumed.
                            var resultCode = -1
                            if (response.has("resultCode")) {
                                resultCode = response.getInt("resultCode")
                            }
                            mContext.runOnUiThread {
                                LoadingDialog2.dismiss()
                                if (resultCode == 0) {
                                    Toast.makeText(
                                        mContext,
                                        R.string.successful_purchase,
                                        Toast.LENGTH_LONG
                                    ).show()
                                    // Status 2 is written before consuming, so if the process
                                    // stops before consumeAsync answers, the next
                                    // processUnconfirmedOrder consumes the token again instead of
                                    // reporting it twice.
                                    saveUnconfirmedOrder(
                                        mContext,
                                        mDevice.sn,
                                        orderID,
                                        purchaseToken,
                                        packageName,
                                        sku,
                                        2
                                    )
                                    clientConsumeAsync(purchaseToken)
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            })
    }

    /**
     * Keeps a single order in preferences under one key; saving a second order replaces the first.
     */
    fun saveUnconfirmedOrder(
        context: Activity,
        deviceSN: String,
        orderID: String,
        purchaseToken: String,
        packageName: String,
        sku: String,
        orderStatus: Int
    ) {
        val value = JSONObject()
        value.put("deviceSN", deviceSN)
        value.put("orderID", orderID)
        value.put("purchaseToken", purchaseToken)
        value.put("packageName", packageName)
        value.put("sku", sku)
        value.put("orderStatus", orderStatus)
        PrefsUtil.put(
            context,
            "CLIENT_UNCONFIRMED_ORDER",
            value.toString()
        )
    }

    /**
     * Returns null when nothing is stored, when any text field is empty or when orderStatus is
     * zero or negative. A stored JSON missing a key makes getString or getInt throw JSONException,
     * which is not caught here.
     */
    fun getUnconfirmedOrder(context: Activity): UnconfirmedOrder? {
        val unconfirmedOrder = UnconfirmedOrder()
        val value = PrefsUtil.getString(
            context, "CLIENT_UNCONFIRMED_ORDER", ""
        )
        if (!TextUtils.isEmpty(value)) {
            val `object` = JSONObject(value)
            val deviceSN = `object`.getString("deviceSN")
            val orderID = `object`.getString("orderID")
            val purchaseToken = `object`.getString("purchaseToken")
            val packageName = `object`.getString("packageName")
            val sku = `object`.getString("sku")
            val orderStatus = `object`.getInt("orderStatus")
            if (!TextUtils.isEmpty(deviceSN) && !TextUtils.isEmpty(orderID)
                && !TextUtils.isEmpty(purchaseToken) && !TextUtils.isEmpty(packageName)
                && !TextUtils.isEmpty(sku) && orderStatus > 0
            ) {
                unconfirmedOrder.deviceSN = deviceSN
                unconfirmedOrder.orderID = orderID
                unconfirmedOrder.purchaseToken = purchaseToken
                unconfirmedOrder.packageName = packageName
                unconfirmedOrder.sku = sku
                unconfirmedOrder.orderStatus = orderStatus
                return unconfirmedOrder
            }
        }
        return null
    }

    /**
     * Status 1 means the server has not yet confirmed, so the report is sent again; status 2 means
     * only the consume is left. Other statuses are ignored.
     */
    fun processUnconfirmedOrder() {
        val unconfirmedOrder = getUnconfirmedOrder(mContext)
        if (unconfirmedOrder != null) {
            if (unconfirmedOrder.orderStatus == 1) {
                reportPayResultTo(
                    unconfirmedOrder.orderID,
                    unconfirmedOrder.purchaseToken,
                    unconfirmedOrder.packageName,
                    unconfirmedOrder.sku
                )
            } else if (unconfirmedOrder.orderStatus == 2) {
                clientConsumeAsync(unconfirmedOrder.purchaseToken)
            }
        }
    }

    /**
     * Network failure reports reqERR on the UI thread; on success the response is parsed in order:
     * current service, queue, then purchasable products, and only then is billing started.
     */
    private fun getCloudProductListFromServer() {
        ApiClient.getInstance().getCloudProductList(
            mContext,
            mDevice.sn,
            object : ValueListener {
                override fun onValue(res: Int, data: Any?) {
                    if (res == -1) {
                        mContext.runOnUiThread {
                            LoadingDialog2.dismiss()
                            mQuerySkuDetailCallBack.onResult(QuerySkuDetailCallBack.reqERR, null)
                        }
                    } else {
                        try {
                            val response = data as JSONObject
                            // Cleared before checking for "curr_service", so a response without it
                            // leaves the queue list empty and onSkuToBeUsedListResult is not
                            // called.
                            mSkuToBeUsedList.clear()
                            if (response.has("curr_service")) {
                                val curr_service = response.getJSONObject("curr_service")
                                currentPurchaseInfo = curr_service.getString("info")
                                isFree = curr_service.getInt("is_free")
                                leftDays = curr_service.getInt("left_days")
                                cycleDays = curr_service.getInt("cycle_days")
                                serviceDays = curr_service.getInt("service_days")
                                mQuerySkuDetailCallBack.onCurrentServer(
                                    currentPurchaseInfo,
                                    isFree, leftDays,
                                    cycleDays, serviceDays
                                )
                                // The queued items are reported only when the "queue" key exists,
                                // even when it holds zero entries, in which case an empty list is
                                // sent with code 0.
                                if (curr_service.has("queue")) {
                                    val queue = curr_service.getJSONArray("queue")
                                    if (queue != null && queue.length() > 0) {
                                        for (i in 0 until queue.length()) {
                                            val skuToBeUsed = SkuToBeUsedItem()
                                            val json = queue[i] as JSONObject
                                            skuToBeUsed.name = json.getString("info")
                                            skuToBeUsed.quantity = json.getInt("cycle_days")
                                            skuToBeUsed.duration = json.getInt("service_days")
                                            skuToBeUsed.detail = json.getString("start_time")
                                            skuToBeUsed.period = json.getString("end_time")
                                            skuToBeUsed.price = json.getString("os_pay_id")
                                            mSkuToBeUsedList.add(skuToBeUsed)
                                        }
                                    }
                                    mQuerySkuDetailCallBack.onSkuToBeUsedListResult(0, mSkuToBeUsedList)
                                }
                            }
                            // Earlier products are dropped so that products from an older response
                            // are never matched against this one.
                            mSkuDetailsFromServer.clear()
                            if (response.has("purchase")) {
                                val datas = response.getJSONArray("purchase")
                                val size = datas.length()
                                for (i in 0 until size) {
                                    val o = datas[i] as JSONObject
                                    Logger.debug(">>>", o.getString("os_pay_id"))
                                    val skuDetail = SkuDetailItem()
                                    skuDetail.title = o.getString("title")
                                    skuDetail.description = o.getString("info")
                                    skuDetail.quantity = o.getInt("cycle_days")
                                    // Product duration is read from "service_duration", while
                                    // queue entries use "service_days".
                                    skuDetail.duration = o.getInt("service_duration")
                                    skuDetail.osPayId = o.getString("os_pay_id")
                                    skuDetail.price = o.getString("price")
                                    skuDetail.level = o.getInt("level")
                                    mSkuDetailsFromServer.add(skuDetail)
                                }
                            }
                            // Billing is started only when at least one product was parsed; an
                            // empty or missing "purchase" array reports reqERR.
                            if (mSkuDetailsFromServer != null && mSkuDetailsFromServer.size > 0) {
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
     * Entry point of the purchase screen: the context and both callbacks must be stored before the
     * server request, because every later step reads these fields.
     */
    fun startGetCloudServiceInfoFromServer(
        context: Activity,
        querySkuDetailCallBack: QuerySkuDetailCallBack,
        payResultCallBack: PayResultCallBack
    ) {
        mContext = context
        mQuerySkuDetailCallBack = querySkuDetailCallBack
        mPayResultCallBack = payResultCallBack
        getCloudProductListFromServer()
    }

    /**
     * Called after the server product list is parsed; it assigns a new listener and client each
     * time.
     */
    fun startCreateBillingClient() {
        mPurchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, list ->
                Logger.debug(
                    "DevicesPresenter",
                    "billingResult.responseCode()=" + billingResult.responseCode
                )
                // OK with purchases first reports resultSuccess, then sends each purchase to the
                // server; OK with a null list falls through to resultErr, as does every code other
                // than USER_CANCELED.
                if (billingResult.responseCode == 0 && list != null) {
                    mPayResultCallBack.onResult(0, null)
                    for (purchase in list) {
                        Logger.debug("DevicesPresenter", "purchase.toString()=$purchase")
                        handlePurchase(purchase)
                    }
                } else if (billingResult.responseCode == BillingResponseCode.USER_CANCELED) {
                    mPayResultCallBack.onResult(PayResultCallBack.resultUserCancel, null);
                } else {
                    mPayResultCallBack.onResult(PayResultCallBack.resultErr, null)
                }
            }

        // enablePendingPurchases is needed so PENDING purchases can reach handlePurchase.
        mBillingClient = BillingClient.newBuilder(mContext)
            .enablePendingPurchases().setListener(mPurchasesUpdatedListener).build()
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Logger.debug(
                    "DevicesPresenter",
                    "onBillingSetupFinished,billingResult.getResponseCode()=" + billingResult.responseCode
                )
                // Product details are requested only after setup succeeds; a failed setup sends
                // nothing to mQuerySkuDetailCallBack.
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    querySkuDetailINAPPList()
                }
            }

            // A disconnect is only logged; the client does not reconnect here, and later calls on
            // mBillingClient depend on the Play library's own handling.
            override fun onBillingServiceDisconnected() {
                Logger.debug("DevicesPresenter", "onBillingServiceDisconnected")
            }
        })
    }
}
