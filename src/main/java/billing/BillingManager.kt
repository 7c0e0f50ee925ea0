/*
 * Loads cloud-storage plan catalogues from the app server, narrows them to one plan per group,
 * asks Google Play Billing for their details, launches purchases and reports each finished
 * purchase back to the server. An entry method stores the Activity and listeners and fetches a
 * catalogue into mSkuDetailsFromServer, then startCreateBillingClient connects; its setup callback
 * runs findUnPurchaseSubs and then querySubSList, or, for the plan page, reports ready and waits
 * for querySkuDetails. Purchases come back through the PurchasesUpdatedListener into
 * handlePurchase, which saves the order in preferences before reporting it. Separate recovery
 * paths read saved orders per device and check them against Google Play purchase history or live
 * purchases. The context, device, billing client, catalogue lists and the retry counter count are
 * shared by all of these paths, so one instance serves one device and one screen at a time.
 */
package billing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import api.ApiClient
import api.ValueListener
import app.base.ActivityStack
import app.base.Logger
import app.base.PrefsUtil
import app.model.SkuItem
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.activity.DeviceSettingActivity
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.bean.UnconfirmedOrder
import com.dravivia.doorbell.pay.PurchaseOnlineActivity
import com.dravivia.doorbell.pay.PurchaseServiceActivity
import com.dravivia.doorbell.pay.presenter.CheckSubsOrderResultCallback
import com.dravivia.doorbell.pay.presenter.QueryHistoryCallback
import com.dravivia.doorbell.pay.presenter.QueryPressHistoryCallback
import com.dravivia.doorbell.pay.presenter.ReportSubsOrderResultCallback
import com.dravivia.doorbell.widget.EUtils
import com.dravivia.doorbell.widget.ExitPromptDialog
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.onlinehelp.bean.CloudStorage
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.Objects

/**
 * Runs catalogue loading, Google Play billing and order reporting for one device at a time (the
 * purchase screens' billing manager; it was the pay presenter's PurchasePresenter).
 * mContext is lateinit, and each entry point sets it before any method reads it.
 */
class BillingManager {
    /**
     * The screens' listener, one name per role. onPurchaseResult receives PurchaseCallback codes
     * as well as 100 for a confirmed purchase (and 2, ready, after init). onSkuListLoaded receives
     * reqData or reqERR with the plans Google Play has details for. onSkuDetailsFromServer gets
     * the server's catalogue before Google Play is asked (filter: drop the plans devices already
     * use). onCurrentSkuDetail is the device's current service, onStateChanged the history
     * screens' popup interval and count.
     */
    @JvmSuppressWildcards
    interface BillingListener {
        fun onPurchaseResult(code: Int, list: List<SkuItem>?)
        fun onSkuListLoaded(code: Int, list: List<SkuItem>?)
        fun onSkuDetailsFromServer(list: List<SkuItem>, filter: Boolean)
        fun onCurrentSkuDetail(currentSkuDetail: String,isFree:Int,leftDays:Int,cycleDays:Int,serviceDays:Int)
        fun onStateChanged(interval: Int, total:Int)
        companion object {
            const val reqData = 0
            const val reqERR = -1
        }
    }

    /**
     * Result sink for the billing flow itself. The listener built in startCreateBillingClient
     * sends resultUserCancel on a cancelled purchase and resultErr on any other failure; a
     * successful purchase is not reported here but through BillingListener.onPurchaseResult with
     * 100.
     */
    interface PurchaseCallback {
        /**
         * Every call in this class passes null for data.
         */
        fun onResult(res: Int, data: Objects?)
        companion object {
            const val resultSuccess = 0
            const val resultErr = -1
            const val resultUserCancel = -2
        }
    }

    /**
     * Shared retry budget. reportSubsOrderResultTo bumps it on each failed report and stops
     * retrying once it reaches 3, while checkGoogleIsPurchased bumps it on each poll and finishes
     * when it equals 15. Because both read the same counter, attempts made on one path count
     * toward the other path's limit.
     */
    var count = 0
    /**
     * Set true by startGetCloudServiceInfoFromServerWithCond and false by
     * startFromHistoricalVideos; this class does not read it itself.
     */
    var isOnline = false
    /**
     * Once true (set by the two history-recovery entry points), reportSubsOrderResultToLog and
     * CheckSubsOrderResult append their text to historyTxt instead of writing the cloud log.
     */
    var isHistory = false
    /**
     * Assigned only by startGetCloudServiceInfoFromServerWithCond and read by
     * getCloudProductListFromServerWithCond. Reaching that loader before the assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCloudStorage: CloudStorage
    /**
     * Purchase origin passed with every subscription report. It is set by the two launch methods,
     * so a report for a recovered order carries whatever value the last launch left behind.
     */
    var source = 0

    /**
     * 1 selects SUBS queries and reportSubsOrderResultTo; any other value selects INAPP queries
     * and reportInAPPOrderResultTo. The conditional catalogue loader overwrites it from each
     * item's is_subscribe.
     */
    var isSubscribeApp = 1

    /** Set by init: the plan page names the products itself. */
    private var isPlanPage = false

    /**
     * Used for preferences, toasts, runOnUiThread and broadcasts inside the async callbacks. It
     * always holds the Activity passed in most recently, so a callback that arrives after another
     * entry point has run acts on the newer Activity.
     */
    lateinit var mContext: Activity
    /**
     * Its sn goes with every server report and cloud log line. Most methods dereference it with
     * !!, so setDevice must run before loading or purchasing; release clears it.
     */
    var mDevice: Device? = null
    /**
     * Nullable: every notification goes through ?., so a manager without a listener silently drops
     * its results.
     */
    var mQuerySkuDetailCallBack: BillingListener? = null
    /**
     * Must be set by an entry point before a purchase update arrives, because the purchase
     * listener calls it without a null check.
     */
    lateinit var mPayResultCallBack: PurchaseCallback
    /**
     * The server catalogue for the current device. findUnPurchaseSubs removes items from it in
     * place. startFromHistoricalVideos replaces it with the caller's own list object, so those
     * removals then also change the caller's list.
     */
    var mSkuDetailsFromServer	= mutableListOf<SkuItem>()
    /**
     * The products actually asked of Google Play. findUnPurchaseSubs or querySkuDetails fill it,
     * and the two query methods attach ProductDetails or SkuDetails to its items before handing
     * the same list to the listener.
     */
    var mSkuForUseList	= mutableListOf<SkuItem>()

    /**
     * startCreateBillingClient builds a fresh client on every call. The recovery entry points
     * build one only when this is null, and otherwise reuse the existing client with whatever
     * listener it was built with.
     */
    var mBillingClient: BillingClient? = null
    var mPurchasesUpdatedListener: PurchasesUpdatedListener? = null

    /**
     * Set from curr_service.info by the catalogue loaders and passed to onCurrentSkuDetail. Being
     * lateinit, it throws if it is read before any loader has assigned it.
     */
    lateinit var currentPurchaseInfo:String
    /**
     * isFree, leftDays, cycleDays and serviceDays keep the last curr_service values. The
     * device-item loader updates only the keys present in the response, so missing keys keep
     * values from an earlier load.
     */
    var isFree:Int = 0
    var leftDays:Int = 0
    var cycleDays:Int = 0
    var serviceDays:Int = 0

    fun setDevice(device: Device){
        mDevice = null
        mDevice = device
    }

    /**
     * The list serves only as a non-empty gate. The order actually processed is the single record
     * stored under CLIENT_UNCONFIRMED_ORDER, which processUnconfirmedOrder reads.
     */
    fun processUnfinishedOder(context: Activity, unconfirmedOrders: List<UnconfirmedOrder>) {
        mContext = context
        if (unconfirmedOrders.size > 0) {
            processUnconfirmedOrder()
        }
    }
    /**
     * Running text of the history-recovery steps, each on its own line, appended by queryHistory,
     * reportSubsOrderResultToLog and CheckSubsOrderResult while isHistory is true.
     */
    var historyTxt:String = ""

    fun historyTxt():String{
        return historyTxt
    }
    /**
     * Recovery for purchases that never reached the server. It connects to Google Play and, only
     * when PRODUCT_DETAILS is supported, records that in the application flag and the
     * GOOGLE_NEW_VERSION preference. Only when the list is non-empty and enableNewGooglePay is 1
     * does it ask for the subscription history.
     */
    fun processNoCallBackOrders(context: Activity, unconfirmedOrders: List<UnconfirmedOrder>){
        mContext = context
        isHistory = true
        // The empty listener means that live purchase updates on a client built here are ignored.
        // This path only reads history.
        if (mBillingClient == null) {
            mPurchasesUpdatedListener = PurchasesUpdatedListener { billingResult: BillingResult, list: List<Purchase>? ->

            }
            mBillingClient =
                BillingClient.newBuilder(context).enablePendingPurchases().setListener(mPurchasesUpdatedListener!!).build()
        }
        mBillingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Any setup failure or disconnect ends the recovery silently, with no callback and
                // no retry.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val billingResult =
                        mBillingClient!!.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        DoorbellApplication.isHaveNewGooglePay = 1
                        PrefsUtil.put(context, "GOOGLE_NEW_VERSION", 1)
                        if(unconfirmedOrders.size>0){
                            if(DoorbellApplication.enableNewGooglePay == 1){
                                queryHistory(unconfirmedOrders)
                            }
                        }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Same connection and feature checks as processNoCallBackOrders, but the history goes to
     * QueryPressHistoryCallback, which receives the orders read by getPressUnconfirmedOrderList.
     */
    fun processPressNoCallBackOrders(context: Activity, unconfirmedOrders: List<UnconfirmedOrder>){
        mContext = context
        isHistory = true
        if (mBillingClient == null) {
            mPurchasesUpdatedListener = PurchasesUpdatedListener { billingResult: BillingResult, list: List<Purchase>? ->

            }
            mBillingClient =
                BillingClient.newBuilder(context).enablePendingPurchases().setListener(mPurchasesUpdatedListener!!).build()
        }
        mBillingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val billingResult =
                        mBillingClient!!.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        DoorbellApplication.isHaveNewGooglePay = 1
                        PrefsUtil.put(context, "GOOGLE_NEW_VERSION", 1)
                        if(unconfirmedOrders.size>0){
                            if(DoorbellApplication.enableNewGooglePay == 1){
                                queryPressHistory(unconfirmedOrders)
                            }
                        }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Unlike the two-argument overload, this one checks the stored order without any gate.
     */
    fun processUnfinishedOder(context: Activity) {
        mContext = context
        processUnconfirmedOrder()
    }

    /**
     * Connects (reusing a client or building one) and then looks for unacknowledged SUBS purchases
     * of this one sku. mContext and mDevice are not set here, yet handlePurchase reads both, so an
     * earlier entry point must already have set them.
     */
    fun processNoCallBackOrder(context: Activity,sku:String) {
        if (mBillingClient == null) {
            mPurchasesUpdatedListener = PurchasesUpdatedListener { billingResult: BillingResult, list: List<Purchase>? ->

            }

            mBillingClient =
                BillingClient.newBuilder(context).enablePendingPurchases().setListener(mPurchasesUpdatedListener!!).build()
        }
        mBillingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryBillingPurchasesForNoCallBack(BillingClient.SkuType.SUBS, sku)
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })

    }

    // Looks up the subscription purchase history on Google Play for orders that were never reported
    fun queryHistory(unconfirmedOrders: List<UnconfirmedOrder>) {
        historyTxt = historyTxt + "\n有购买记录，但是没有上报，从google查"
        // The result goes to QueryHistoryCallback together with the pending orders and this
        // manager, which the callback can use to call back in. mBillingClient must already exist,
        // since the !! throws otherwise.
        mBillingClient!!.queryPurchaseHistoryAsync(
            QueryPurchaseHistoryParams.newBuilder()
                .setProductType(
                    BillingClient.ProductType.SUBS
                )
                .build(), QueryHistoryCallback(unconfirmedOrders,this))
    }

    fun queryPressHistory(unconfirmedOrders: List<UnconfirmedOrder>) {
        // Same query as queryHistory, without the historyTxt entry, sending the result to the
        // press-order callback.
        mBillingClient!!.queryPurchaseHistoryAsync(
            QueryPurchaseHistoryParams.newBuilder()
                .setProductType(
                    BillingClient.ProductType.SUBS
                )
                .build(), QueryPressHistoryCallback(unconfirmedOrders,this))
    }

    /**
     * Acknowledged purchases are skipped. Among the PURCHASED ones, only those whose first product
     * id equals sku reach handlePurchase. For example, a purchase of [sub_a] is handled for sku
     * sub_a, while [sub_b] is skipped.
     */
    fun queryBillingPurchasesForNoCallBack(skuType: String, sku:String) {
        if (mBillingClient == null) {
            return
        }
        mBillingClient?.queryPurchasesAsync(
            skuType
        ) { billingResult, purchases ->
            if (purchases != null && purchases.size > 0) {
                for (purchase in purchases) {
                    if (purchase.isAcknowledged) {
                        continue
                    }
                    if (Purchase.PurchaseState.PURCHASED == purchase.purchaseState) {
                        if(purchase.getProducts().get(0).equals(sku)){
                            handlePurchase(purchase)
                        }
                    }
                }
            }
        }

    }

    /**
     * Acts on PURCHASED and PENDING purchases only; every other state does nothing. The order is
     * saved with status 1 under CLIENT_UNCONFIRMED_ORDER before the report goes out, so
     * processUnconfirmedOrder can report it again if the report never succeeds. It then reports
     * the order according to isSubscribeApp and may show the loading prompt.
     */
    fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED || purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            if (purchase.isAcknowledged()) {
            }
            // sku is the first product id; when the product list is empty it stays the empty
            // string.
            var sku:String = ""
            if (purchase.getProducts()!=null&&purchase.getProducts().size>0) {
                sku = purchase.getProducts().get(0)
            }else if (purchase.skus!=null&&purchase.skus.size>0) {
                if ("" == purchase.skus[0]) {
                }
            }
            EUtils.writeCloudLogTxt(mContext, "收到google回调，oid:"+purchase.orderId!! + ",token:"+ purchase.purchaseToken+",准备上报", mDevice!!.sn)
            saveUnconfirmedOrder(
                mContext,
                mDevice!!.sn,purchase.orderId!!, purchase.purchaseToken, purchase.packageName, sku, 1
            )
            if (isSubscribeApp == 1) {
                reportSubsOrderResultTo(
                    purchase.orderId!!,
                    purchase.purchaseToken,
                    purchase.packageName,
                    sku
                )
            } else {
                reportInAPPOrderResultTo(
                    purchase.orderId!!,
                    purchase.purchaseToken,
                    purchase.packageName,
                    sku
                )
            }
            // The prompt appears only while mContext is alive and the top Activity is one of the
            // three purchase or settings screens. The isShowing check keeps a second prompt from
            // stacking, and runOnUiThread lets this run from billing callbacks on any thread.
            if(!mContext.isFinishing && ActivityStack.getInstance().topActivity!=null && (ActivityStack.getInstance().topActivity is PurchaseServiceActivity || ActivityStack.getInstance().topActivity is PurchaseOnlineActivity|| ActivityStack.getInstance().topActivity is DeviceSettingActivity)){
                if(!ExitPromptDialog.isShowing()) {
                    try {
                        mContext.runOnUiThread {
                            ExitPromptDialog.show(mContext, R.string.loading)
                        }
                    }catch (e:Exception){
                    }
                }
            }
        }
    }

    /**
     * When a catalogue is loaded, the answer is the matching item's isSubscribe(), and an id
     * missing from a non-empty catalogue gives 0 without the prefix check. With an empty catalogue
     * it falls back to the id text: "SUB_Month" lowercases to "sub_month", which starts with
     * "sub_", so the result is 1, while "gold" gives 0.
     */
    fun getPurchaseTypeBySkuID(osPayId: String): Int {
        if (mSkuDetailsFromServer.size >= 1) {
            for (i in 0 until mSkuDetailsFromServer.size) {
                if (mSkuDetailsFromServer[i].osPayId == osPayId) {
                    return mSkuDetailsFromServer[i].isSubscribe()
                }
            }
        } else {
            if (!TextUtils.isEmpty(osPayId) && osPayId.lowercase(Locale.US).startsWith("sub_")) {
                return 1
            }
        }
        return 0
    }

    /**
     * Consumes an in-app purchase so that it can be bought again. Any non-negative response code
     * clears the saved order and broadcasts a device-list refresh; this covers OK (0) and also
     * ITEM_NOT_OWNED (8). Negative codes such as SERVICE_DISCONNECTED (-1) leave the order stored.
     * The prompt is dismissed in every case.
     */
    fun clientConsumeAsync(purchaseToken: String) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        mBillingClient!!.consumeAsync(consumeParams) { billingResult, s ->
            if(billingResult.responseCode>=0){
                PrefsUtil.put(mContext, "CLIENT_UNCONFIRMED_ORDER", "")
                val intent_broadcast = Intent()
                intent_broadcast.action = "ACTION_UPDATE_DEVICES_LIST_AFTER_BUY"
                mContext.sendBroadcast(intent_broadcast)
            }
            ExitPromptDialog.dismiss()
        }
    }

    /**
     * Drops from the catalogue every product that some device already uses as its subscriptionID,
     * then picks at most one product per group. remove() relies on SkuItem equality, so it
     * only matches if equals compares osPayId. The catalogue itself shrinks, so repeated calls
     * work on what is left.
     */
    fun findUnPurchaseSubs(){
        // The previous selection is dropped, so the result reflects only this call.
        mSkuForUseList.clear()
        // Holds the last non-empty subscriptionID seen, used only in the log line written when the
        // catalogue ends up empty.
        var tip = ""
        // Checks every device in the application's list, not only mDevice, so a plan already held
        // by any device is hidden for this one too.
        if(DoorbellApplication.deviceList !=null && DoorbellApplication.deviceList.size > 0){
            for( i in 0 until  DoorbellApplication.deviceList.size){
                val subscriptionID = DoorbellApplication.deviceList[i].subscriptionID
                if(!TextUtils.isEmpty(subscriptionID)){
                   val mSkuDetail = SkuItem()
                    mSkuDetail.osPayId = subscriptionID
                    mSkuDetailsFromServer.remove(mSkuDetail)
                    tip = subscriptionID
                }
            }
        }

        // An empty catalogue only writes a log line here; mSkuForUseList stays empty, and
        // querySubSList still runs after this.
        if(mSkuDetailsFromServer.size == 0){
            EUtils.writeCloudLogTxt(mContext, "产品数量为0，最后一个产品id是：" +  tip + "所以不会显示出来,设备id:" + mDevice?.sn, mDevice?.sn)
        }
        if(mSkuDetailsFromServer.size>0){
            // Groups 1, 2 and 3 have their own lists; any other group value, such as 0, 5 or -1,
            // lands in the fourth list.
            var mSkuDetailGroup1	= ArrayList<SkuItem>()
            var mSkuDetailGroup2	= ArrayList<SkuItem>()
            var mSkuDetailGroup3	= ArrayList<SkuItem>()
            var mSkuDetailGroup4	= ArrayList<SkuItem>()

            for(i in 0 until mSkuDetailsFromServer.size ){
                if(mSkuDetailsFromServer.get(i).group == 1){
                        mSkuDetailGroup1.add(mSkuDetailsFromServer[i])
                }else if(mSkuDetailsFromServer.get(i).group == 2){
                        mSkuDetailGroup2.add(mSkuDetailsFromServer[i])
                }else if(mSkuDetailsFromServer.get(i).group == 3){
                        mSkuDetailGroup3.add(mSkuDetailsFromServer[i])
                }else{
                        mSkuDetailGroup4.add(mSkuDetailsFromServer[i])
                }
            }

            // One product per group; a random one when a group has several
            if(mSkuDetailGroup4.size == 1){
                // The result order is the fourth list first, then groups 1, 2 and 3. For example,
                // catalogue groups [1, 1, 2, 7] give [the group-7 item, a random group-1 item, the
                // group-2 item]. Because of random(), loading the same catalogue twice can offer
                // different plans.
                mSkuForUseList.add(mSkuDetailGroup4[0])
            }else{
                if(mSkuDetailGroup4.size > 1){
                    mSkuForUseList.add(mSkuDetailGroup4.random())
                }
            }

            if(mSkuDetailGroup1.size == 1){
                mSkuForUseList.add(mSkuDetailGroup1[0])
            }else{
                if(mSkuDetailGroup1.size > 1){
                    mSkuForUseList.add(mSkuDetailGroup1.random())
                }
            }

            if(mSkuDetailGroup2.size == 1){
                mSkuForUseList.add(mSkuDetailGroup2[0])
            }else if(mSkuDetailGroup2.size > 1){
                mSkuForUseList.add(mSkuDetailGroup2.random())
            }

            if(mSkuDetailGroup3.size == 1){
                mSkuForUseList.add(mSkuDetailGroup3[0])
            }else if(mSkuDetailGroup3.size > 1){
                mSkuForUseList.add(mSkuDetailGroup3.random())
            }


        }
    }

    fun querySubSList(){

        // Needs a built client, since the !! throws otherwise.
        var billingResult = mBillingClient!!.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)
        //检测是否支持新的获取产品信息接口 返回BillingResponseCode:0 OK，BillingResponseCode:3 BILLING_UNAVAILABLE
        if( billingResult.responseCode == BillingClient.BillingResponseCode.OK && DoorbellApplication.enableNewGooglePay == 1) {
            // The ProductDetails path is used only when Google Play supports it and the
            // application switch enableNewGooglePay is 1; any other case uses the SkuDetails path.
            queryProductDetailsSUBSList()
        } else {
            querySkuDetailSUBSList()
        }
    }

    /**
     * Builds one product entry per mSkuForUseList item, all of the single type chosen by
     * isSubscribeApp. Response code 0 (OK) with at least one result attaches each ProductDetails
     * to the item whose osPayId matches productId. Items Google Play did not return stay in the
     * list without details and are still passed on with reqData. An empty result or a non-OK code
     * sends reqERR with null.
     */
    fun queryProductDetailsSUBSList(){
        val s = if (isSubscribeApp == 1) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
        val queryProductDetailsParam = QueryProductDetailsParams.newBuilder()
        val mSkuList = ArrayList<QueryProductDetailsParams.Product>()
        for(item in mSkuForUseList){
            val product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(item.osPayId)
                    .setProductType(s)
                    .build()
            mSkuList.add(product)
        }
        queryProductDetailsParam.setProductList(mSkuList)
        mBillingClient!!.queryProductDetailsAsync(queryProductDetailsParam.build()) { billingResult, productDetailsResult ->
            if (billingResult.responseCode == 0) {
                if (productDetailsResult.size > 0) {
                    val strT = StringBuffer()
                    // For each item the first matching detail wins, and break stops the inner
                    // search.
                    for ( i in 0 until   mSkuForUseList.size){
                        for ( details in productDetailsResult){
                            if (mSkuForUseList[i].osPayId == details.productId) {
                                mSkuForUseList[i].setProductDetails(details);
                                strT.append(details.productId).append(",");
                                break
                            }
                        }
                    }
                    // The listener receives the live list, not a copy, so a later clear() in
                    // findUnPurchaseSubs or querySkuDetails also empties the list the listener
                    // holds.
                    mQuerySkuDetailCallBack?.onSkuListLoaded(BillingListener.reqData, mSkuForUseList)
                    EUtils.writeCloudLogTxt(mContext, "从google查到了" + mSkuForUseList.size+"个产品信息," + strT + ",设备id:" + mDevice?.sn, mDevice?.sn)
                } else {
                    mQuerySkuDetailCallBack?.onSkuListLoaded(BillingListener.reqERR, null)
                    EUtils.writeCloudLogTxt(mContext, "没有查到了该产品信息," + mSkuForUseList[0].osPayId + ",设备id:" + mDevice?.sn, mDevice?.sn)
                }
            } else {
                mQuerySkuDetailCallBack?.onSkuListLoaded(BillingListener.reqERR, null)
                EUtils.writeCloudLogTxt(mContext, "获取该产品信息超时," + mSkuForUseList[0].osPayId + ",设备id:" + mDevice?.sn, mDevice?.sn)
            }
        }

    }
    /**
     * Path for the older SkuDetails API: the same matching as queryProductDetailsSUBSList, but
     * done on SkuDetails.sku and attached with setSkuDetails.
     */
    fun querySkuDetailSUBSList(){
        val skuList: MutableList<String> = ArrayList()
        for(item in mSkuForUseList){
            skuList.add(item.osPayId)
        }
        val params = SkuDetailsParams.newBuilder()
        if (isSubscribeApp == 1) {
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        } else {
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        }
        // A null or empty list with code 0 counts as a failure, just like a non-OK code, and both
        // send reqERR with null.
        mBillingClient!!.querySkuDetailsAsync(
            params.build()
        ) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == 0) {
                if (skuDetailsList != null && skuDetailsList.size>0) {
                    val strT = StringBuffer()
                    for ( i in 0 until   mSkuForUseList.size){
                        for (details in skuDetailsList){//如果与服务器返回的产品id不一致，就不要这个产品
                            if (mSkuForUseList[i].osPayId == details.sku) {
                                mSkuForUseList[i].setSkuDetails(details)
                                strT.append(details.sku).append(",")
                                break
                            }
                        }
                    }
                    mQuerySkuDetailCallBack?.onSkuListLoaded(BillingListener.reqData, mSkuForUseList)
                    EUtils.writeCloudLogTxt(mContext, "从google查到了" + mSkuForUseList.size+"个产品信息," + strT + ",设备id:" + mDevice?.sn, mDevice?.sn)
                } else {
                    mQuerySkuDetailCallBack?.onSkuListLoaded(BillingListener.reqERR, null)
                    EUtils.writeCloudLogTxt(mContext, "没有查到了该产品信息," + mSkuForUseList[0].osPayId + ",设备id:" + mDevice?.sn, mDevice?.sn)
                }
            } else {
                mQuerySkuDetailCallBack?.onSkuListLoaded(BillingListener.reqERR, null)
                EUtils.writeCloudLogTxt(mContext, "获取该产品信息超时," + mSkuForUseList[0].osPayId + ",设备id:" + mDevice?.sn, mDevice?.sn)
            }
        }
    }

    /**
     * mContext and source are set before launch, because the purchase listener and
     * reportSubsOrderResultTo read them. Only the immediate launch code is handled here. The
     * purchase itself arrives through mPurchasesUpdatedListener. gPrice and charPrice are the
     * price (number and currency) of the plan the user tapped; they stand for the purchase in
     * flight.
     */
    fun launchSkuPurchase(activity: Activity, skuDetails: SkuDetails, mSource: Int, gPrice: String, charPrice: String) {
        // The prices go into application-wide fields before launch, so the last tapped plan's
        // price stays there until the next launch replaces it.
        mContext = activity
        source = mSource
        DoorbellApplication.gPrice = gPrice
        DoorbellApplication.charPrice = charPrice
        // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        // launchBillingFlow only reports whether the flow could start. The five listed codes show
        // a toast with the constant's name; every other code, including OK, goes only to the debug
        // log.
        val responseCode =
            mBillingClient!!.launchBillingFlow(activity, billingFlowParams).responseCode

        when (responseCode){
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE->{
                Toast.makeText(mContext,"BILLING_UNAVAILABLE",Toast.LENGTH_LONG).show()
            }
            BillingClient.BillingResponseCode.USER_CANCELED->{
                Toast.makeText(mContext,"USER_CANCELED",Toast.LENGTH_LONG).show()
            }
            BillingClient.BillingResponseCode.ERROR->{
                Toast.makeText(mContext,"ERROR",Toast.LENGTH_LONG).show()
            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE->{
                Toast.makeText(mContext,"ITEM_UNAVAILABLE",Toast.LENGTH_LONG).show()
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED->{
                Toast.makeText(mContext,"ITEM_ALREADY_OWNED",Toast.LENGTH_LONG).show()
            }
        }
        // Handle the result.
        Logger.debug("DevicesPresenter", "responseCode=$responseCode")
    }

    /**
     * Same flow as launchSkuPurchase but built from ProductDetails. The first subscription offer's
     * token is always used, so the offer order from Google Play decides what is bought.
     * productDetails must be non-null and must carry subscription offers, since each !! throws
     * otherwise.
     */
    fun launchProductPurchase(activity: Activity, productDetails: ProductDetails?, mSource: Int, gPrice: String, charPrice: String) {
        mContext = activity
        source = mSource
        DoorbellApplication.gPrice = gPrice
        DoorbellApplication.charPrice = charPrice
        val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                        listOf(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        // Retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                        .setProductDetails(productDetails!!)
                                        // to get a list of ProductDetails.
                                        .setOfferToken(productDetails!!.subscriptionOfferDetails?.get(0)!!.offerToken)
                                        .build()
                        )
                )
                .build()
        val responseCode =
                mBillingClient!!.launchBillingFlow(activity, billingFlowParams).responseCode

        // Same mapping from launch codes to toasts as launchSkuPurchase.
        when (responseCode){
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE->{
                Toast.makeText(mContext,"BILLING_UNAVAILABLE",Toast.LENGTH_LONG).show()
            }
            BillingClient.BillingResponseCode.USER_CANCELED->{
                Toast.makeText(mContext,"USER_CANCELED",Toast.LENGTH_LONG).show()
            }
            BillingClient.BillingResponseCode.ERROR->{
                Toast.makeText(mContext,"ERROR",Toast.LENGTH_LONG).show()
            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE->{
                Toast.makeText(mContext,"ITEM_UNAVAILABLE",Toast.LENGTH_LONG).show()
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED->{
                Toast.makeText(mContext,"ITEM_ALREADY_OWNED",Toast.LENGTH_LONG).show()
            }
        }
        // Handle the result.
        Logger.debug("DevicesPresenter", "responseCode=$responseCode")
    }

    fun setContext(context: Activity) {
        mContext = context
    }


    /**
     * Unlike queryBillingPurchasesForNoCallBack, this takes unacknowledged purchases in the
     * PENDING state, whatever their product, and leaves PURCHASED ones alone.
     */
    fun queryAllBillingPurchases(skuType: String) {
        if (mBillingClient == null) {
            return
        }
        mBillingClient!!.queryPurchasesAsync(
            skuType
        ) { billingResult, purchases ->
            if (purchases != null && purchases.size > 0) {
                for (purchase in purchases) {
                    if (purchase.isAcknowledged) {
                        continue
                    }
                    if (Purchase.PurchaseState.PENDING == purchase.purchaseState) {
                        handlePurchase(purchase)
                    }
                }
            }
        }

    }

    /**
     * Reports an in-app purchase. res -1 means the request failed: it shows a toast and does not
     * retry. Otherwise a missing resultCode counts as -1, and only resultCode 0 marks the order
     * confirmed, clears it, consumes the purchase and signals 100. Any other code only dismisses
     * the dialog and leaves the status-1 order stored.
     */
    fun reportInAPPOrderResultTo(orderID: String, purchaseToken: String, packageName: String, sku: String) {
        ApiClient.getInstance().reportPayResultTo(mContext,
            mDevice!!.sn, orderID, purchaseToken, packageName, sku,
            object : ValueListener {
            override fun onValue(res: Int, data: Any?) {
                if (res == -1) {
                    mContext.runOnUiThread {
                        LoadingDialog2.dismiss()
                        Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_LONG).show()
                    }
                } else {
                    try {
                        // A data value that is not a JSONObject throws ClassCastException, which
                        // the catch drops without notifying anyone.
                        val response = data as JSONObject
                        var resultCode = -1
                        if (response.has("resultCode")) resultCode = response.getInt("resultCode")
                        mContext.runOnUiThread {
                            LoadingDialog2.dismiss()
                            if (resultCode == 0) {
                                Toast.makeText(mContext, R.string.successful_purchase, Toast.LENGTH_LONG).show()
                                // saveUnconfirmedOrder also clears LAST_START_PURCHASE_INFO for
                                // this device. The removeUnconfirmedOrder call after it then
                                // deletes the per-device key and the CLIENT_UNCONFIRMED_ORDER just
                                // written, and clientConsumeAsync clears that key once more when
                                // the consume succeeds.
                                saveUnconfirmedOrder(mContext, mDevice!!.sn,orderID, purchaseToken, packageName, sku, 2)
                                removeUnconfirmedOrder(mContext,mDevice!!.sn)
                                clientConsumeAsync(purchaseToken)
                                mQuerySkuDetailCallBack?.onPurchaseResult(100, null)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
        })
    }

    /**
     * Handler() without a Looper binds to the thread that creates this manager, so creating a
     * BillingManager on a thread without a Looper throws. Retry messages from
     * reportSubsOrderResultTo run on that thread.
     */
    var reportSubHandler : Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    val bundle = msg.data
                    // toString() on a missing Bundle value yields the text "null", which is then
                    // sent as that field.
                    val orderID = bundle.getString("orderID")
                    val purchaseToken = bundle.getString("purchaseToken")
                    val packageName = bundle.getString("packageName")
                    val sku = bundle.getString("sku")
                    reportSubsOrderResultTo(orderID.toString(), purchaseToken.toString()
                        ,packageName.toString(), sku.toString())
                }
            }
        }
    }

    /**
     * Reports a subscription purchase with the current source. If res is -1 while count is below
     * 3, it logs, schedules the same report 3000 ms later and then increments count. Starting from
     * 0, the calls at counts 0, 1 and 2 each retry, and the failure at count 3 gives up with a
     * toast: four attempts in all.
     */
    fun reportSubsOrderResultTo(orderID: String, purchaseToken: String, packageName: String, sku: String)  {
        ApiClient.getInstance().reportPaySubResultTo(mContext,
            mDevice!!.sn, orderID, purchaseToken, packageName, sku, source, object : ValueListener {
                override fun onValue(res: Int, data: Any?) {
                    if (res == -1) {
                        if(count >= 3) {
                            mContext.runOnUiThread {
                                LoadingDialog2.dismiss()
                                ExitPromptDialog.dismiss()
                                Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_LONG).show()
                                EUtils.writeCloudLogTxt(mContext, "订单上报失败",mDevice!!.sn)
                            }
                        } else {
                            EUtils.writeCloudLogTxt(mContext, "订单上报失败 再次上报",mDevice!!.sn)
                            val bundle = Bundle()
                            bundle.putString("orderID", orderID)
                            bundle.putString("purchaseToken", purchaseToken)
                            bundle.putString("packageName", packageName)
                            bundle.putString("sku", sku)
                            val msg = Message()
                            msg.what = 1
                            msg.data = bundle
                            reportSubHandler.sendMessageDelayed(msg, 3000)
                        }
                        count += 1
                    } else {
                        try {
                            val response = data as JSONObject?
                            var resultCode = -1
                            if (response!!.has("resultCode")) resultCode = response.getInt("resultCode")
                            EUtils.writeCloudLogTxt(mContext, "订单上报成功",mDevice!!.sn)
                            mContext.runOnUiThread {
                                LoadingDialog2.dismiss()
                                ExitPromptDialog.dismiss()
                                // Only resultCode 0 marks mDevice subscribed to this sku, clears
                                // the saved orders, broadcasts the device-list refresh and signals
                                // 100. Any other code just closes the dialogs and leaves the
                                // status-1 order stored, so processUnconfirmedOrder can report it
                                // again.
                                if (resultCode == 0) {
                                    Toast.makeText(mContext, R.string.successful_purchase, Toast.LENGTH_LONG).show()
                                    mDevice!!.subscriptionStatus = 1
                                    mDevice!!.subscriptionID = sku
                                    removeUnconfirmedOrder(mContext,mDevice!!.sn)
                                    val intent_broadcast = Intent()
                                    intent_broadcast.action = "ACTION_UPDATE_DEVICES_LIST_AFTER_BUY"
                                    mContext.sendBroadcast(intent_broadcast)
                                    mQuerySkuDetailCallBack?.onPurchaseResult(100, null)
                                }
                            }
                        } catch (e: java.lang.Exception) {

                        }
                    }
                }
            })
    }

    /**
     * Reports a recovered order by device sn, token and sku. The tip travels to
     * ReportSubsOrderResultCallback in a Ref.ObjectRef holder, together with this manager and the
     * sn. In history mode the text is buffered in historyTxt, so mDevice may be null there;
     * otherwise mDevice must be set.
     */
    fun reportSubsOrderResultToLog(sn: String, purchaseToken: String, sku: String) {
        var tip = "订单重新上报,设备id:"+sn+",sku:" + sku + ",token:" + purchaseToken
        if(isHistory){
            historyTxt = historyTxt + "\n" + tip;
        }else{
            EUtils.writeCloudLogTxt(mContext, tip,mDevice!!.sn)
        }
        ApiClient.getInstance().reportPaySubResultToLog(mContext, sn,
            purchaseToken, sku, ReportSubsOrderResultCallback(Ref.ObjectRef<String>().apply { element = tip }, this, sn))
    }

    /**
     * Asks the server whether this sku is already recorded for sn. checkPaySubResult receives no
     * token; the token reaches only CheckSubsOrderResultCallback, which may use it for a follow-up
     * report.
     */
    fun CheckSubsOrderResult(sn: String, purchaseToken: String, sku: String) {
        var tip = "检查订单是否存在是否上报了,设备id:"+sn+",sku:" + sku + ",token:" + purchaseToken
        if(isHistory){
            historyTxt = historyTxt + "\n" + tip;
        }else{
            EUtils.writeCloudLogTxt(mContext, tip,mDevice!!.sn)
        }
        ApiClient.getInstance().checkPaySubResult(mContext, sn,
            sku, CheckSubsOrderResultCallback(Ref.ObjectRef<String>().apply { element = tip }, this, sn, purchaseToken, sku))
    }

    /**
     * Polls the server device list every 3 s until this device's
     * cloud_storage_subscription.subscription is 1, then treats the purchase as done. Each poll
     * increments count, and when count equals 15 the purchase is reported as successful without a
     * server confirmation. Starting from 0 that allows 15 requests, roughly 45 s.
     */
    fun checkGoogleIsPurchased(orderID: String, purchaseToken: String, packageName: String, sku: String) {
        if (count == 15) {
            mContext.runOnUiThread {
                LoadingDialog2.dismiss()
                ExitPromptDialog.dismiss()
                Toast.makeText(mContext, R.string.successful_purchase, Toast.LENGTH_LONG).show()
                mDevice!!.subscriptionStatus = 1
                mDevice!!.subscriptionID = sku
                saveUnconfirmedOrder(
                    mContext,
                    mDevice!!.sn,orderID, purchaseToken, packageName, sku, 2
                )
                val intent_broadcast = Intent()
                intent_broadcast.action = "ACTION_UPDATE_DEVICES_LIST_AFTER_BUY"
                mContext.sendBroadcast(intent_broadcast)
                mQuerySkuDetailCallBack?.onPurchaseResult(100, null)
            }
        } else {
            count =  count  + 1
            // A failed request (res other than 0) leaves isNormally false, so it counts as one
            // poll and another is scheduled.
            ApiClient.getInstance().getDevicesAndCheckSession(mContext, object : ValueListener {
                override fun onValue(res: Int, data: Any?) {
                    var isNormally = false
                    if (res == 0) {
                        try {
                            val o = data as JSONObject
                            val content = o.getJSONObject("content")
                            val list = content.getJSONArray("list")
                            for (i in 0 until list.length()) {
                                val obj = list.getJSONObject(i)
                                if (obj.has("device_sn")) {
                                    // trim { it <= ' ' } strips spaces and control characters from
                                    // both ends before comparing. Entries for other devices are
                                    // skipped, and break ends the scan at the first match.
                                    if (obj.getString("device_sn").trim { it <= ' ' } != mDevice!!.sn) continue
                                    if (obj.has("cloud_storage_subscription")) {
                                        // A missing or non-integer subscription field on the
                                        // matching entry is ignored, and scanning continues.
                                        try {
                                            val object1 = obj.getJSONObject("cloud_storage_subscription")
                                            if (object1.getInt("subscription") == 1) {
                                                isNormally = true
                                                break
                                            }
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                        }
                    }
                    // On confirmation, ACTION_PURCHASE_UPDATE carries the raw response text, then
                    // the order is saved as status 2 and the device-list refresh and the 100
                    // signal follow.
                    if (isNormally) {
                        mContext.runOnUiThread {
                            LoadingDialog2.dismiss()
                            ExitPromptDialog.dismiss()
                            val intent = Intent()
                            intent.action = "ACTION_PURCHASE_UPDATE"
                            intent.putExtra("purchase_data", data.toString())
                            mContext.sendBroadcast(intent)
                            Toast.makeText(mContext, R.string.successful_purchase, Toast.LENGTH_LONG).show()
                            mDevice!!.subscriptionStatus = 1
                            mDevice!!.subscriptionID = sku
                            saveUnconfirmedOrder(
                                mContext,
                                mDevice!!.sn,orderID, purchaseToken, packageName, sku, 2
                            )
                            val intent_broadcast = Intent()
                            intent_broadcast.action = "ACTION_UPDATE_DEVICES_LIST_AFTER_BUY"
                            mContext.sendBroadcast(intent_broadcast)
                            mQuerySkuDetailCallBack?.onPurchaseResult(100, null)
                        }
                    } else {
                        mContext.runOnUiThread {
                            // The Handler is created inside runOnUiThread so it binds to the main
                            // Looper and the next poll runs there.
                            val handler = android.os.Handler()
                            handler.postDelayed({
                                checkGoogleIsPurchased(orderID, purchaseToken, packageName, sku)
                            }, 3000)
                        }
                    }
                }
            })
        }
    }

    /**
     * Keeps a single order only: the JSON overwrites CLIENT_UNCONFIRMED_ORDER, whatever device the
     * previous one was for. It first removes LAST_START_PURCHASE_INFO if that record names the
     * same device, ignoring parse errors so that a damaged value never blocks the save. Status 1
     * is saved before reporting and is the only status that processUnconfirmedOrder reports again;
     * status 2 is saved after confirmation.
     */
    fun saveUnconfirmedOrder(
        context: Activity,
        deviceSN: String,
        orderID: String,
        purchaseToken: String,
        packageName: String,
        sku: String, orderStatus: Int
    ) {
        try {
            val lastPurchaseInfoJsonStr =
                PrefsUtil.getString(context, "LAST_START_PURCHASE_INFO", "")
            if (!TextUtils.isEmpty(lastPurchaseInfoJsonStr)) {
                val lastPurchaseInfoJsonObj = JSONObject(lastPurchaseInfoJsonStr)
                if (deviceSN == lastPurchaseInfoJsonObj.getString("deviceSN")) PrefsUtil.remove(
                    context,
                    "LAST_START_PURCHASE_INFO"
                )
            }
        } catch (e: Exception) {
        }
        val jsonObj = JSONObject()
        jsonObj.put("deviceSN", deviceSN)
        jsonObj.put("orderID", orderID)
        jsonObj.put("purchaseToken", purchaseToken)
        jsonObj.put("packageName", packageName)
        jsonObj.put("sku", sku)
        jsonObj.put("orderStatus", orderStatus)
        PrefsUtil.put(context, "CLIENT_UNCONFIRMED_ORDER", jsonObj.toString())
    }

    /**
     * Returns null when nothing is stored, when any text field is empty or when orderStatus is 0
     * or below. Malformed JSON or a missing key throws JSONException, which is not caught here.
     */
    fun getUnconfirmedOrder(context: Activity): UnconfirmedOrder? {
        val unconfirmedOrder = UnconfirmedOrder()
        val unconfirmedOrderJson =
            PrefsUtil.getString(context, "CLIENT_UNCONFIRMED_ORDER", "")
        if (!TextUtils.isEmpty(unconfirmedOrderJson)) {
            val unconfirmedOrderJsonObj = JSONObject(unconfirmedOrderJson)
            val deviceSN = unconfirmedOrderJsonObj.getString("deviceSN")
            val orderID = unconfirmedOrderJsonObj.getString("orderID")
            val purchaseToken = unconfirmedOrderJsonObj.getString("purchaseToken")
            val packageName = unconfirmedOrderJsonObj.getString("packageName")
            val sku = unconfirmedOrderJsonObj.getString("sku")
            val orderStatus = unconfirmedOrderJsonObj.getInt("orderStatus")
            if (TextUtils.isEmpty(deviceSN) || TextUtils.isEmpty(orderID) || TextUtils.isEmpty(
                    purchaseToken
                ) ||
                TextUtils.isEmpty(
                    packageName
                ) || TextUtils.isEmpty(sku) || orderStatus <= 0
            ) return null
            unconfirmedOrder.setDeviceSN(deviceSN)
            unconfirmedOrder.setOrderID(orderID)
            unconfirmedOrder.setPurchaseToken(purchaseToken)
            unconfirmedOrder.setPackageName(packageName)
            unconfirmedOrder.setSku(sku)
            unconfirmedOrder.setOrderStatus(orderStatus)
            return unconfirmedOrder
        }
        return null
    }

    /**
     * Only subscription orders in status 1 are reported again; status 2 and in-app orders are left
     * as they are. getPurchaseTypeBySkuID uses the catalogue if one is loaded, otherwise the sub_
     * prefix. The report goes out under mDevice.sn and does not use the stored deviceSN.
     */
    fun processUnconfirmedOrder() {
        val unconfirmedOrder = getUnconfirmedOrder(mContext)
        if (unconfirmedOrder != null && getPurchaseTypeBySkuID(unconfirmedOrder.getSku()) == 1) {
            if (unconfirmedOrder.getOrderStatus() == 1) reportSubsOrderResultTo(
                unconfirmedOrder.getOrderID(),
                unconfirmedOrder.getPurchaseToken(),
                unconfirmedOrder.getPackageName(),
                unconfirmedOrder.getSku()
            )
        }
    }

    /**
     * Expects an object with an optional curr_service and a content array of plans. Each item's
     * info text is split on newlines: "Monthly\nBest value" gives title "Monthly" and info "Best
     * value", and lines after the second are dropped. With no newline, title and info come from
     * their own keys. Every other key is required: a missing one throws, and the outer catch only
     * logs it, so the listener hears nothing further.
     */
    fun getCloudProductListFromServer(){
        ApiClient.getInstance().getEKENCloudServicetList(mContext, mDevice!!.sn, object : ValueListener {
            override fun onValue(res: Int, data: Any?) {
                if (res == -1) {
                    mContext.runOnUiThread {
                        LoadingDialog2.dismiss()
                        mQuerySkuDetailCallBack?.onPurchaseResult(PurchaseCallback.resultErr, null)
                    }
                } else {
                    try {
                        val response = data as JSONObject

                        if (response!!.has("curr_service")) {
                            val jsonobject_currService =  response.getJSONObject("curr_service")

                            currentPurchaseInfo =  jsonobject_currService.getString("info")
                            isFree = jsonobject_currService.getInt("is_free")
                            leftDays = jsonobject_currService.getInt("left_days")
                            cycleDays = jsonobject_currService.getInt("cycle_days")
                            serviceDays = jsonobject_currService.getInt("service_days")
                            mQuerySkuDetailCallBack?.onCurrentSkuDetail(currentPurchaseInfo,isFree,leftDays,cycleDays,serviceDays)
                        }
                        // Cleared before parsing, so a failed parse never mixes old and new plans
                        // but can leave a partial catalogue.
                        mSkuDetailsFromServer.clear()
                        if (response.has("content")) {
                            val jsonarray = response.getJSONArray("content")
                            for (i in 0 until jsonarray.length()) {
                                val obj = jsonarray.get(i) as JSONObject
                                val skuDetail = SkuItem()
                                var hasInfoTitle = true
                                try {
                                    val info: String = obj.getString("info")
                                    val infos = info.split("\n")
                                    if (infos.size > 1) {
                                        skuDetail.title = infos[0]
                                        skuDetail.info = infos[1]
                                    } else hasInfoTitle = false
                                } catch (e: Exception) {
                                    hasInfoTitle = false
                                }
                                if (!hasInfoTitle) {
                                    skuDetail.title = obj.getString("title")
                                    skuDetail.info = obj.getString("info")
                                }
                                skuDetail.cycleDays = obj.getInt("cycle_days")
                                skuDetail.serviceDuration = obj.getInt("service_days")
                                skuDetail.osPayId = obj.getString("os_pay_id")
                                skuDetail.price = obj.getString("price")
                                skuDetail.setSubscribe(obj.getInt("is_subscribe"))
                                skuDetail.hot = obj.getInt("hot")
                                skuDetail.group = obj.getInt("group")
                                skuDetail.trialDays = obj.getInt("trial_days")
                                mSkuDetailsFromServer.add(skuDetail)
                            }
                        }
                        // The listener gets a copy, so later removals by findUnPurchaseSubs do not
                        // change it. An empty catalogue reports resultErr and never connects to
                        // Google Play.
                        mQuerySkuDetailCallBack?.onSkuDetailsFromServer(ArrayList(mSkuDetailsFromServer), true)
                        if (mSkuDetailsFromServer.size > 0) startCreateBillingClient()
                        else mQuerySkuDetailCallBack?.onPurchaseResult(PurchaseCallback.resultErr, null)
                    } catch (e: java.lang.Exception) {
                        Logger.debug(">>>log", e.message)
                    }
                }
            }
        })
    }

    /**
     * The conditional endpoint returns a bare plan array with no curr_service. Here service_days,
     * trial_days, price2 and discount are optional, while the other keys are required. Unlike the
     * other loaders, a parse error also dismisses the loading dialog and reports resultErr.
     */
    fun getCloudProductListFromServerWithCond(){
        ApiClient.getInstance()
                .getEKENCloudServicetListWithCond(mContext, mDevice!!.sn,
                        mCloudStorage,object : ValueListener {
            override fun onValue(res: Int, data: Any?) {
                if (res == -1) {
                    mContext.runOnUiThread {
                        LoadingDialog2.dismiss()
                        mQuerySkuDetailCallBack?.onPurchaseResult(PurchaseCallback.resultErr, null)
                    }
                } else {
                    try {
                        val response = data as JSONArray

                        mSkuDetailsFromServer.clear()
                        for (i in 0 until response.length()) {
                            val obj = response.get(i) as JSONObject
                            val skuDetail = SkuItem()
                            var hasInfoTitle = true
                            try {
                                val info: String = obj.getString("info")
                                val infos = info.split("\n")
                                if (infos.size > 1) {
                                    skuDetail.title = infos[0]
                                    skuDetail.info = infos[1]
                                } else {
                                    hasInfoTitle = false
                                }
                            } catch (e: Exception) {
                                hasInfoTitle = false
                            }
                            if (!hasInfoTitle) {
                                skuDetail.title = obj.getString("title")
                                skuDetail.info = obj.getString("info")
                            }
                            skuDetail.cycleDays = obj.getInt("cycle_days")
                            if(obj.has("service_days")){
                                skuDetail.serviceDuration = obj.getInt("service_days")
                            }

                            if(obj.has("trial_days")){
                                skuDetail.trialDays = obj.getInt("trial_days")
                            }
                            skuDetail.osPayId = obj.getString("os_pay_id")
                            skuDetail.price = obj.getString("price")
                            skuDetail.setSubscribe(obj.getInt("is_subscribe"))
                            skuDetail.hot = obj.getInt("hot")
                            skuDetail.group = obj.getInt("group")
                            // is_subscribe was already read without a check just above, so
                            // whenever parsing reaches here this branch runs. isSubscribeApp
                            // therefore ends up holding the last item's value, which decides SUBS
                            // versus INAPP for the whole query and the report path.
                            if(obj.has("is_subscribe")){
                                skuDetail.setSubscribeApp(obj.getInt("is_subscribe"))
                                isSubscribeApp =  obj.getInt("is_subscribe")
                            }
                            if(obj.has("price2")){
                                skuDetail.price2 = obj.getString("price2")
                            }
                            if(obj.has("discount")){
                                skuDetail.discount = obj.getInt("discount")
                            }

                            mSkuDetailsFromServer.add(skuDetail)
                        }
                        mQuerySkuDetailCallBack?.onSkuDetailsFromServer(ArrayList(mSkuDetailsFromServer), true)
                        if (mSkuDetailsFromServer.size > 0) startCreateBillingClient()
                        else mQuerySkuDetailCallBack?.onPurchaseResult(PurchaseCallback.resultErr, null)
                    } catch (e: java.lang.Exception) {
                        Logger.debug(">>>log", e.message)
                        mContext.runOnUiThread {
                            LoadingDialog2.dismiss()
                            mQuerySkuDetailCallBack?.onPurchaseResult(PurchaseCallback.resultErr, null)
                        }
                    }
                }
            }
        })
    }

    /**
     * content is an object holding a cloud_storage array and an optional popup_config. Every item
     * key is optional, and missing ones keep the SkuItem defaults.
     */
    fun getCloudProductListFromHistory(){
        ApiClient.getInstance().getEKENCloudServiceListFromHistory(mContext, mDevice!!.sn, object : ValueListener {
            override fun onValue(res: Int, data: Any?) {
                if (res == -1) {
                    mContext.runOnUiThread {
                        LoadingDialog2.dismiss()
                        mQuerySkuDetailCallBack?.onPurchaseResult(PurchaseCallback.resultErr, null)
                    }
                } else {
                    try {
                        val response = data as JSONObject

                        // In this loader the curr_service keys are required: a missing one throws,
                        // and the outer catch only logs it.
                        if (response.has("curr_service")) {
                            val jsonobject_currService = response.getJSONObject("curr_service")

                            currentPurchaseInfo = jsonobject_currService.getString("info")
                            isFree = jsonobject_currService.getInt("is_free")
                            leftDays = jsonobject_currService.getInt("left_days")
                            cycleDays = jsonobject_currService.getInt("cycle_days")
                            serviceDays = jsonobject_currService.getInt("service_days")
                            mQuerySkuDetailCallBack?.onCurrentSkuDetail(currentPurchaseInfo,isFree,leftDays,cycleDays,serviceDays)
                        }
                        mSkuDetailsFromServer.clear()
                        if (response.has("content")) {
                            val jsonobject_content = response.getJSONObject("content")
                            if(jsonobject_content.has("cloud_storage")){
                                val jsonarray = jsonobject_content.getJSONArray("cloud_storage")
                                for (i in 0 until jsonarray.length()) {
                                    val obj = jsonarray.get(i) as JSONObject
                                    val skuDetail = SkuItem()
                                    var hasInfoTitle = true
                                    try {
                                        val info = obj.getString("info")
                                        // Same newline split as the other loaders; when neither
                                        // the split nor the title and info keys give a value, the
                                        // SkuItem defaults remain.
                                        val infos = info.split("\n")
                                        if (infos.size > 1) {
                                            skuDetail.title = infos[0]
                                            skuDetail.info = infos[1]
                                        } else
                                            hasInfoTitle = false
                                    } catch (e: java.lang.Exception) {
                                        hasInfoTitle = false
                                    }
                                    if (!hasInfoTitle) {
                                        if(obj.has("title")){
                                            skuDetail.title = obj.getString("title")
                                        }
                                        if(obj.has("info")){
                                            skuDetail.info = obj.getString("info")
                                        }
                                    }

                                    if(obj.has("cycle_days")){
                                        skuDetail.cycleDays = obj.getInt("cycle_days")
                                    }

                                    if(obj.has("service_days")){
                                        skuDetail.serviceDuration = obj.getInt("service_days")
                                    }
                                    if(obj.has("os_pay_id")){
                                        skuDetail.osPayId = obj.getString("os_pay_id")
                                    }
                                    if(obj.has("price")){
                                        skuDetail.price  = obj.getString("price")
                                    }
                                    if(obj.has("is_subscribe")){
                                        skuDetail.setSubscribe(obj.getInt("is_subscribe"))
                                    }
                                    if(obj.has("hot")){
                                        skuDetail.hot = obj.getInt("hot")
                                    }
                                    if(obj.has("group")){
                                        skuDetail.group = obj.getInt("group")
                                    }
                                    if(obj.has("trial_days")){
                                        skuDetail.trialDays = obj.getInt("trial_days")
                                    }

                                    mSkuDetailsFromServer.add(skuDetail)
                                }
                            }

                            // interval and total default to 0 when missing. onStateChanged fires
                            // only when popup_config exists and always before
                            // onSkuDetailsFromServer.
                            if(jsonobject_content.has("popup_config")){
                                //拿到参数
                                val jsonobject_popup_config = jsonobject_content.getJSONObject("popup_config")
                                val interval = if(jsonobject_popup_config.has("interval"))jsonobject_popup_config.getInt("interval")  else 0
                                val total = if (jsonobject_popup_config.has("total")) jsonobject_popup_config.getInt("total") else 0
                                mQuerySkuDetailCallBack?.onStateChanged(interval,total)
                            }

                        }

                        mQuerySkuDetailCallBack?.onSkuDetailsFromServer(ArrayList(mSkuDetailsFromServer), true)
                        if (mSkuDetailsFromServer.size > 0) {
                            startCreateBillingClient()
                        }else{
                            mQuerySkuDetailCallBack?.onPurchaseResult(PurchaseCallback.resultErr, null)
                        }

                    } catch (e: java.lang.Exception) {
                        Logger.debug(">>>log", e.message)
                    }
                }
            }
        })
    }

    fun getCloudProductListFromDeviceItem(){
        // Uses the plan and the event stored on the device's expandItemClick. When its data is
        // null, no request is made and no callback fires.
        val expandItemClick = mDevice!!.expandItemClick
        val cloudDetail = expandItemClick.data
        cloudDetail?.let {
            ApiClient.getInstance()
                .getCloudSubSale(mContext, mDevice!!.sn,
                    cloudDetail.cloudProductId, cloudDetail.cycleDays, expandItemClick.event, object : ValueListener {
                        override fun onValue(res: Int, data: Any?) {
                            if (res == -1) {
                                mContext.runOnUiThread {
                                    LoadingDialog2.dismiss()
                                    mQuerySkuDetailCallBack?.onPurchaseResult(PurchaseCallback.resultErr, null)
                                }
                            } else {
                                try {
                                    val response = data as JSONObject
                                    // Every key here is optional, including those in curr_service,
                                    // which keep their previous values when absent.
                                    // currentPurchaseInfo must still have been set at some point
                                    // for onCurrentSkuDetail to read it.
                                    if (response.has("curr_service")) {
                                        val jsonobject_currService =
                                            response.getJSONObject("curr_service")

                                        if(jsonobject_currService.has("info")){
                                            currentPurchaseInfo = jsonobject_currService.getString("info")
                                        }
                                        if(jsonobject_currService.has("is_free")){
                                            isFree = jsonobject_currService.getInt("is_free")
                                        }

                                        if(jsonobject_currService.has("left_days")){
                                            leftDays = jsonobject_currService.getInt("left_days")
                                        }
                                        if(jsonobject_currService.has("cycle_days")){
                                            cycleDays = jsonobject_currService.getInt("cycle_days")
                                        }
                                        if(jsonobject_currService.has("service_days")){
                                            serviceDays = jsonobject_currService.getInt("service_days")
                                        }
                                        mQuerySkuDetailCallBack?.onCurrentSkuDetail(
                                            currentPurchaseInfo,
                                            isFree,
                                            leftDays,
                                            cycleDays,
                                            serviceDays
                                        )
                                    }
                                    mSkuDetailsFromServer.clear()
                                    if (response.has("content")) {
                                        val jsonarray = response.getJSONArray("content")
                                        for (i in 0 until jsonarray.length()) {
                                            val obj = jsonarray.get(i) as JSONObject
                                            val skuDetail = SkuItem()
                                            var hasInfoTitle = true
                                            try {
                                                // Without an info key the split is skipped, and
                                                // title and info fall back to their own optional
                                                // keys.
                                                if(obj.has("info")){
                                                    val info: String = obj.getString("info")
                                                    val infos  = info.split("\n")
                                                    if (infos.size > 1) {
                                                        skuDetail.title = infos[0]
                                                        skuDetail.info = infos[1]
                                                    } else {
                                                        hasInfoTitle = false
                                                    }
                                                }else{
                                                    hasInfoTitle = false
                                                }

                                            } catch (e: Exception) {
                                                hasInfoTitle = false
                                            }
                                            if (!hasInfoTitle) {
                                                if(obj.has("title")){
                                                    skuDetail.title = obj.getString("title")
                                                }
                                                if(obj.has("info")){
                                                    skuDetail.info = obj.getString("info")
                                                }

                                            }
                                            if(obj.has("cycle_days")){
                                                skuDetail.cycleDays = obj.getInt("cycle_days")
                                            }
                                            if(obj.has("service_days")){
                                                skuDetail.serviceDuration = obj.getInt("service_days")
                                            }
                                            if(obj.has("os_pay_id")){
                                                skuDetail.osPayId = obj.getString("os_pay_id")
                                            }
                                            if(obj.has("price")){
                                                skuDetail.price = obj.getString("price")
                                            }
                                            if(obj.has("is_subscribe")){
                                                skuDetail.setSubscribe(obj.getInt("is_subscribe"))
                                            }
                                            if(obj.has("hot")){
                                                skuDetail.hot = obj.getInt("hot")
                                            }
                                            if(obj.has("group")){
                                                skuDetail.group = obj.getInt("group")
                                            }
                                            if(obj.has("trial_days")){
                                                skuDetail.trialDays = obj.getInt("trial_days")
                                            }
                                            if(obj.has("price2")){
                                                skuDetail.price2 = obj.getString("price2")
                                            }
                                            if(obj.has("discount")){
                                                skuDetail.discount = obj.getInt("discount")
                                            }
                                            mSkuDetailsFromServer.add(skuDetail)

                                        }
                                    }
                                    mQuerySkuDetailCallBack?.onSkuDetailsFromServer(ArrayList(mSkuDetailsFromServer), true)
                                    // As in the other loaders, only a non-empty catalogue starts
                                    // the billing client; an empty one reports resultErr.
                                    if (mSkuDetailsFromServer.size > 0) {
                                        startCreateBillingClient()
                                    } else mQuerySkuDetailCallBack?.onPurchaseResult(
                                        PurchaseCallback.resultErr,
                                        null
                                    )
                                } catch (e: java.lang.Exception) {
                                    Logger.debug(">>>log", e.message)
                                }
                            }
                        }
                    })
            }
    }

    /**
     * Entry point for the full catalogue: stores the context and both listeners, then fetches. The
     * matching entry points below differ only in which loader they start.
     */
    fun startGetCloudServiceInfoFromServer(context: Activity,querySkuDetailCallBack: BillingListener,
                                           payResultCallBack: PurchaseCallback){
        mContext = context
        mQuerySkuDetailCallBack = querySkuDetailCallBack
        mPayResultCallBack = payResultCallBack
        getCloudProductListFromServer()
    }

    /**
     * The catalogue comes from the plan on the device's expandItemClick, so mDevice must already
     * carry it.
     */
    fun startGetCloudServiceFromDeviceItem(context: Activity,querySkuDetailCallBack: BillingListener,
                                           payResultCallBack: PurchaseCallback){
        mContext = context
        mQuerySkuDetailCallBack = querySkuDetailCallBack
        mPayResultCallBack = payResultCallBack
        getCloudProductListFromDeviceItem()
    }

    fun startGetCloudServiceInfoFromServerWithCond(context: Activity,mCloudStorage: CloudStorage,
                                                   querySkuDetailCallBack: BillingListener,
                                                   payResultCallBack: PurchaseCallback){
        mContext = context
        mQuerySkuDetailCallBack = querySkuDetailCallBack
        mPayResultCallBack = payResultCallBack
        // isOnline and mCloudStorage are stored before fetching, because the loader sends
        // mCloudStorage with the request.
        isOnline = true
        this.mCloudStorage = mCloudStorage
        getCloudProductListFromServerWithCond()
    }

    fun startGetCloudServiceInfoFromHistory(context: Activity,querySkuDetailCallBack: BillingListener,
                                            payResultCallBack: PurchaseCallback){
        mContext = context
        mQuerySkuDetailCallBack = querySkuDetailCallBack
        mPayResultCallBack = payResultCallBack
        getCloudProductListFromHistory()
    }

    /**
     * Skips the server and uses the caller's list as the catalogue. An empty list does nothing and
     * sends no callback.
     */
    fun startFromHistoricalVideos(context: Activity,mSkuDetailsFromServer:MutableList<SkuItem>, querySkuDetailCallBack: BillingListener,
                                  payResultCallBack: PurchaseCallback){
        mContext = context
        this.mSkuDetailsFromServer = mSkuDetailsFromServer
        mQuerySkuDetailCallBack = querySkuDetailCallBack
        mPayResultCallBack = payResultCallBack
        isOnline = false
        if(this.mSkuDetailsFromServer.size > 0) startCreateBillingClient()
    }

    /**
     * Each call builds a fresh listener and a fresh client, so purchase updates arrive only
     * through the newest pair.
     */
    fun startCreateBillingClient() {
        mPurchasesUpdatedListener = null
        mPurchasesUpdatedListener = PurchasesUpdatedListener { billingResult: BillingResult, list: List<Purchase>? ->
            var tip = "google有收到回调，状态值：" + billingResult.responseCode
            EUtils.writeCloudLogTxt(mContext, tip,mDevice!!.sn)
            // A purchase is handled only for OK with a list. USER_CANCELED sends resultUserCancel,
            // and every other case, including OK with a null list, sends resultErr. For example,
            // ITEM_ALREADY_OWNED (7) becomes resultErr.
            if (billingResult.responseCode== BillingClient.BillingResponseCode.OK && list != null) {
                val isHistoryActivity = ActivityStack.getInstance().topActivity is PurchaseOnlineActivity
                for (purchase in list) {
                    handlePurchase(purchase)
                }
            }else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                mPayResultCallBack.onResult(PurchaseCallback.resultUserCancel, null)
                EUtils.writeCloudLogTxt(mContext, "用户取消了,没支付",mDevice!!.sn)
            } else{
                mPayResultCallBack.onResult(PurchaseCallback.resultErr, null)
                EUtils.writeCloudLogTxt(mContext, "支付失败",mDevice!!.sn)
            }
        }
        mBillingClient = null
        mBillingClient = BillingClient.newBuilder(mContext)
            .enablePendingPurchases()
            .setListener(mPurchasesUpdatedListener!!)
            .build()
        mBillingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Setup OK sets the application-wide isBillingSupported flag. Off the plan
                    // page, findUnPurchaseSubs must run before querySubSList, because the query
                    // reads the mSkuForUseList that it fills. A setup failure or a disconnect
                    // reports resultErr, with no reconnect attempt.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        DoorbellApplication.isBillingSupported = true
                        // The BillingClient is ready. You can query purchases here.
                        if (isPlanPage) {
                            // The plan page asks for its own products (querySkuDetails).
                            mQuerySkuDetailCallBack?.onPurchaseResult(2, null)
                        } else {
                            findUnPurchaseSubs()
                            querySubSList()
                        }
                    } else {
                        mQuerySkuDetailCallBack?.onPurchaseResult(PurchaseCallback.resultErr, null)
                    }
                }
                override fun onBillingServiceDisconnected() {
                    mQuerySkuDetailCallBack?.onPurchaseResult(PurchaseCallback.resultErr, null)

                }
            })
    }

    /**
     * The plan page (PurchaseServiceH5Activity): connects to Google Play and reports ready (2) to
     * onPurchaseResult; the page then names its products through querySkuDetails.
     */
    fun init(context: Activity, querySkuDetailCallBack: BillingListener, payResultCallBack: PurchaseCallback) {
        // isPlanPage stays true for the life of this instance, since nothing in the class sets it
        // back; later catalogue loads on this instance therefore also report ready instead of
        // querying.
        mContext = context
        mQuerySkuDetailCallBack = querySkuDetailCallBack
        mPayResultCallBack = payResultCallBack
        isPlanPage = true
        startCreateBillingClient()
    }

    /**
     * The plan page's product ids (separated by "," or "*"), asked of Google Play once ready; the
     * answer goes to onSkuListLoaded.
     */
    fun querySkuDetails(ids: String) {
        // Example: "sub_a, sub_b*sub_c" yields sub_a, sub_b and sub_c after trimming, and blank
        // pieces such as the middle of "a,,b" are skipped. The client must already exist, since
        // querySubSList dereferences it with !!.
        mSkuForUseList.clear()
        for (id in ids.split(",", "*")) {
            if (id.isNotBlank()) mSkuForUseList.add(SkuItem().apply { osPayId = id.trim() })
        }
        querySubSList()
    }

    /** The plan page has its products: a payment dialog still up closes. */
    fun finishQuery() {
        ExitPromptDialog.dismiss()
    }

    /**
     * Ends the connection and drops the client, the listener and the device. The catalogue lists,
     * count and the listeners stay, and methods that use mBillingClient!! or mDevice!! throw until
     * a start method runs again.
     */
    fun release() {
        if (mBillingClient != null) mBillingClient!!.endConnection()
        mBillingClient = null
        mPurchasesUpdatedListener = null
        mDevice = null
    }

    /**
     * Produces one entry per device that has a valid LAST_START_PURCHASE_INFO_NEW_<sn> record.
     * Devices without one are skipped, so the result can be shorter than devices or empty.
     * Malformed JSON throws from getNewUnconfirmedOrder.
     */
    fun getUnconfirmedOrderList(context: Activity, devices: List<Device>): List<UnconfirmedOrder> {
        var unconfirmedOrderList = mutableListOf<UnconfirmedOrder>()
        if(devices.size>0){
            for( i in 0 until devices.size){
                val unconfirmedOrder = getNewUnconfirmedOrder(context,devices[i].sn)
                unconfirmedOrder?.let {
                    unconfirmedOrderList.add(unconfirmedOrder)
                }
            }
        }
        return unconfirmedOrderList
    }
//获取按压的未确认信息
    fun getPressUnconfirmedOrderList(context: Activity, devices: List<Device>): List<UnconfirmedOrder> {
        // Same as getUnconfirmedOrderList, reading the per-device
        // LAST_PRESS_PURCHASE_INFO_NEW_<sn> records instead.
        var unconfirmedOrderList = mutableListOf<UnconfirmedOrder>()
        if(devices.size>0){
            for( i in 0 until devices.size){
                val unconfirmedOrder = getPressUnconfirmedOrder(context,devices[i].sn)
                unconfirmedOrder?.let {
                    unconfirmedOrderList.add(unconfirmedOrder)
                }
            }
        }
        return unconfirmedOrderList
    }

    /**
     * This record holds only deviceSN and sku; the other order fields stay at their defaults. The
     * deviceSN read from JSON shadows the parameter, so the returned order carries the stored
     * value. Empty fields give null, and a missing key throws JSONException.
     */
    fun getNewUnconfirmedOrder(context: Activity, deviceSN: String): UnconfirmedOrder? {
        val unconfirmedOrder = UnconfirmedOrder()
        val unconfirmedOrderJson = PrefsUtil.getString(context, "LAST_START_PURCHASE_INFO_NEW_" +deviceSN, "")
        if(!TextUtils.isEmpty(unconfirmedOrderJson)){
            val unconfirmedOrderJsonObj = JSONObject(unconfirmedOrderJson)
            val deviceSN = unconfirmedOrderJsonObj.getString("deviceSN")
            val sku = unconfirmedOrderJsonObj.getString("sku")
            if (TextUtils.isEmpty(deviceSN) || TextUtils.isEmpty(sku)
            ) return null
            unconfirmedOrder.setDeviceSN(deviceSN)
            unconfirmedOrder.setSku(sku)
            return unconfirmedOrder
        }
        return null
    }


//获取按压的未确认信息
    fun getPressUnconfirmedOrder(context: Activity, deviceSN: String): UnconfirmedOrder? {
        // Same as getNewUnconfirmedOrder, for the press record of this device.
        val unconfirmedOrder = UnconfirmedOrder()
        val unconfirmedOrderJson = PrefsUtil.getString(context, "LAST_PRESS_PURCHASE_INFO_NEW_" +deviceSN, "")
        if(!TextUtils.isEmpty(unconfirmedOrderJson)){
            val unconfirmedOrderJsonObj = JSONObject(unconfirmedOrderJson)
            val deviceSN = unconfirmedOrderJsonObj.getString("deviceSN")
            val sku = unconfirmedOrderJsonObj.getString("sku")
            if (TextUtils.isEmpty(deviceSN) || TextUtils.isEmpty(sku)
            )return null
            unconfirmedOrder.setDeviceSN(deviceSN)
            unconfirmedOrder.setSku(sku)
            return unconfirmedOrder
        }
        return null
    }

    /**
     * Removes this device's start record, then the single CLIENT_UNCONFIRMED_ORDER, whichever
     * device that record was saved for.
     */
    fun removeUnconfirmedOrder(context: Activity,deviceSN: String){
        val unconfirmedOrderJson = PrefsUtil.getString(context, "LAST_START_PURCHASE_INFO_NEW_" +deviceSN, "")
        if(!TextUtils.isEmpty(unconfirmedOrderJson)){
            PrefsUtil.remove(context,"LAST_START_PURCHASE_INFO_NEW_" +deviceSN)
        }
        try {
            PrefsUtil.remove(context,"CLIENT_UNCONFIRMED_ORDER")
        } catch (e: Exception) {
        }
    }

    /**
     * Removes only this device's press record; CLIENT_UNCONFIRMED_ORDER is left as it is.
     */
    fun removePressUnconfirmedOrder(context: Activity,deviceSN: String){
        val unconfirmedOrderJson = PrefsUtil.getString(context, "LAST_PRESS_PURCHASE_INFO_NEW_" +deviceSN, "")
        if(!TextUtils.isEmpty(unconfirmedOrderJson)){
            PrefsUtil.remove(context,"LAST_PRESS_PURCHASE_INFO_NEW_" +deviceSN)
        }
    }
}
