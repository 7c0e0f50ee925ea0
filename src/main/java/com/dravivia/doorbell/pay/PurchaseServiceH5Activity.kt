/*
 * Hosts a web purchase page in a WebView and connects its JavaScript calls to a billing manager
 * for in-app subscription purchases. onCreate sets up two WebViews, assigns mDevice and calls
 * initData. initData reads the caller's extras, sets the global purchase source, raises per-user
 * visit counters and initializes BillingManager with two listeners. onCreate then builds the page
 * URL from the session token, the device and that purchase source. The page sends product ids
 * through send_data; they are queried once the billing listener has set purchaseReady, and the
 * loaded items are cached in skuDetailsList. click_subscribe finds an item by osPayId, and
 * purchaseSku buys it through the SkuDetails or the ProductDetails path, each saving the last
 * started purchase to preferences.
 */
package com.dravivia.doorbell.pay

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.activity.DeviceSettingActivity
import com.dravivia.doorbell.activity.Historical2VideosForPlayOnline
import com.dravivia.doorbell.activity.HistoricalVideosForPlayOnline
import com.dravivia.doorbell.activity.HistoricalVideosForPlayOnlineJs2
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.ToastUtil
import com.dravivia.onlinehelp.bean.CloudStorage
import com.dravivia.onlinehelp.views.CustomerServiceCenter

import app.base.ActivityStack
import app.base.AppPaths
import app.base.BaseActivity
import app.base.Logger
import app.base.PrefsUtil
import app.base.WifiUtils
import app.model.SkuItem
import app.model.CloudStoragePlan

import billing.BillingManager

import service.VideoServiceSubscribeManager

import java.util.Objects

import org.json.JSONObject

/**
 * When Google Play is available, onCreate casts the DEVICE_EXTRA parcelable to Device, so the
 * launching intent must carry it. initData and both purchase paths read mDevice.
 */
class PurchaseServiceH5Activity : BaseActivity() {

    // =========================================================
    // region FIELDS & PROPERTIES
    // =========================================================
    private val context: Context = this

    /** View cache used by getCachedView(). */
    private val viewCache = mutableMapOf<Int, View>()

    /** SKU items built from the trial details passed by the caller. */
    private val itemList = mutableListOf<SkuItem>()

    /** The Device object used across the purchase flow. */
    lateinit var mDevice: Device

    /** Cloud storage plan passed by the caller. */
    private var cloudStorage: CloudStorage? = null

    /** Google Play billing manager. */
    var purchaseHelper: BillingManager? = null
        /**
         * Stays null until initData runs with Google Play or billing support. The listeners and
         * sendPayIdsNow dereference it with !!, so they depend on initData having created it.
         */
        private set

    /** Extra flags from caller. */
    private var isDeviceItemPurchase: Boolean = false
    /**
     * Read from the GOOGLEADS extra. When true it overrides every other rule that chooses
     * purchaseSource.
     */
    private var isGoogleAds: Boolean = false

    /** Set once the billing manager reports that it is ready. */
    var purchaseReady: Boolean = false

    /** SKU items loaded by the billing manager, looked up by click_subscribe. */
    val skuDetailsList = mutableListOf<SkuItem>()

    /** Login username, used as prefix of the counters (fallback empty). */
    private var loginUsername: String = ""

    /** True if firstPrice string is null or empty. */
    private var firstPriceEmpty = true

    /** Shows the loading dialog for status 0 and hides it for any other status. */
    private val purchaseListener = object : BillingManager.PurchaseCallback {
        // The dialog is always changed on the UI thread, whatever thread the billing manager calls
        // from. data is ignored, and any exception from posting is swallowed.
        override fun onResult(flags: Int, data: Objects?) {
            try {
                runOnUiThread {
                    if (flags == 0) LoadingDialog2.showCancelable(this@PurchaseServiceH5Activity, true)
                    else LoadingDialog2.dismiss()
                }
            } catch (_: Exception) { }
        }
    }

    /** Events from the billing manager. */
    private val callbackListener = object : BillingManager.BillingListener {

        // Only flags 2 and 100 are handled; every other value is ignored. Flag 2 lets
        // sendPayIdsNow and send_data query product details at once instead of rescheduling.
        override fun onPurchaseResult(flags: Int, data: List<SkuItem>?) {
            try {
               runOnUiThread {
                    when (flags) {
                        // ReadyToShow
                        2 -> {
                            // The dialog shown at the start of initData is dismissed here, once
                            // billing is ready.
                            purchaseReady = true
                            LoadingDialog2.dismiss()
                        }

                        // OnFinishActivity
                        100 -> {
                            // Each related screen is closed by class through ActivityStack before
                            // this activity finishes, so none of them stays on the stack beneath
                            // it.
                            ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnlineJs2::class.java)
                            ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnline::class.java)
                            ActivityStack.getInstance().finishActivity(Historical2VideosForPlayOnline::class.java)
                            ActivityStack.getInstance().finishActivity(CustomerServiceCenter::class.java)
                            ActivityStack.getInstance().finishActivity(DeviceSettingActivity::class.java)
                            finish()
                        }
                    }
                }
            } catch (e: Exception) { }
        }

        // This screen does not use these three callbacks; they are empty because the interface
        // requires them.
        override fun onCurrentSkuDetail(skuName: String, p1: Int, p2: Int, p3: Int, p4: Int) { }

        override fun onSkuDetailsFromServer(items: List<SkuItem>, status: Boolean) { }

        override fun onStateChanged(errCode: Int, extra: Int) { }

        // Receives the result of querySkuDetails. The cache is cleared on every call, so a status
        // other than 0 or a null list leaves skuDetailsList empty. click_subscribe then shows the
        // socket_tip_02 toast.
        override fun onSkuListLoaded(status: Int, skuDetails: List<SkuItem>?) {
            // hide loading dialog
            runOnUiThread { LoadingDialog2.dismiss() }
            purchaseHelper!!.finishQuery()

            // cache returned skus for js callbacks
            skuDetailsList.clear()
            if (status == 0 && skuDetails != null) {
                try { skuDetailsList.addAll(skuDetails) } catch (_: Exception) { }
            }
        }
    }

    /**
     * Resolved through getCachedView on each access. If the layout has no web_view, getCachedView
     * returns null and the cast to a non-null WebView throws.
     */
    private val webView: WebView
        get() = getCachedView(R.id.web_view) as WebView

    private val progressBar: ProgressBar
        get() = getCachedView(R.id.progressBar) as ProgressBar

    /**
     * A view is looked up with findViewById until it is found, then served from the map. A missing
     * id is not stored, so it is looked up again on every call.
     */
    private fun getCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            // avoid caching nulls
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    // endregion

    fun sendPayIds(ids: String) {
        // Together with delaySendPayIds and sendPayIdsNow this forms a polling loop. Every 1000 ms
        // it checks purchaseReady and either queries the ids or schedules another check. For
        // example, if billing becomes ready after 2.5 s, the query runs at about the third check.
        runOnUiThread { // prepare ids on UI before scheduling
            delaySendPayIds(ids)
        }
    }

    private fun delaySendPayIds(ids: String) {
        // The no-argument Handler binds to the looper of the current thread. Since this always
        // runs inside runOnUiThread, the delayed check runs on the main thread.
        Handler().postDelayed({
            sendPayIdsNow(ids)
        }, 1000)
    }

    private fun sendPayIdsNow(ids: String) {
        if (purchaseReady) purchaseHelper!!.querySkuDetails(ids)
        else sendPayIds(ids)    /* retry */
    }

    /**
     * An item that has SkuDetails uses that path even if it also carries ProductDetails. An item
     * with neither shows socket_tip_02.
     */
    fun purchaseSku(mSkuDetail: SkuItem) {
        val skuDetails = mSkuDetail.skuDetails
        if (skuDetails != null) {
            purchaseWithSkuDetails(skuDetails)
        } else  if (mSkuDetail.productDetails != null) {
            purchaseWithProductDetails(mSkuDetail.productDetails)
        } else {
            ToastUtil.show(this, R.string.socket_tip_02, Toast.LENGTH_LONG)
        }
    }

    /**
     * Keeps the font scale at 1 on newer SDKs.
     *
     * @param newBase The base context.
     */
    override fun attachBaseContext(newBase: Context) {
        // Above API 24 the font scale is forced to 1 through a configuration context. getResources
        // does the same at or below API 24, so together they cover both ranges. For example, a
        // system font scale of 1.3 is rendered at 1.0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            val configuration = newBase.resources.configuration
            configuration.fontScale = 1f
            super.attachBaseContext(newBase.createConfigurationContext(configuration))
        } else super.attachBaseContext(newBase)
    }

    /**
     * Does nothing unless Google Play is available or billing is supported, and then
     * purchaseHelper stays null. It passes mDevice to the billing manager, so mDevice must be
     * assigned first; onCreate does that just before the call.
     */
    fun initData() {

        if (DoorbellApplication.isGooglePlayAvailable || DoorbellApplication.isBillingSupported) {

            // cache for username from preferences
            loginUsername = PrefsUtil.getString(this, "login_username", "")
            // Dismissed by the ready flag 2, by onSkuListLoaded, or by any purchase callback
            // status other than 0.
            LoadingDialog2.showCancelable(this@PurchaseServiceH5Activity, true)

            val fromActivity: Boolean = intent.getBooleanExtra("FROMACTIVITY", false)

            // build SKU items from the trial details passed by the caller
            if (intent.hasExtra("SKU_TRIAL_DETAILS_FROM_SERVER")) {
                // Each CloudStoragePlan is copied field by field into a new SkuItem with no
                // SkuDetails or ProductDetails. Within this class, only the size of itemList is
                // read, when purchaseSource is chosen.
                val skuTrialDetailsFromServer = intent.getParcelableArrayListExtra<CloudStoragePlan>("SKU_TRIAL_DETAILS_FROM_SERVER")!!

                if (skuTrialDetailsFromServer != null && skuTrialDetailsFromServer.size > 0) {
                    val size = skuTrialDetailsFromServer.size
                    for (i in 0 until size) {
                        val skuItem = SkuItem()
                        skuItem.title = skuTrialDetailsFromServer[i].title
                        skuItem.osPayId = skuTrialDetailsFromServer[i].osPayId
                        skuItem.cycleDays = skuTrialDetailsFromServer[i].cycleDays
                        skuItem.price = skuTrialDetailsFromServer[i].price
                        skuItem.price2 = skuTrialDetailsFromServer[i].price2
                        skuItem.currency = skuTrialDetailsFromServer[i].currency
                        skuItem.info = skuTrialDetailsFromServer[i].info
                        skuItem.trialDays = skuTrialDetailsFromServer[i].trialDays
                        skuItem.serviceDays = skuTrialDetailsFromServer[i].serviceDays
                        skuItem.deviceCount = skuTrialDetailsFromServer[i].deviceCount
                        skuItem.hot = skuTrialDetailsFromServer[i].hot
                        skuItem.event = skuTrialDetailsFromServer[i].event
                        skuItem.productType = skuTrialDetailsFromServer[i].productType
                        itemList.add(skuItem)
                    }
                }

                Logger.debug(">>>", ">>>:" + skuTrialDetailsFromServer.size)
            }

            if (intent.hasExtra("cloudStorage")) {
                cloudStorage = intent.getParcelableExtra<Parcelable>("cloudStorage") as CloudStorage
            }
            // True when no plan was passed, when firstPrice is null, or when it is empty. It is
            // computed before the price extra below can change the plan.
            firstPriceEmpty = cloudStorage?.firstPrice?.isEmpty() ?: true

            if (intent.hasExtra("price")) {
                // The price extra replaces the plan's price only when a plan was passed. With no
                // cloudStorage the ?. call skips the assignment.
                cloudStorage?.price = intent.getStringExtra("price")
            }

            isDeviceItemPurchase = intent.getBooleanExtra("DEVICE_ITEM_PURCHASE", false)
            isGoogleAds = intent.getBooleanExtra("GOOGLEADS", false)

            // google bill manager helper
            purchaseHelper = BillingManager()

            purchaseHelper!!.setDevice(mDevice)
            // Precedence: GOOGLEADS gives 6, then a cloud plan gives 1, then trial items or
            // FROMACTIVITY give 2, then DEVICE_ITEM_PURCHASE gives 4. If none applies, the global
            // keeps its previous value. For example, a cloud plan together with
            // DEVICE_ITEM_PURCHASE yields 1.
            if (isGoogleAds) {
                DoorbellApplication.purchaseSource = 6
            } else {
                if (cloudStorage != null) {
                    DoorbellApplication.purchaseSource = 1
                } else if (itemList.size > 0 || fromActivity) {
                    DoorbellApplication.purchaseSource = 2
                } else if (isDeviceItemPurchase) {
                    DoorbellApplication.purchaseSource = 4
                }
            }

            // Visits are counted per login username under separate keys for device-item and
            // history entry, and the new value is also published globally. For example, a stored 4
            // is saved and published as 5.
            if (isDeviceItemPurchase) {
                var itemInPageCount: Int = PrefsUtil.getInt(this, loginUsername + "_ItemInPageCount", 0)
                //累计商品列表页次数
                itemInPageCount += 1
                PrefsUtil.putInt(this, loginUsername + "_ItemInPageCount", itemInPageCount)
                DoorbellApplication.itemInPageCount = itemInPageCount
            } else {
                var itemInPageCount: Int = PrefsUtil.getInt(this, loginUsername + "_HistoryInPageCount", 0)
                //累计商品列表页次数
                itemInPageCount += 1
                PrefsUtil.putInt(this, loginUsername + "_HistoryInPageCount", itemInPageCount)
                PrefsUtil.putInt(this, loginUsername + "_HistoryInPageCount", itemInPageCount)
                DoorbellApplication.historyInPageCount = itemInPageCount
            }
            // Runs last, so billing initialization starts only after purchaseHelper exists and has
            // the device.
            registerCallbacks()
        }
    }

    /**
     * When initData did not create purchaseHelper, the ?. call skips init, so purchaseReady never
     * becomes true.
     */
    fun registerCallbacks() {
        purchaseHelper?.init(this, callbackListener, purchaseListener)
    }

    /**
     * Starts the purchase of a SkuDetails product and stores the purchase info.
     *
     * @param mSkuDetail the product to buy
     */
    fun purchaseWithSkuDetails(mSkuDetail: SkuDetails) {

        // A device with subscriptionStatus 1 and a non-empty subscriptionID gets the
        // top_cloud_upgrade toast instead of a purchase.
        if (mDevice != null && mDevice.subscriptionStatus == 1 && !TextUtils.isEmpty(mDevice.subscriptionID)) {
            ToastUtil.show(this, R.string.top_cloud_upgrade, Toast.LENGTH_LONG)
        } else {
            if (purchaseHelper != null) {
                try {
                    // The formatted price is split into a numeric part and a non-numeric part,
                    // both stored globally. If this throws, the previous global values stay and
                    // are still sent and saved below.
                    var currentSkuDetailsPrice= mSkuDetail.price
                    DoorbellApplication.gPrice = WifiUtils.normalizeNumber(currentSkuDetailsPrice).toString()
                    DoorbellApplication.charPrice = WifiUtils.removeNumbers(currentSkuDetailsPrice).toString()
                } catch (_: Exception) {}

                // Set before launching the purchase.
                DoorbellApplication.isPurchasing = true
                Logger.info("JJJJJJJ", "source：" + DoorbellApplication.purchaseSource + "    gPrice:" + DoorbellApplication.gPrice + "    charPrice:" + DoorbellApplication.charPrice)
                // The billing manager receives the purchase source and both price parts along with
                // the product.
                purchaseHelper!!.launchSkuPurchase(this, mSkuDetail, DoorbellApplication.purchaseSource, DoorbellApplication.gPrice, DoorbellApplication.charPrice)

                // remember the last started purchase
                val last_start_purchase_obj = JSONObject()
                // The record is keyed by device serial. The same JSON is written under both the
                // LAST_START and LAST_PRESS keys, replacing any earlier record for this device.
                last_start_purchase_obj.put("deviceSN", mDevice.sn)
                last_start_purchase_obj.put("sku", mSkuDetail.sku)
                last_start_purchase_obj.put("charPrice", DoorbellApplication.charPrice)
                last_start_purchase_obj.put("price", DoorbellApplication.gPrice)
                last_start_purchase_obj.put("source", DoorbellApplication.purchaseSource)
                PrefsUtil.putString(this, "LAST_START_PURCHASE_INFO_NEW_" + mDevice.sn, last_start_purchase_obj.toString());
                PrefsUtil.putString(this, "LAST_PRESS_PURCHASE_INFO_NEW_" + mDevice.sn, last_start_purchase_obj.toString());

                // Purchase clicks are counted per username, split the same way as the visit
                // counters in initData. For example, a stored 2 becomes 3.
                if (isDeviceItemPurchase) {
                    var clickCount: Int = PrefsUtil.getInt(this, loginUsername + "_ItemClickCount", 0)
                    clickCount += 1
                    PrefsUtil.putInt(this, loginUsername + "_ItemClickCount", clickCount)
                    DoorbellApplication.itemClickCount = clickCount
                } else {
                    var clickCount: Int = PrefsUtil.getInt(this, loginUsername + "_HistoryClickCount", 0)
                    clickCount += 1
                    PrefsUtil.putInt(this, loginUsername + "_HistoryClickCount", clickCount)
                    DoorbellApplication.historyClickCount = clickCount
                }
            }
        }
    }

    /**
     * At or below API 24, every call rewrites the font scale on the returned resources before
     * returning them. Above that version, attachBaseContext has already fixed it.
     */
    override fun getResources(): Resources? {
        val res = super.getResources()
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val config: Configuration = res.configuration
            config.fontScale = 1f
            res.updateConfiguration(config, res.displayMetrics)
        }
        return res
    }

    /**
     * Starts the purchase of a ProductDetails product and stores the purchase info.
     *
     * @param mProductDetails the product to buy
     */
    fun purchaseWithProductDetails(mProductDetails: ProductDetails?) {
        if (mDevice != null && mDevice.subscriptionStatus == 1 && !TextUtils.isEmpty(mDevice.subscriptionID)) {
            ToastUtil.show(this, R.string.top_cloud_upgrade, Toast.LENGTH_LONG)
        } else {
            if (purchaseHelper != null) {
                try {
                    // With more than one subscription offer the second offer is used, otherwise
                    // the first. Within that offer, the second pricing phase is used if there is
                    // one, otherwise the first. For example, offers [A, B] where B has phases [p0,
                    // p1] give p1's formattedPrice. Any null along this path throws inside the try
                    // and leaves the previous global prices in place.
                    var currentSkuDetailsPrice = if (mProductDetails!!.subscriptionOfferDetails?.size!! > 1) {
                        if (mProductDetails.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList.size > 1) mProductDetails.subscriptionOfferDetails!!
                            .get(1).pricingPhases.pricingPhaseList
                            .get(1).formattedPrice
                        else mProductDetails.subscriptionOfferDetails!!.get(1).pricingPhases.pricingPhaseList
                            .get(0).formattedPrice
                    } else {
                        if (mProductDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.size > 1) mProductDetails.subscriptionOfferDetails!!.get(0)
                            .pricingPhases.pricingPhaseList[1].formattedPrice
                        else mProductDetails.subscriptionOfferDetails!!.get(0).pricingPhases.pricingPhaseList[0].formattedPrice
                    }
                    DoorbellApplication.gPrice = WifiUtils.normalizeNumber(currentSkuDetailsPrice).toString()
                    DoorbellApplication.charPrice = WifiUtils.removeNumbers(currentSkuDetailsPrice).toString()
                } catch (_: Exception) { }

                Logger.info(
                    "JJJJJJJ",
                    "source：" + DoorbellApplication.purchaseSource + "    gPrice:" + DoorbellApplication.gPrice + "    charPrice:" + DoorbellApplication.charPrice
                )

                DoorbellApplication.isPurchasing = true
                // Uses the same source and price globals as the SkuDetails path, so both paths
                // record purchases in the same way.
                purchaseHelper!!.launchProductPurchase(
                    this,
                    mProductDetails,
                    DoorbellApplication.purchaseSource,
                    DoorbellApplication.gPrice,
                    DoorbellApplication.charPrice
                )

                // remember the last started purchase
                val last_start_purchase_obj = JSONObject()
                last_start_purchase_obj.put("deviceSN", mDevice.sn)
                // The ProductDetails product id fills the same sku field that the SkuDetails path
                // fills, so both paths save records of one shape.
                last_start_purchase_obj.put("sku", mProductDetails!!.productId)
                last_start_purchase_obj.put(
                    "charPrice",
                    DoorbellApplication.charPrice
                )
                last_start_purchase_obj.put("price", DoorbellApplication.gPrice)
                last_start_purchase_obj.put("source", DoorbellApplication.purchaseSource)
                PrefsUtil.putString(
                    this,
                    "LAST_START_PURCHASE_INFO_NEW_" + mDevice.sn,
                    last_start_purchase_obj.toString()
                )
                PrefsUtil.putString(
                    this,
                    "LAST_PRESS_PURCHASE_INFO_NEW_" + mDevice.sn,
                    last_start_purchase_obj.toString()
                )
                // ++clickCount increments before both the store and the global assignment. For
                // example, a stored 2 is saved and published as 3.
                if (isDeviceItemPurchase) {
                    var clickCount = PrefsUtil.getInt(this, "${loginUsername}_ItemClickCount", 0)
                    PrefsUtil.putInt(this, "${loginUsername}_ItemClickCount", ++clickCount)

                    DoorbellApplication.itemClickCount = clickCount
                } else {
                    var clickCount = PrefsUtil.getInt(this, "${loginUsername}_HistoryClickCount", 0)
                    PrefsUtil.putInt(this, "${loginUsername}_HistoryClickCount", ++clickCount)

                    DoorbellApplication.historyClickCount = clickCount
                }
            }
        }
    }

    /**
     * Order matters here. The layout must be set before the cached view getters run, and mDevice
     * must be assigned before initData. initData must run before the URL is built, because it sets
     * purchaseSource, which the URL carries as type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // set status bar background color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the status bar is set to the screen's own color.
            window.statusBarColor = resources!!.getColor(R.color.colorStatusBar2)
        }

        setContentView(R.layout.activity_service_artical_purchase)
        // Marks the window secure, so its content is left out of screenshots and is not shown on
        // non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // Without Google Play only the notice view is shown. The activity is not added to
        // ActivityStack, initData never runs and purchaseHelper stays null.
        if (!DoorbellApplication.isGooglePlayAvailable) {
            findViewById<RelativeLayout>(R.id.no_google_play_service_views).visibility = View.VISIBLE
            return
        }
        // Registered so that finishActivity calls by class, from JsBridge or from the listener,
        // can reach this instance.
        ActivityStack.getInstance().addActivity(this)

        VideoServiceSubscribeManager.init(this)

        val settings = webView.settings
        settings.setDatabaseEnabled(true)
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true
        settings.defaultTextEncodingName = "utf-8"
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE // do not use the cache
        settings.setRenderPriority(  WebSettings.RenderPriority.HIGH )

        // keep navigation inside this WebView
        webView.webViewClient = SafeWebViewClient()
        // show load progress
        webView.webChromeClient = object : WebChromeClient() {
            // Below 100 the bar is shown and updated. At 100 it is hidden, and the placeholder
            // WebView is hidden 300 ms later.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress >= 100) {
                    progressBar.visibility = View.GONE
                    // hide the placeholder page shortly after loading completes
                    Handler(Looper.getMainLooper()).postDelayed({
                        findViewById<WebView>(R.id.placeholderWebview).visibility = View.GONE
                    }, 300)

                } else {
                    if (progressBar.visibility == View.GONE) {
                        progressBar.visibility = View.VISIBLE
                    }
                    progressBar.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        }
        // Exposes JsBridge to page scripts as the global object android. Only methods marked
        // @JavascriptInterface can be called, and they run on a WebView background thread, which
        // is why send_data and click_subscribe post to the UI thread.
        webView.addJavascriptInterface(JsBridge(), "android");
        settings.javaScriptEnabled = true

        var allSubscriptionID = ""
        val mSessionId = PrefsUtil.getString(this,"session_id", "");

        // family plan purchase
        val fromFamily = intent.getBooleanExtra("DEVICE_FARMILY_PURCHASE", false)

        //折扣js购买
        val djPurchase = intent.getBooleanExtra("DEVICE_DISCOUNT_PURCHASE", false)
        val djPurchaseUrl = intent.getStringExtra("DEVICE_DISCOUNT_PURCHASE_URL")

        this.mDevice = intent.getParcelableExtra<Parcelable>("DEVICE_EXTRA") as Device
        // prepare data from caller intent
        initData()
        // Every non-empty subscriptionID in the global device list is joined with '*'. For
        // example, ids a, an empty one and b give a*b. A null or empty list leaves the value as
        // initialized.
        if (DoorbellApplication.deviceList != null && DoorbellApplication.deviceList.size > 0) {
            val size = DoorbellApplication.deviceList.size
            var countGk = 0
            for (i in 0 until size) {
                val subscriptionID = DoorbellApplication.deviceList[i].subscriptionID
                if (!TextUtils.isEmpty(subscriptionID)) {
                    if (countGk == 0) {
                        allSubscriptionID = subscriptionID
                    } else {
                        allSubscriptionID = "$allSubscriptionID*$subscriptionID"
                    }
                    countGk++
                }
            }
        }
        var cloudProductId = ""
        var cycleDays = 0
        var event = 0
        // Unless the device carries expandItemClick with data, cloudProductId stays "" and
        // cycleDays and event stay 0. Note that event comes from expandItemClick itself, not from
        // its data.
        if (mDevice.expandItemClick != null) {
            if (mDevice.expandItemClick.data != null) {
                cloudProductId = mDevice.expandItemClick.data.cloudProductId
                cycleDays = mDevice.expandItemClick.data.cycleDays
                event = mDevice.expandItemClick.event
            }
        }

        // Same settings as the main WebView, except that JavaScript is not enabled and no bridge
        // is added.
        findViewById<WebView>(R.id.placeholderWebview).settings.setDatabaseEnabled(true)
        findViewById<WebView>(R.id.placeholderWebview).settings.setUseWideViewPort(true)
        findViewById<WebView>(R.id.placeholderWebview).settings.setLoadWithOverviewMode(true)
        findViewById<WebView>(R.id.placeholderWebview).settings.setJavaScriptCanOpenWindowsAutomatically(true)
        findViewById<WebView>(R.id.placeholderWebview).settings.setLoadsImagesAutomatically(true)
        findViewById<WebView>(R.id.placeholderWebview).settings.setDefaultTextEncodingName("utf-8")
        findViewById<WebView>(R.id.placeholderWebview).settings.setDomStorageEnabled(true)
        findViewById<WebView>(R.id.placeholderWebview).settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        findViewById<WebView>(R.id.placeholderWebview).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // The placeholder loads the family page or the standard page only for non-discount
        // purchases. For a discount purchase it loads nothing.
        if (!djPurchase) {
            findViewById<WebView>(R.id.placeholderWebview).loadUrl(if (fromFamily) AppPaths.H5_FAMILY_URL else AppPaths.H5_URL)
        }

        // type carries the purchaseSource chosen in initData, and sub_id carries the joined
        // subscription ids.
        var strUl = AppPaths.H5_NEW_URL_THREE + "token=" + mSessionId + "&device_sn=" + mDevice.sn + "&cloud_product_id=" + cloudProductId + "&cycle_days=" + cycleDays +"&event=" + event + "&is_test=0&lang=" + WifiUtils.getLanguageCode() + "&app_name=" + DoorbellApplication.appName + "&os=2&type=" + DoorbellApplication.purchaseSource + "&sub_id=" + allSubscriptionID
        // A family purchase adds cloud_type=1 and takes precedence over a discount purchase. A
        // discount purchase replaces the whole URL with the caller's DEVICE_DISCOUNT_PURCHASE_URL,
        // and toString turns a missing extra into the text null.
        if (fromFamily) {
            strUl = AppPaths.H5_NEW_URL_THREE + "token=" + mSessionId + "&device_sn=" + mDevice.sn + "&cloud_product_id=" + cloudProductId + "&cycle_days=" + cycleDays + "&event=" + event + "&is_test=0&cloud_type=1&lang=" + WifiUtils.getLanguageCode() + "&app_name=" + DoorbellApplication.appName + "&os=2&type=" + DoorbellApplication.purchaseSource + "&sub_id=" + allSubscriptionID
        } else {
            if (djPurchase) {
                strUl = djPurchaseUrl.toString()
            }
        }

        // keep the session token out of the log
        Logger.info("JJJJJJJ", if (TextUtils.isEmpty(mSessionId)) strUl else strUl.replace(mSessionId, "***"))
        /** Finally, start loading! */
        webView.loadUrl(strUl)
    }

    /**
     * When purchaseHelper is null because initData did not create it, the !! throws inside the try
     * and release is skipped.
     */
    override fun onDestroy() {
        super.onDestroy()

        try {

            purchaseHelper!!.release()

        } catch (_: Exception) { }
    }

    /**
     * Back always calls the page's clickBack() first. If the WebView has history it goes back one
     * page, otherwise the activity finishes. In both cases the key is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.loadUrl("javascript:clickBack()")
                webView.goBack()
                return true
            }
            webView.loadUrl("javascript:clickBack()")
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
    }

    inner class JsBridge {
        @JavascriptInterface
        fun finishActivity() {
            // Closes by class through ActivityStack, which reaches this instance only if onCreate
            // registered it.
            ActivityStack.getInstance().finishActivity(PurchaseServiceH5Activity::class.java)
        }

        /**
         * An empty id string shows socket_tip_02. Otherwise the ids are queried at once when
         * billing is ready, or handed to the one-second polling loop. The results arrive in
         * onSkuListLoaded.
         */
        @JavascriptInterface
        fun send_data(os_pay_ids: String) = runOnUiThread {

            if (os_pay_ids.length > 0) {
                if (purchaseReady) purchaseHelper!!.querySkuDetails(os_pay_ids)
                else sendPayIds(os_pay_ids)
            } else {
                ToastUtil.show(this@PurchaseServiceH5Activity, R.string.socket_tip_02, Toast.LENGTH_LONG)
            }

        }

        /**
         * Finishes directly, without going through ActivityStack as finishActivity does.
         */
        @JavascriptInterface
        fun click_close() {
            finish()
        }

        /**
         * Compares os_pay_id with the osPayId of each cached item and buys only the first match.
         * No match does nothing, and an empty cache shows socket_tip_02.
         */
        @JavascriptInterface
        fun click_subscribe(os_pay_id: String) = runOnUiThread {
            Logger.info("JJJJJJJ click_subscribe", os_pay_id)

            if (skuDetailsList != null && skuDetailsList.size > 0) {

                val mSkuDetails = skuDetailsList
                val size = mSkuDetails.size

                for (i in 0 until size) {

                    // start the purchase of the first matching item
                    if (mSkuDetails[i].osPayId.equals(os_pay_id)) {

                        purchaseSku(mSkuDetails[i])

                        break
                    }
                }

            } else {
                ToastUtil.show(this@PurchaseServiceH5Activity, R.string.socket_tip_02, Toast.LENGTH_LONG)
            }
        }
    }

    /**
     * Returning true after loading the URL itself means every navigation the WebView asks about is
     * loaded in place, rather than in another app.
     */
    class SafeWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

            if (view != null && url != null) {
                view.loadUrl(url)
            }
            return true
        }
    }

}
