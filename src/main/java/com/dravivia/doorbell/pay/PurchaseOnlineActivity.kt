/*
 * Shows cloud-storage subscription plans for one device and starts the chosen purchase, either
 * through the Google Play Billing library or, in local pay mode, through a pay-result broadcast.
 * onCreate picks one of three layouts from the intent flags. initData then builds a BillingManager
 * and picks one of four loading paths, each of which reports back through the shared
 * billingListener. The listener fills skuDetailList, and a renderer binds one to three plan cards:
 * showPlansWithMargin with bindPlanPrices when the first price is missing, otherwise
 * showPlansByCount with bindPlanDetails. Card clicks go through purchaseSku or the two purchase*
 * methods, which store the purchase details, launch billing and count clicks per user.
 */
package com.dravivia.doorbell.pay

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import app.base.ActivityStack
import app.base.BaseActivity
import app.base.Logger
import app.base.PrefsUtil
import app.base.ScreenUtils
import app.base.WifiUtils
import billing.BillingManager
import app.model.CloudStoragePlan
import app.model.SkuItem
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.activity.DeviceSettingActivity
import com.dravivia.doorbell.activity.HistoricalVideosForPlayOnline
import com.dravivia.doorbell.activity.HistoricalVideosForPlayOnlineJs2
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.LoadingDialog2
import com.dravivia.doorbell.widget.ToastUtil
import com.dravivia.onlinehelp.bean.CloudStorage
import com.dravivia.onlinehelp.views.CustomerServiceCenter
import kotlin.random.Random
import org.json.JSONObject
import java.util.Objects

/**
 * Expects DEVICE_EXTRA in the intent. initData force-unwraps it, so the screen cannot start
 * without a device.
 */
class PurchaseOnlineActivity : BaseActivity() {

    /**
     * Assigned as the first step of initData. The purchase methods read its sn, subscriptionStatus
     * and subscriptionID, and onDestroy and onStop read it as well.
     */
    lateinit var device: Device

    /**
     * Stays null when initData returns early at the Google Play check. Code here either
     * null-checks it or uses a safe call, except inside billingListener, which is only handed over
     * after assignment.
     */
    var billingHelper: BillingManager? = null
        private set

    private var cloudStorage: CloudStorage? = null


    /**
     * Comes from DEVICE_ITEM_PURCHASE. It selects the device-item loading path (source 4) and
     * decides whether the Item or the History per-user counters are incremented.
     */
    private var itemPurchase = false
    /**
     * Comes from DEVICE_FARMILY_PURCHASE. It picks layout 2 in onCreate, skips the card visibility
     * toggles in the one- and two-card layouts, and makes bindPlanPrices show the daily price per
     * member.
     */
    private var familyPurchase = false
    /**
     * Copied from DoorbellApplication.localPayMode only on the trial path. When true, the plans
     * come straight from trialSkuList, the pay receiver is registered, and purchaseSku routes
     * clicks to onSkuSelected instead of a billing launch.
     */
    private var localMode = false

    /**
     * Plans copied from the SKU_TRIAL_DETAILS_FROM_SERVER extra. In local mode they are drawn
     * directly; otherwise they are handed to BillingManager.startFromHistoricalVideos.
     */
    private val trialSkuList = mutableListOf<SkuItem>()
    /**
     * The plans being rendered. Renderers read it by index on the UI thread and draw only one to
     * three plans. It is cleared and refilled in onSkuListLoaded, but replaced as a whole in
     * onSkuDetailsFromServer and on the local path.
     */
    var skuDetailList = mutableListOf<SkuItem>()
    /**
     * True unless the intent's cloudStorage carries a non-empty firstPrice. It is fixed in
     * onCreate before the layout is chosen, and then decides which renderer every loading path
     * calls.
     */
    var isFirstPriceMissing = true
        private set

    /**
     * Login name from preferences, used as the prefix of the per-user visit and click counter
     * keys. An empty name gives keys such as _ItemClickCount.
     */
    private var username = ""

    /**
     * Shared by all four loading paths in initData. Every view change here goes through
     * runOnUiThread, so it works on whatever thread BillingManager calls from.
     */
    private var billingListener = object : BillingManager.BillingListener {
        override fun onPurchaseResult(responseCode: Int, skuCloudList: List<SkuItem>?) {
            runOnUiThread { LoadingDialog2.dismiss() }
            // Code 100 closes this screen and any open HistoricalVideosForPlayOnlineJs2,
            // HistoricalVideosForPlayOnline, CustomerServiceCenter and DeviceSettingActivity
            // screens through ActivityStack. Code 101 reveals the online_purchase_f view. Any
            // other code only dismisses the loading dialog.
            when (responseCode) {
                100 -> {
                    ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnlineJs2::class.java)
                    ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnline::class.java)
                    ActivityStack.getInstance().finishActivity(CustomerServiceCenter::class.java)
                    ActivityStack.getInstance().finishActivity(DeviceSettingActivity::class.java)
                    finish()
                }
                101 -> {
                    runOnUiThread { findViewById<TextView>(R.id.online_purchase_f).visibility = View.VISIBLE }
                }
            }

        }

        // Receives the store's plan list. Before showing it, it asks BillingManager to process
        // unconfirmed orders and to query all "subs" purchases. With a non-zero code or a null
        // list, skuDetailList is left empty and no renderer runs.
        override fun onSkuListLoaded(responseCode: Int, skuDetailsFromServer: List<SkuItem>?) {

            runOnUiThread { LoadingDialog2.dismiss() }
            billingHelper!!.processUnconfirmedOrder()

            billingHelper!!.queryAllBillingPurchases("subs")
            skuDetailList.clear()
            if (responseCode == 0 && skuDetailsFromServer != null) {
                try {
                    // If the cast throws, the catch leaves the list empty. The renderer below then
                    // sees size zero and binds nothing.
                    skuDetailList.addAll(skuDetailsFromServer as MutableList<SkuItem>)
                } catch (e: Exception) {
                }

                if (isFirstPriceMissing)
                    showPlansWithMargin()
                else
                    showPlansByCount()

            }
        }

        // Filters and samples the server's plan list, then renders it. With filter true, a plan is
        // first removed when its osPayId is the subscriptionID of any device in
        // DoorbellApplication.deviceList.
        override fun onSkuDetailsFromServer(skuDetailsFromServer: List<SkuItem>, filter: Boolean) {
            try {
                // The cast does not copy, so the removals below change skuDetailsFromServer
                // itself, and the grouping loop sees the filtered list. On any exception the catch
                // keeps the previous skuDetailList, and rendering still runs.
                val serverSkuList = skuDetailsFromServer as MutableList<SkuItem>
                val skuChoiceList = mutableListOf<SkuItem>()
                val allDevice = DoorbellApplication.deviceList
                if (allDevice != null && allDevice.size > 0 && filter) {
                    for (i in 0 until allDevice.size) {
                        val subId = allDevice[i].subscriptionID
                        if (!TextUtils.isEmpty(subId)) {
                            val skuItem = SkuItem()
                            skuItem.osPayId = subId
                            // remove() matches by SkuItem.equals. This probe carries only osPayId,
                            // so a server entry is dropped only when equality goes by osPayId.
                            // Devices with an empty subscriptionID remove nothing.
                            serverSkuList.remove(skuItem)
                        }
                    }
                }

                val size = skuDetailsFromServer.size
                if (skuDetailsFromServer.size > 0) {
                    val skuDetails1List = mutableListOf<SkuItem>()
                    val skuDetails2List = mutableListOf<SkuItem>()
                    val skuDetails3List = mutableListOf<SkuItem>()
                    val skuDetails4List = mutableListOf<SkuItem>()
                    // Buckets the plans by group: groups 1, 2 and 3 each get their own list, and
                    // every other value, including 0, goes to the first list. Picks are appended
                    // in the order other, 1, 2, 3. Example: groups [0, 1, 1, 3] give three plans:
                    // the group-0 item, one of the two group-1 items, and the group-3 item.
                    for (i in 0 until size) {
                        if (skuDetailsFromServer[i].group == 1) {
                            skuDetails2List.add(skuDetailsFromServer[i])
                        } else if (skuDetailsFromServer[i].group == 2) {
                            skuDetails3List.add(skuDetailsFromServer[i])
                        } else if (skuDetailsFromServer[i].group == 3) {
                            skuDetails4List.add(skuDetailsFromServer[i])
                        } else {
                            skuDetails1List.add(skuDetailsFromServer[i])
                        }
                    }

                    // one plan per group, picked at random when a group has several
                    if (skuDetails1List.size == 1) {
                        skuChoiceList.add(skuDetails1List[0])
                    } else if (skuDetails1List.size > 1) {
                        val random1 = (0 until skuDetails1List.size).random(Random)
                        skuChoiceList.add(skuDetails1List[random1])
                    }

                    if (skuDetails2List.size == 1) {
                        skuChoiceList.add(skuDetails2List[0])
                    } else if (skuDetails2List.size > 1) {
                        val random1 = (0 until skuDetails2List.size).random(Random)
                        skuChoiceList.add(skuDetails2List[random1])
                    }

                    if (skuDetails3List.size == 1) {
                        skuChoiceList.add(skuDetails3List[0])
                    } else if (skuDetails3List.size > 1) {
                        val random1 = (0 until skuDetails3List.size).random(Random)
                        skuChoiceList.add(skuDetails3List[random1])
                    }

                    if (skuDetails4List.size == 1) {
                        skuChoiceList.add(skuDetails4List[0])
                    } else if (skuDetails4List.size > 1) {
                        val random1 = (0 until skuDetails4List.size).random(Random)
                        skuChoiceList.add(skuDetails4List[random1])
                    }
                }
                // Replaces the list object rather than refilling it, with at most one plan per
                // bucket. An empty input leaves an empty list.
                skuDetailList = skuChoiceList
            } catch (e: Exception) {
            }

            // Runs even after a caught exception and redraws whatever skuDetailList holds at that
            // point.
            if (isFirstPriceMissing)
                showPlansWithMargin()
            else
                showPlansByCount()
        }

        override fun onCurrentSkuDetail(currentSkuDetail: String, first: Int, second: Int, last: Int, contextFrom: Int) {
        }

        override fun onStateChanged(type: Int, value: Int) {
        }
    }

    /**
     * Registered only in local mode by registerPayReceiver, and unregistered in onDestroy under
     * the same condition.
     */
    private val payReceiver= SetPropertyBroadcastReceiver()

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters here. cloudStorage and isFirstPriceMissing are set before the layout is
        // chosen, and setContentView runs before initData, because initData and the renderers look
        // views up by id.
        super.onCreate(savedInstanceState)

        if (intent.hasExtra("cloudStorage")) {
            cloudStorage = intent.getParcelableExtra<CloudStorage>("cloudStorage")!!
        }

        // A missing cloudStorage, a null firstPrice and an empty firstPrice all count as missing.
        isFirstPriceMissing = if (cloudStorage != null && cloudStorage!!.firstPrice != null) {
            cloudStorage!!.firstPrice!!.isEmpty()
        } else {
            true
        }

        familyPurchase = intent.getBooleanExtra("DEVICE_FARMILY_PURCHASE", false)

        // The first true branch wins. A family purchase gets layout 2 with the coloured title even
        // if its first price is missing. Otherwise a missing first price gives layout 5 and a
        // present one gives layout 3. Only layout 3 wires btn_left_fs; the other two wire btn_left
        // through setupTopBar.
        when{
            familyPurchase->{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    window.statusBarColor = resources.getColor(R.color.cFEEEC0)
                setContentView(R.layout.activity_purchase_online2)
                setupTopBar()
                setColoredText(findViewById<TextView>(R.id.cloud_title), getString(R.string.cloud_all_content2))
            }
            isFirstPriceMissing->{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    window.statusBarColor = resources.getColor(R.color.cFEEEC0)
                setContentView(R.layout.activity_purchase_online5)
                setupTopBar()
            }

            else->{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    window.statusBarColor = resources.getColor(R.color.cFBFBFB)
                setContentView(R.layout.activity_purchase_online3)
                setupFinishButton()}
        }

        initData()


    }

    fun setupFinishButton() {
        findViewById<ImageView>(R.id.btn_left_fs).setOnClickListener { finish() }
    }
    /**
     * Used with layouts 2 and 5. The back button finishes the screen, ToastUtil sets up the status
     * bar, and the purchase_title view is hidden.
     */
    fun setupTopBar() {
        findViewById<ImageView>(R.id.btn_left).setOnClickListener { finish() }
        ToastUtil.initStatusBar(this)
        findViewById<TextView>(R.id.purchase_title).visibility= View.GONE
    }

    @SuppressLint("NewApi")
    @RequiresApi(Build.VERSION_CODES.M)
    fun setColoredText(tv: TextView, text: String) {
        val redSpannable: Spannable = SpannableString(text)
        // Colours characters 23 to 41 of the text; the end index 42 is exclusive. The string must
        // be at least 42 characters long, or setSpan throws IndexOutOfBoundsException.
        redSpannable.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.c3B82F6)),
                23,
                42,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // Clearing the view and then appending the SpannableString keeps the colour span on the
        // view.
        tv.text = ""
        tv.append(redSpannable)
    }

    /**
     * Listens for DoorbellApplication.payResultAction. Called only from the local-mode branch of
     * initData.
     */
    fun registerPayReceiver(){
        val filter = IntentFilter()
        filter.addAction(DoorbellApplication.payResultAction)
        // The not-exported flag acts from API 33. Below that, the receiver is registered with the
        // app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(payReceiver, filter, DoorbellApplication.RECEIVER_PERMISSION, null)
        }
    }
    /**
     * Reads the intent, chooses the purchase path and records a page visit. It runs once from
     * onCreate, after the layout is set.
     */
    fun initData() {
        device = intent.getParcelableExtra<Device>("DEVICE_EXTRA")!!

        // Without Google Play and outside local pay mode, it shows the no-service panel and
        // returns. This happens before the loading dialog, the BillingManager and the visit
        // counters, so billingHelper stays null.
        if(!DoorbellApplication.isGooglePlayAvailable&&!DoorbellApplication.localPayMode){
            findViewById<RelativeLayout>(R.id.no_google_play_service_views).visibility = View.VISIBLE
            findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
            return
        }
        username = PrefsUtil.getString(this, "login_username", "")

        // Dismissed by each listener method, by each PurchaseCallback result and by the local
        // branch below.
        LoadingDialog2.showCancelable(this, true)

        if (intent.hasExtra("SKU_TRIAL_DETAILS_FROM_SERVER")) {
            // Each CloudStoragePlan is copied field by field into a SkuItem with no store details.
            // When these plans are drawn directly, they take the skuItem.price branches of the
            // binders.
            val skuListFromServer = intent.getParcelableArrayListExtra<CloudStoragePlan>("SKU_TRIAL_DETAILS_FROM_SERVER")!!
            if (skuListFromServer.size > 0) {
                for (i in 0 until skuListFromServer.size) {
                    val skuItem = SkuItem()
                    val cloudstorageplan = skuListFromServer[i]
                    skuItem.serviceDays = cloudstorageplan.serviceDays
                    skuItem.currency = cloudstorageplan.currency
                    skuItem.cycleDays = cloudstorageplan.cycleDays
                    skuItem.hot = cloudstorageplan.hot
                    skuItem.title = cloudstorageplan.title
                    skuItem.osPayId = cloudstorageplan.osPayId
                    skuItem.price = cloudstorageplan.price
                    skuItem.isFirstSale = cloudstorageplan.isFirstSale
                    skuItem.info = cloudstorageplan.info
                    skuItem.group = cloudstorageplan.group
                    // The first price (price2) is copied only when present. Otherwise the SkuItem
                    // keeps its own default.
                    if (cloudstorageplan.price2 != null)
                        skuItem.price2 = cloudstorageplan.price2
                    skuItem.discount = cloudstorageplan.discount
                    skuItem.trialDays = cloudstorageplan.trialDays
                    trialSkuList.add(skuItem)
                }
            }
            Logger.debug(">>>", ">>>:" + skuListFromServer.size)
        }

        // A price extra overrides the cloudStorage price before startCloudPurchase passes
        // cloudStorage to BillingManager; it is ignored when there is no cloudStorage.
        // showThreePlanLayout later checks this price for a '|'.
        if (intent.hasExtra("price")) {
            if (cloudStorage != null)
                cloudStorage!!.setPrice(intent.getStringExtra("price"))
        }

        // FROMACTIVITY, read next, forces the trial path even when no trial plans came with the
        // intent.
        itemPurchase = intent.getBooleanExtra("DEVICE_ITEM_PURCHASE", false)
        val checkTify = intent.getBooleanExtra("FROMACTIVITY", false)



        billingHelper = BillingManager()
        billingHelper!!.setDevice(device)

        // Path order: a cloudStorage extra wins (source 1), then trial plans or FROMACTIVITY
        // (source 2), then an item purchase (source 4). The last path leaves purchaseSource as it
        // was. The source is later written into each purchase's JSON record and passed to the
        // launch calls.
        if (cloudStorage != null){
            DoorbellApplication.purchaseSource = 1
            startCloudPurchase()
        }
        else if (trialSkuList.size > 0 || checkTify) {
            DoorbellApplication.purchaseSource = 2
            // This is the only assignment of localMode, so it can be true only on the trial path.
            localMode=DoorbellApplication.localPayMode
            if (localMode) {
                // Shares the trialSkuList object rather than copying it.
                skuDetailList = trialSkuList
                if (isFirstPriceMissing)
                    showPlansWithMargin()
                else
                    showPlansByCount()
                runOnUiThread { LoadingDialog2.dismiss() }
                // Registered after the cards are drawn and the dialog is dismissed. onDestroy
                // unregisters it because localMode is now true.
                registerPayReceiver()
            } else {
                startTrialPurchase()
            }

        } else if (itemPurchase) {
            DoorbellApplication.purchaseSource = 4
            startSubscriptionFlow()
        } else {
            startNewPurchase()
        }
        
        // Per-user page-visit counter: for example, a stored 4 becomes 5, which is saved and
        // mirrored into DoorbellApplication. It runs on every path that passed the Google Play
        // check.
        if(itemPurchase){
            val countInPage =PrefsUtil.getInt(this,username + "_ItemInPageCount",0)+1
            PrefsUtil.putInt(this,username + "_ItemInPageCount",countInPage)
            DoorbellApplication.itemInPageCount=countInPage
        }else{
            val countInPage =PrefsUtil.getInt(this,username + "_HistoryInPageCount",0)+1
            PrefsUtil.putInt(this,username + "_HistoryInPageCount",countInPage)
            DoorbellApplication.historyInPageCount=countInPage
        }
        device.sn
    }

    /**
     * The four start* methods differ only in the BillingManager entry point and its inputs. Each
     * passes billingListener for plan results and a PurchaseCallback, and that callback's code 100
     * closes the same screens as the listener.
     */
    private fun startSubscriptionFlow() {
        billingHelper!!.startGetCloudServiceFromDeviceItem(this@PurchaseOnlineActivity, billingListener, object : BillingManager.PurchaseCallback {
            override fun onResult(resultCode: Int, extra: Objects?) {
                runOnUiThread { LoadingDialog2.dismiss() }
                when(resultCode){
                    100->{
                        ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnlineJs2::class.java)
                        ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnline::class.java)
                        ActivityStack.getInstance().finishActivity(CustomerServiceCenter::class.java)
                        ActivityStack.getInstance().finishActivity(DeviceSettingActivity::class.java)
                        finish()
                    }
                }

            }
        })
    }


    /**
     * Loads plans from the server with no extra input. Used when no cloudStorage, trial or item
     * flag applies.
     */
    private fun startNewPurchase() {
        billingHelper!!.startGetCloudServiceInfoFromServer(this@PurchaseOnlineActivity, billingListener, object : BillingManager.PurchaseCallback {
            override fun onResult(resultCode: Int, extra: Objects?) {
                runOnUiThread { LoadingDialog2.dismiss() }
                when(resultCode){
                    100->{
                        ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnlineJs2::class.java)
                        ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnline::class.java)
                        ActivityStack.getInstance().finishActivity(CustomerServiceCenter::class.java)
                        ActivityStack.getInstance().finishActivity(DeviceSettingActivity::class.java)
                        finish()
                    }
                }
            }
        })
    }

    /**
     * Hands the intent's trial plans to BillingManager, which answers through billingListener.
     */
    private fun startTrialPurchase() {
        billingHelper!!.startFromHistoricalVideos(this@PurchaseOnlineActivity, trialSkuList, billingListener, object : BillingManager.PurchaseCallback {
            override fun onResult(resultCode: Int, extra: Objects?) {
                runOnUiThread { LoadingDialog2.dismiss() }
                when(resultCode){
                    100->{
                        ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnlineJs2::class.java)
                        ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnline::class.java)
                        ActivityStack.getInstance().finishActivity(CustomerServiceCenter::class.java)
                        ActivityStack.getInstance().finishActivity(DeviceSettingActivity::class.java)
                        finish()
                    }
                }
            }
        })
    }

    /**
     * Needs cloudStorage to be non-null; initData calls it only in that case.
     */
    fun startCloudPurchase() {
        billingHelper!!.startGetCloudServiceInfoFromServerWithCond(this@PurchaseOnlineActivity,cloudStorage!!, billingListener, object : BillingManager.PurchaseCallback {
            override fun onResult(resultCode: Int, extra: Objects?) {
                runOnUiThread { LoadingDialog2.dismiss() }
                when(resultCode){
                    100->{
                        ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnlineJs2::class.java)
                        ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnline::class.java)
                        ActivityStack.getInstance().finishActivity(CustomerServiceCenter::class.java)
                        ActivityStack.getInstance().finishActivity(DeviceSettingActivity::class.java)
                        finish()
                    }
                }
            }
        })
    }

    /**
     * Used when a first price is present. Only one or two plans are drawn, into the _fs card
     * views; any other count leaves the layout as inflated.
     */
    fun showPlansByCount() {
        if (skuDetailList.size == 1) {
            runOnUiThread { showSinglePlan(this) }
        } else if (skuDetailList.size == 2) {
            runOnUiThread { showTwoPlans(this) }
        }
    }

    private fun showSinglePlan(activity: PurchaseOnlineActivity) {
        activity.findViewById<RelativeLayout>(R.id.purchase_layout_fs).visibility = View.VISIBLE
        activity.findViewById<RelativeLayout>(R.id.purchase_layout_fs2).visibility = View.GONE

        val skuItem = activity.skuDetailList[0]
        var serviceDaysTV = activity.findViewById<TextView>(R.id.service_day_fs)
        var cycleDaysTV = activity.findViewById<TextView>(R.id.cycle_day_fs)
        var cycleTV = activity.findViewById<TextView>(R.id.purchase_sale_txt_fs)
        var planBtn = activity.findViewById<Button>(R.id.btn_purchase_fs)
        var planName = activity.findViewById<TextView>(R.id.plan_title_txt_fs)
        var price = activity.findViewById<TextView>(R.id.purchase_first_month_price)
        var discountTV = activity.findViewById<TextView>(R.id.purchase_first_month_price_num)
        var layout = activity.findViewById<RelativeLayout>(R.id.purchase_layout_fs)
        activity.bindPlanDetails(skuItem, serviceDaysTV, cycleDaysTV, cycleTV, planBtn, planName, price, discountTV, layout)

    }
    /**
     * Binds plans 0 and 1 into the _fs and _fs2 view sets. Each bindPlanDetails call installs its
     * own click handlers for its card.
     */
    private fun showTwoPlans(activity: PurchaseOnlineActivity) {

        activity.findViewById<RelativeLayout>(R.id.purchase_layout_fs).visibility = View.VISIBLE
        activity.findViewById<RelativeLayout>(R.id.purchase_layout_fs2).visibility = View.VISIBLE
        var skuItem = activity.skuDetailList[0]
        var serviceDaysTV = activity.findViewById<TextView>(R.id.service_day_fs)
        var cycleDaysTV = activity.findViewById<TextView>(R.id.cycle_day_fs)
        var cycleTV = activity.findViewById<TextView>(R.id.purchase_sale_txt_fs)
        var planBtn = activity.findViewById<Button>(R.id.btn_purchase_fs)
        var planName = activity.findViewById<TextView>(R.id.plan_title_txt_fs)
        var price = activity.findViewById<TextView>(R.id.purchase_first_month_price)
        var discountTV = activity.findViewById<TextView>(R.id.purchase_first_month_price_num)
        var layout = activity.findViewById<RelativeLayout>(R.id.purchase_layout_fs)
        activity.bindPlanDetails(skuItem, serviceDaysTV, cycleDaysTV, cycleTV, planBtn, planName, price, discountTV, layout)

        skuItem = activity.skuDetailList[1]
        serviceDaysTV = activity.findViewById(R.id.service_day_fs2)
        cycleDaysTV = activity.findViewById(R.id.cycle_day_fs2)
        cycleTV = activity.findViewById(R.id.purchase_sale_txt_fs2)
        planBtn = activity.findViewById(R.id.btn_purchase_fs2)
        planName = activity.findViewById(R.id.plan_title_txt_fs2)
        price = activity.findViewById(R.id.purchase_first_month_price2)
        discountTV = activity.findViewById(R.id.purchase_first_month_price_num2)
        layout = activity.findViewById(R.id.purchase_layout_fs2)
        activity.bindPlanDetails(skuItem, serviceDaysTV, cycleDaysTV, cycleTV, planBtn, planName, price, discountTV, layout)
    }

    /**
     * Fills one card of the first-price layouts. The price comes from SkuDetails first, then from
     * a ProductDetails offer phase, then from the plan's own price in local mode. Otherwise the
     * price is empty and both day counts are 0.
     */
    private fun bindPlanDetails(skuItem: SkuItem, serviceDaysTV: TextView, cycleDaysTV: TextView, cycleTV: TextView, planBtn: Button,
                                planName: TextView, price: TextView, discountTV: TextView, layout: RelativeLayout) {
        val firstPrice: String
        val serviceDays: Int
        val cycleDays: Int
        if (skuItem.skuDetails != null) {
            firstPrice = skuItem.skuDetails!!.price
            val trialDays = if (skuItem.trialDays == 0 && cloudStorage != null) {
                cloudStorage!!.trialDays
            } else {
                skuItem.trialDays
            }
            serviceDays = skuItem.serviceDays
            cycleDays = skuItem.cycleDays
        } else if (skuItem.productDetails != null) {
            val productDetail = skuItem.productDetails!!
            // Picks an offer and a phase. With two or more offers the second offer is used,
            // otherwise the first; inside it, the second pricing phase if there are several,
            // otherwise the first. Example: offers [A, B], where B has phases [p0, p1], give p1's
            // formattedPrice. A null or empty offer list throws out of this method.
            firstPrice = if (productDetail.subscriptionOfferDetails?.size!! > 1)
                if (productDetail.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList.size > 1)
                    productDetail.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList[1].formattedPrice
                else
                    productDetail.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList[0].formattedPrice
            else
                if (productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.size > 1)
                    productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[1].formattedPrice
                else
                    productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
            val trialDays = skuItem.trialDays
            serviceDays = skuItem.serviceDays
            cycleDays = skuItem.cycleDays
        } else if (localMode) {
            firstPrice = skuItem.price
            val trialDays = skuItem.trialDays
            serviceDays = skuItem.serviceDays
            cycleDays = skuItem.cycleDays
        } else {
            firstPrice = ""
            serviceDays = 0
            cycleDays = 0
        }

        serviceDaysTV.text = serviceDays.toString()
        cycleDaysTV.text = cycleDays.toString()
        // This layout has only two names: more than 180 days gives TR20083, anything else TR20084.
        if (serviceDays > 180) {
            planName.text = getString(R.string.TR20083)
        } else {
            planName.text = getString(R.string.TR20084)
        }

        // The two WifiUtils results are published in DoorbellApplication.gPrice and charPrice. An
        // exception anywhere in this block leaves the texts that are not yet set unchanged and
        // keeps the globals from earlier.
        try {
            DoorbellApplication.gPrice = WifiUtils.normalizeNumber(firstPrice).toString()
            DoorbellApplication.charPrice = WifiUtils.removeNumbers(firstPrice).toString()
            // Formats the first-sale template with 30, then appends the price, a slash, the
            // service days and TR201122. The two price views get the fixed 0.1 values.
            cycleTV.text = String.format(getString(R.string.purchase_first_sale_price), 30) + firstPrice + "/" + serviceDays + getString(R.string.TR201122)
            price.text = String.format(getString(R.string.purchase_first_month_price), "0.1")
            discountTV.text = "$0.1"
        } catch (e: Exception) {
        }
        // This card's own price: the next card's bind overwrites the application's.
        val gPrice = DoorbellApplication.gPrice
        val charPrice = DoorbellApplication.charPrice

        planBtn.text = getString(2131820700)
        planBtn.setOnClickListener { purchaseSku(skuItem, gPrice, charPrice) }
        layout.setOnClickListener { purchaseSku(skuItem, gPrice, charPrice) }
    }

    /**
     * Used when the first price is missing. Outside family purchases it shows the main panel, card
     * one and the content text, and hides cards two and three. For a family purchase, visibility
     * is left as inflated. Plan 0 is then bound.
     */
    private fun showOnePlanLayout(activity: PurchaseOnlineActivity) {
        if (!familyPurchase) {
            activity.findViewById<RelativeLayout>(R.id.purchase_layout_main).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.purchase_layout).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.purchase_layout_2).visibility = View.GONE
            activity.findViewById<RelativeLayout>(R.id.purchase_layout_3).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.online_purchase_conten_layout).visibility = View.VISIBLE
        }

        val skuItem = activity.skuDetailList[0]
        var serviceDaysTV = activity.findViewById<TextView>(R.id.service_day)
        var cycleDaysTV = activity.findViewById<TextView>(R.id.cycle_day)

        var price = activity.findViewById<TextView>(R.id.purchase_price)
        var priceTotal = activity.findViewById<TextView>(R.id.purchase_totle_price)
        var discountTV = activity.findViewById<TextView>(R.id.discount_tv)
        var planBtn = activity.findViewById<Button>(R.id.btn_purchase)
        var priceAver = activity.findViewById<TextView>(R.id.purchase_price_average)
        var planName = activity.findViewById<TextView>(R.id.plan_title_txt)
        var layout = activity.findViewById<RelativeLayout>(R.id.purchase_layout)
        var priceLayout = activity.findViewById<LinearLayout>(R.id.purchase_totle_price_ly)
        var cycleTV = activity.findViewById<TextView>(R.id.purchase_txt_fs)
        var cycleDayTV = activity.findViewById<TextView>(R.id.day_txt)
        var discountDayTV = activity.findViewById<TextView>(R.id.dis_txt)

        activity.bindPlanPrices(skuItem,serviceDaysTV, cycleDaysTV, price, priceTotal, discountTV, planBtn, priceAver, planName
                , layout, priceLayout, cycleTV, cycleDayTV, discountDayTV)
    }

    /**
     * Same as the one-card version, but it also shows card two and binds plan 1 into the _2 view
     * set.
     */
    private fun showTwoPlanLayout(activity: PurchaseOnlineActivity) {
        if (!familyPurchase) {
            activity.findViewById<RelativeLayout>(R.id.purchase_layout_main).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.purchase_layout).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.purchase_layout_2).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.purchase_layout_3).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.online_purchase_conten_layout).visibility = View.VISIBLE
        }

        var skuItem = activity.skuDetailList[0]
        var serviceDaysTV = activity.findViewById<TextView>(R.id.service_day)
        var cycleDaysTV = activity.findViewById<TextView>(R.id.cycle_day)

        var price = activity.findViewById<TextView>(R.id.purchase_price)
        var priceTotal = activity.findViewById<TextView>(R.id.purchase_totle_price)
        var discountTV = activity.findViewById<TextView>(R.id.discount_tv)
        var planBtn = activity.findViewById<Button>(R.id.btn_purchase)
        var priceAver = activity.findViewById<TextView>(R.id.purchase_price_average)
        var planName = activity.findViewById<TextView>(R.id.plan_title_txt)
        var layout = activity.findViewById<RelativeLayout>(R.id.purchase_layout)
        var priceLayout = activity.findViewById<LinearLayout>(R.id.purchase_totle_price_ly)
        var cycleTV = activity.findViewById<TextView>(R.id.purchase_txt_fs)
        var cycleDayTV = activity.findViewById<TextView>(R.id.day_txt)
        var discountDayTV = activity.findViewById<TextView>(R.id.dis_txt)

        activity.bindPlanPrices(skuItem, serviceDaysTV, cycleDaysTV, price, priceTotal, discountTV, planBtn, priceAver, planName
                , layout, priceLayout, cycleTV, cycleDayTV, discountDayTV)

        skuItem = activity.skuDetailList[1]
        serviceDaysTV = activity.findViewById(R.id.service_day_2)
        cycleDaysTV = activity.findViewById(R.id.cycle_day_2)

        price = activity.findViewById(R.id.purchase_price_2)
        priceTotal = activity.findViewById(R.id.purchase_totle_price_2)
        discountTV = activity.findViewById(R.id.discount_tv_2)
        planBtn = activity.findViewById(R.id.btn_purchase_2)
        priceAver = activity.findViewById(R.id.purchase_price_average_2)
        planName = activity.findViewById(R.id.plan_title_txt_2)
        layout = activity.findViewById(R.id.purchase_layout_2)
        priceLayout = activity.findViewById(R.id.purchase_totle_price_ly_2)
        cycleTV = activity.findViewById(R.id.purchase_txt_fs2)
        cycleDayTV = activity.findViewById(R.id.day_txt2)
        discountDayTV = activity.findViewById(R.id.dis_txt2)

        activity.bindPlanPrices(skuItem, serviceDaysTV, cycleDaysTV, price, priceTotal, discountTV, planBtn, priceAver, planName
                , layout, priceLayout, cycleTV, cycleDayTV, discountDayTV)
    }

    /**
     * Dispatches on the plan count, drawing one to three cards; other counts draw nothing.
     * topMargin converts 0 dp, so the three-card layout sets a zero top margin on the content
     * panel.
     */
    fun showPlansWithMargin() {
        val topMargin = ScreenUtils.dp2px(this, 0f)
        if (skuDetailList.size == 1) {
            runOnUiThread { showOnePlanLayout(this) }
        } else if (skuDetailList.size == 2) {
            runOnUiThread { showTwoPlanLayout(this) }
        } else if (skuDetailList.size == 3) {
            runOnUiThread { showThreePlanLayout(this, topMargin) }
        }
    }

    /**
     * Unlike the one- and two-card versions, it sets visibility even for family purchases and
     * resets the content panel's top margin. The cast assumes the panel sits in a RelativeLayout.
     * Any failure inside the try, including the '|' check, is swallowed, and binding still goes
     * ahead.
     */
    private fun showThreePlanLayout(activity: PurchaseOnlineActivity, topMargin: Int) {

        activity.findViewById<RelativeLayout>(R.id.purchase_layout_main).visibility = View.VISIBLE
        activity.findViewById<RelativeLayout>(R.id.purchase_layout).visibility = View.VISIBLE
        activity.findViewById<RelativeLayout>(R.id.purchase_layout_2).visibility = View.VISIBLE
        activity.findViewById<RelativeLayout>(R.id.purchase_layout_3).visibility = View.VISIBLE
        activity.findViewById<LinearLayout>(R.id.online_purchase_conten_layout).visibility = View.VISIBLE
        try {
            val layoutParams = activity.findViewById<LinearLayout>(R.id.online_purchase_conten_layout).layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = topMargin
            activity.findViewById<LinearLayout>(R.id.online_purchase_conten_layout).layoutParams = layoutParams
            Logger.debug(">>>height", "purchase_layout.measuredHeight=" + activity.findViewById<RelativeLayout>(R.id.purchase_layout).measuredHeight + "" +
                    "__purchase_layout.height=" + activity.findViewById<RelativeLayout>(R.id.purchase_layout).height + "__scrollView.height=" +
                    activity.findViewById<ScrollView>(R.id.scrollView).measuredHeight + "__online_purchase_content.height=" + activity.findViewById<TextView>(R.id.online_purchase_content).measuredHeight)

            // A '|' after the first character of cloudStorage.price strikes through all three
            // list-price views. A '|' at index 0, or none at all (-1), leaves them plain.
            if (activity.cloudStorage?.price != null) {
                val i = activity.cloudStorage?.price?.indexOf("|")
                if (i!! > 0) {
                    activity.findViewById<TextView>(R.id.purchase_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //strikethrough text
                    activity.findViewById<TextView>(R.id.purchase_price).invalidate()
                    activity.findViewById<TextView>(R.id.purchase_price_2).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //strikethrough text
                    activity.findViewById<TextView>(R.id.purchase_price_2).invalidate()
                    activity.findViewById<TextView>(R.id.purchase_price_3).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //strikethrough text
                    activity.findViewById<TextView>(R.id.purchase_price_3).invalidate()
                }

            }
        } catch (e: Exception) {
        }

        var skuItem = activity.skuDetailList[0]
        var serviceDaysTV = activity.findViewById<TextView>(R.id.service_day)
        var cycleDaysTV = activity.findViewById<TextView>(R.id.cycle_day)

        var price = activity.findViewById<TextView>(R.id.purchase_price)
        var priceTotal = activity.findViewById<TextView>(R.id.purchase_totle_price)
        var discountTV = activity.findViewById<TextView>(R.id.discount_tv)
        var planBtn = activity.findViewById<Button>(R.id.btn_purchase)
        var priceAver = activity.findViewById<TextView>(R.id.purchase_price_average)
        var planName = activity.findViewById<TextView>(R.id.plan_title_txt)
        var layout = activity.findViewById<RelativeLayout>(R.id.purchase_layout)
        var priceLayout = activity.findViewById<LinearLayout>(R.id.purchase_totle_price_ly)
        var cycleTV = activity.findViewById<TextView>(R.id.purchase_txt_fs)
        var cycleDayTV = activity.findViewById<TextView>(R.id.day_txt)
        var discountDayTV = activity.findViewById<TextView>(R.id.dis_txt)

        activity.bindPlanPrices(skuItem, serviceDaysTV, cycleDaysTV, price, priceTotal, discountTV, planBtn, priceAver, planName
                , layout, priceLayout, cycleTV, cycleDayTV, discountDayTV)

        skuItem = activity.skuDetailList[1]
        serviceDaysTV = activity.findViewById(R.id.service_day_2)
        cycleDaysTV = activity.findViewById(R.id.cycle_day_2)

        price = activity.findViewById(R.id.purchase_price_2)
        priceTotal = activity.findViewById(R.id.purchase_totle_price_2)
        discountTV = activity.findViewById(R.id.discount_tv_2)
        planBtn = activity.findViewById(R.id.btn_purchase_2)
        priceAver = activity.findViewById(R.id.purchase_price_average_2)
        planName = activity.findViewById(R.id.plan_title_txt_2)
        layout = activity.findViewById(R.id.purchase_layout_2)
        priceLayout = activity.findViewById(R.id.purchase_totle_price_ly_2)
        cycleTV = activity.findViewById(R.id.purchase_txt_fs2)
        cycleDayTV = activity.findViewById(R.id.day_txt2)
        discountDayTV = activity.findViewById(R.id.dis_txt2)

        activity.bindPlanPrices(skuItem, serviceDaysTV, cycleDaysTV, price, priceTotal, discountTV, planBtn, priceAver, planName
                , layout, priceLayout, cycleTV, cycleDayTV, discountDayTV)

        skuItem = activity.skuDetailList[2]
        serviceDaysTV = activity.findViewById(R.id.service_day_3)
        cycleDaysTV = activity.findViewById(R.id.cycle_day_3)

        price = activity.findViewById(R.id.purchase_price_3)
        priceTotal = activity.findViewById(R.id.purchase_totle_price_3)
        discountTV = activity.findViewById(R.id.discount_tv_3)
        planBtn = activity.findViewById(R.id.btn_purchase_3)
        priceAver = activity.findViewById(R.id.purchase_price_average_3)
        planName = activity.findViewById(R.id.plan_title_txt_3)
        layout = activity.findViewById(R.id.purchase_layout_3)
        priceLayout = activity.findViewById(R.id.purchase_totle_price_ly_3)
        cycleTV = activity.findViewById(R.id.purchase_txt_fs3)
        cycleDayTV = activity.findViewById(R.id.day_txt3)
        discountDayTV = activity.findViewById(R.id.dis_txt3)

        activity.bindPlanPrices(skuItem, serviceDaysTV, cycleDaysTV, price, priceTotal, discountTV, planBtn, priceAver, planName
                , layout, priceLayout, cycleTV, cycleDayTV, discountDayTV)
    }

    /**
     * Fills one card of the missing-first-price layout. A non-empty price2 gives a card with a
     * list price and a sale price. Otherwise it builds a regular card with a daily price,
     * first-sale text and a trial-aware button. Both branches capture the price published in
     * DoorbellApplication into the click handlers.
     */
    private fun bindPlanPrices(skuItem: SkuItem, serviceDaysTV: TextView, cycleDaysTV: TextView, price: TextView, priceTotal: TextView, discountTV: TextView, planBtn: Button, priceAver: TextView, planName: TextView,
                               layout: RelativeLayout, priceLayout: LinearLayout, cycleTV: TextView, cycleDayTV: TextView, discountDayTV: TextView) {
        // Resets these views first because an earlier bind of the same views, or the non-local
        // branch below, may have hidden them.
        cycleDayTV.visibility = View.VISIBLE
        discountDayTV.visibility = View.VISIBLE
        priceAver.visibility = View.VISIBLE

        val firstPriceString = skuItem.price2
        if (firstPriceString != null && skuItem.price2!!.length > 0) {
            priceLayout.visibility = View.VISIBLE
            cycleTV.visibility = View.GONE
            price.visibility = View.VISIBLE
            // first price is given as "listPrice|salePrice"
            if (skuItem.price2!!.indexOf("|") > 0) {
                val listPrice = skuItem.price2!!.substring(0, skuItem.price2!!.indexOf("|"))
                val salePrice = skuItem.price2!!.substring(skuItem.price2!!.indexOf("|") + 1, skuItem.price2!!.length)
                price.text = "$$listPrice"
                priceTotal.text = "$$salePrice"
                price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //strikethrough text

            }
            // Shows 100 minus the discount; for example, a discount of 30 shows 70.
            discountTV.text = "" + (100 - skuItem.discount)

            var firstPrice = ""
            var serviceDays: Int = 0
            var cycleDays: Int = 0


            // Same price source order as in the other branch, but with no localMode check: a plan
            // without store details always uses skuItem.price.
            if (skuItem.skuDetails != null) {
                try {
                    val skuDetails = skuItem.skuDetails!!
                    firstPrice = skuDetails.price
                    serviceDays = skuItem.serviceDays
                    cycleDays = skuItem.cycleDays

                } catch (e: Exception) {
                }
            } else if (skuItem.productDetails != null) {

                // Same offer and phase pick as in bindPlanDetails. Here any failure, including a
                // null or empty offer list, yields an empty price instead of throwing.
                firstPrice = try {
                    val productDetail = skuItem.productDetails!!
                    if (productDetail.subscriptionOfferDetails?.size!! > 1)
                        if (productDetail.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList.size > 1)
                            productDetail.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList[1].formattedPrice
                        else
                            productDetail.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList[0].formattedPrice
                    else
                        if (productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.size > 1)
                            productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[1].formattedPrice
                        else
                            productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice

                } catch (e: Exception) {
                    ""
                }
                serviceDays = skuItem.serviceDays
                cycleDays = skuItem.cycleDays
            } else {
                firstPrice = skuItem.price
                serviceDays = skuItem.serviceDays
                cycleDays = skuItem.cycleDays
            }
            val skuDetails = skuItem.skuDetails

            serviceDaysTV.text = serviceDays.toString()
            cycleDaysTV.text = cycleDays.toString()
            // Names by length: more than 180 days gives TR20083, 91 to 180 gives TR20084, 31 to 90
            // gives TR20218, and 30 or fewer gives TR20219. For example, 90 days falls in the
            // third band.
            if (serviceDays > 180) {
                planName.text = getString(R.string.TR20083)
            } else if (serviceDays > 90) {
                planName.text = getString(R.string.TR20084)
            } else if (serviceDays > 30) {
                planName.text = getString(R.string.TR20218)
            } else {
                planName.text = getString(R.string.TR20219)
            }

            try {

                DoorbellApplication.gPrice = WifiUtils.normalizeNumber(firstPrice).toString()
                DoorbellApplication.charPrice = WifiUtils.removeNumbers(firstPrice).toString()

                var everyDayPrice = DoorbellApplication.gPrice.toDouble() / serviceDays
                everyDayPrice = ToastUtil.roundPrice(everyDayPrice)

                // round the daily price up until it covers the full price
                if (everyDayPrice * serviceDays < DoorbellApplication.gPrice.toDouble()) {
                    while (everyDayPrice * serviceDays < DoorbellApplication.gPrice.toDouble()) {
                        everyDayPrice = everyDayPrice + 0.001
                    }
                    everyDayPrice = ToastUtil.roundPrice(everyDayPrice)
                }
                val aver_price = WifiUtils.matchDecimalSeparator(everyDayPrice.toString(), firstPrice)
                priceAver.text = String.format(getString(R.string.online_purchase_price_average), DoorbellApplication.charPrice + aver_price)
            } catch (e: Exception) {
                priceAver.visibility = View.GONE
            }
            // This card's own price: the next card's bind overwrites the application's.
            val gPrice = DoorbellApplication.gPrice
            val charPrice = DoorbellApplication.charPrice

            // These handlers call purchaseWithSku or purchaseWithBilling directly, so unlike
            // purchaseSku they do not consult localMode.
            planBtn.setOnClickListener {
                if (skuDetails != null) {
                    purchaseWithSku(skuDetails, gPrice, charPrice)
                } else if (skuItem.productDetails != null) {
                    purchaseWithBilling(skuItem.productDetails, gPrice, charPrice)
                } else {

                    ToastUtil.show(this, R.string.TR202, Toast.LENGTH_LONG)
                }
            }
            layout.setOnClickListener {
                if (skuDetails != null) {
                    purchaseWithSku(skuDetails, gPrice, charPrice)
                } else if (skuItem.productDetails != null) {
                    purchaseWithBilling(skuItem.productDetails, gPrice, charPrice)
                } else {

                    ToastUtil.show(this, R.string.TR202, Toast.LENGTH_LONG)
                }
            }
        } else {

            // With no price2, the list-price row and the price view are hidden, and the card shows
            // one price, a daily price and a trial-aware button.
            priceLayout.visibility = View.GONE
            price.visibility = View.GONE

            var firstPrice = ""
            var introPrice = ""
            var trialDays: Int = 0
            var serviceDays: Int = 0
            var cycleDays: Int = 0

            if (skuItem.skuDetails != null) {
                try {
                    val skuDetails = skuItem.skuDetails!!
                    firstPrice = skuDetails.price
                    // A plan with 0 trial days takes cloudStorage.trialDays when a cloudStorage
                    // came with the intent.
                    trialDays = if (skuItem.trialDays == 0 && cloudStorage != null) {
                        cloudStorage!!.trialDays
                    } else {
                        skuItem.trialDays
                    }
                } catch (e: Exception) {

                }
                serviceDays = skuItem.serviceDays
                cycleDays = skuItem.cycleDays
            } else if (skuItem.productDetails != null && skuItem.productDetails!!.subscriptionOfferDetails != null) {
                try {
                    val productDetail = skuItem.productDetails!!
                    // introPrice is the first phase of the first offer, or of the second offer
                    // when the first offer has no phases. firstPrice uses the same pick as
                    // elsewhere. With an empty offer list the else branch indexes offer 0 and
                    // throws, so the outer catch leaves both prices empty.
                    if (productDetail.subscriptionOfferDetails?.size!! > 0) {
                        introPrice = if (productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.size > 0)
                            productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                        else
                            productDetail.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList[0].formattedPrice

                        firstPrice = try {
                            if (productDetail.subscriptionOfferDetails?.size!! > 1)
                                if (productDetail.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList.size > 1)
                                    productDetail.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList[1].formattedPrice
                                else
                                    productDetail.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList[0].formattedPrice
                            else
                                if (productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.size > 1)
                                    productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[1].formattedPrice
                                else
                                    productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                        } catch (e: Exception) {
                            ""
                        }
                    } else {
                        firstPrice = if (productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.size > 1)
                            productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[1].formattedPrice
                        else
                            productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                        introPrice = ""
                    }
                } catch (e: Exception) {
                    introPrice = ""
                    firstPrice = ""
                }
                trialDays = skuItem.trialDays
                serviceDays = skuItem.serviceDays
                cycleDays = skuItem.cycleDays
            } else {
                // Without store details, both modes take the price, trial and days from the plan.
                // Outside local mode, the day labels and the daily price are made INVISIBLE, which
                // keeps their space in the layout.
                if (localMode) {
                    firstPrice = skuItem.price
                    trialDays = skuItem.trialDays
                    serviceDays = skuItem.serviceDays
                    cycleDays = skuItem.cycleDays
                } else {
                    firstPrice = skuItem.price
                    trialDays = skuItem.trialDays
                    serviceDays = skuItem.serviceDays
                    cycleDays = skuItem.cycleDays
                    cycleDayTV.visibility = View.INVISIBLE
                    discountDayTV.visibility = View.INVISIBLE
                    priceAver.visibility = View.INVISIBLE
                }

            }

            serviceDaysTV.text = serviceDays.toString()
            cycleDaysTV.text = cycleDays.toString()
            if (serviceDays > 180) {
                planName.text = getString(R.string.TR20083)
            } else if (serviceDays > 90) {
                planName.text = getString(R.string.TR20084)
            } else if (serviceDays > 30) {
                planName.text = getString(R.string.TR20218)
            } else {
                planName.text = getString(R.string.TR20219)
            }


            price.text = firstPrice

            try {

                DoorbellApplication.gPrice = WifiUtils.normalizeNumber(firstPrice).toString()
                DoorbellApplication.charPrice = WifiUtils.removeNumbers(firstPrice).toString()
                // For family cards, the round-up check multiplies by 9 as well. Example: 90 over
                // 30 days is 3 per day, or 0.333... per member. If rounding gives 0.33, then 0.33
                // x 30 x 9 = 89.1 is under 90, so the value is stepped up to about 0.334 (90.18).
                val dayPrice = DoorbellApplication.gPrice.toDouble() / serviceDays
                // the family plan is shown per member, shared by 9
                var everyDayPrice = ToastUtil.roundPrice(if (familyPurchase) dayPrice / 9 else dayPrice)
                if (familyPurchase) {
                    if (everyDayPrice * serviceDays * 9 < DoorbellApplication.gPrice.toDouble()) {

                        while (everyDayPrice * serviceDays * 9 < DoorbellApplication.gPrice.toDouble()) {
                            everyDayPrice = everyDayPrice + 0.001
                        }
                        everyDayPrice = ToastUtil.roundPrice(everyDayPrice)

                    }
                } else {
                    if (everyDayPrice * serviceDays < DoorbellApplication.gPrice.toDouble()) {

                        while (everyDayPrice * serviceDays < DoorbellApplication.gPrice.toDouble()) {
                            everyDayPrice = everyDayPrice + 0.001
                        }
                        everyDayPrice = ToastUtil.roundPrice(everyDayPrice)

                    }
                }

                val aver_price = WifiUtils.matchDecimalSeparator(everyDayPrice.toString(), firstPrice)
                // Family cards also fill service_sale_days and cycle_sale_days. These are looked
                // up on the whole screen rather than per card, so with several cards the last
                // bind's days remain.
                if (familyPurchase) {
                    findViewById<TextView>(R.id.service_sale_days).text = String.format(getString(R.string.online_purchase_service_all_day2), serviceDays)
                    findViewById<TextView>(R.id.cycle_sale_days).text = String.format(getString(R.string.online_purchase_cycle_all_day2), cycleDays)
                    discountDayTV.visibility = View.GONE
                    setPriceText(priceAver, DoorbellApplication.charPrice + aver_price)

                } else {
                    priceAver.text = String.format(getString(R.string.online_purchase_price_average), DoorbellApplication.charPrice + aver_price)
                }

            } catch (e: Exception) {
                priceAver.visibility = View.GONE
            }
            // This card's own price: the next card's bind overwrites the application's.
            val gPrice = DoorbellApplication.gPrice
            val charPrice = DoorbellApplication.charPrice
            // A first-sale plan replaces the daily price with a fixed US$0.1, relabels the day
            // text as TR20090, and shows the first-sale line only when an intro price was found.
            // Only ProductDetails plans can have one.
            if (skuItem.isFirstSale == 1) {
                priceAver.text = "US$0.1"
                cycleDayTV.text = getString(R.string.TR20090)
                discountDayTV.visibility = View.GONE
                if (TextUtils.isEmpty(introPrice)) {
                    cycleTV.visibility = View.INVISIBLE
                } else {
                    cycleTV.visibility = View.VISIBLE
                    cycleTV.text = String.format(getString(R.string.purchase_first_sale_price), 30) + " " + firstPrice + " / " + serviceDays + " " + getString(R.string.TR201122)
                }

            } else {
                cycleTV.visibility = View.GONE
            }
            // Button text: TR20046 in local mode. Otherwise TR20013 when there is no trial or the
            // plan is first-sale, else the trial template formatted with trialDays, for example 7.
            if (localMode)
                planBtn.text = getString(R.string.TR20046)
            else {
                if (trialDays <= 0) {
                    planBtn.text = getString(R.string.TR20013)
                } else if (skuItem.isFirstSale == 1) {
                    planBtn.text = getString(R.string.TR20013)
                } else {
                    val str_days = String.format(getString(R.string.online_purchase_btn_purchase), trialDays)
                    planBtn.text = str_days
                }
            }
            planBtn.setOnClickListener { purchaseSku(skuItem, gPrice, charPrice) }
            layout.setOnClickListener { purchaseSku(skuItem, gPrice, charPrice) }

            // In local mode the content panel is hidden again after each card bind.
            if (localMode)
                findViewById<LinearLayout>(R.id.online_purchase_conten_layout).visibility = View.GONE


        }
    }

    /**
     * Single click route for the cards bound by bindPlanDetails and by the no-price2 branch of
     * bindPlanPrices. Local mode takes priority over store details. A plan with neither SkuDetails
     * nor ProductDetails shows TR202.
     */
    fun purchaseSku(skuItem: SkuItem, gPrice: String, charPrice: String) {
        val skuDetails = skuItem.skuDetails
        if (localMode) {
            onSkuSelected(skuItem)
        } else if (skuDetails != null) {
            purchaseWithSku(skuDetails, gPrice, charPrice)
        } else if (skuItem.productDetails != null) {
            purchaseWithBilling(skuItem.productDetails, gPrice, charPrice)
        } else {
            ToastUtil.show(this, R.string.TR202, Toast.LENGTH_LONG)
        }
    }

    fun onSkuSelected(skuItem: SkuItem) {
    }

    /**
     * Starts a SkuDetails purchase. A device with subscriptionStatus 1 and a non-empty
     * subscriptionID only gets the DD70727 toast. Without a billingHelper, nothing happens.
     */
    fun purchaseWithSku(mSkuDetail: SkuDetails, gPrice: String, charPrice: String) {
        if (device.subscriptionStatus == 1 && !TextUtils.isEmpty(device.subscriptionID)) {
            ToastUtil.show(this, R.string.DD70727, Toast.LENGTH_LONG)
        } else {
            if (null != billingHelper) {
                // The same JSON is stored, keyed by the device sn, under both the LAST_START and
                // LAST_PRESS keys before the launch call. Each new press overwrites the previous
                // record for that device.
                val json = JSONObject()
                json.put("deviceSN", device.sn)
                json.put("sku", mSkuDetail.sku)
                json.put("charPrice", charPrice)
                json.put("price", gPrice)
                json.put("source", DoorbellApplication.purchaseSource)
                PrefsUtil.putString(this@PurchaseOnlineActivity, "LAST_START_PURCHASE_INFO_NEW_" + device.sn, json.toString())

                PrefsUtil.putString(this@PurchaseOnlineActivity, "LAST_PRESS_PURCHASE_INFO_NEW_" + device.sn, json.toString())
                val sn = device.sn
                val skuid = mSkuDetail.sku

                // purchaseStarted is set before the launch. The click counter is bumped after the
                // launch call returns, per user and per Item or History path; for example, a
                // stored 2 becomes 3.
                DoorbellApplication.purchaseStarted = true
                billingHelper!!.launchSkuPurchase(this@PurchaseOnlineActivity, mSkuDetail, DoorbellApplication.purchaseSource, gPrice, charPrice)
                if(itemPurchase){
                    val countStart =PrefsUtil.getInt(this,username + "_ItemClickCount",0)+1
                    PrefsUtil.putInt(this,username + "_ItemClickCount",countStart)
                    DoorbellApplication.itemClickCount=countStart
                }else {
                    val countStart = PrefsUtil.getInt(this, username + "_HistoryClickCount", 0) + 1
                    PrefsUtil.putInt(this, username + "_HistoryClickCount", countStart)
                    DoorbellApplication.historyClickCount=countStart
                }

            }
        }
    }

    /**
     * Same flow as purchaseWithSku, but for ProductDetails. productDetail must be non-null, and
     * its productId is saved as the sku.
     */
    fun purchaseWithBilling(productDetail: ProductDetails?, gPrice: String, charPrice: String) {
        if (device.subscriptionStatus == 1 && !TextUtils.isEmpty(device.subscriptionID)) {
            ToastUtil.show(this, R.string.DD70727, Toast.LENGTH_LONG)
        } else {
            if (null != billingHelper) {
                val json = JSONObject()
                json.put("deviceSN", device.sn)
                json.put("sku", productDetail!!.productId)
                json.put("charPrice", charPrice)
                json.put("price", gPrice)
                json.put("source", DoorbellApplication.purchaseSource)
                PrefsUtil.putString(this@PurchaseOnlineActivity, "LAST_START_PURCHASE_INFO_NEW_" + device.sn, json.toString())

                val sn = device.sn
                val skuid = productDetail.productId

                PrefsUtil.putString(this@PurchaseOnlineActivity, "LAST_PRESS_PURCHASE_INFO_NEW_" + device.sn, json.toString())
                DoorbellApplication.purchaseStarted = true
                billingHelper!!.launchProductPurchase(this@PurchaseOnlineActivity, productDetail, DoorbellApplication.purchaseSource, gPrice, charPrice)
                if(itemPurchase){
                    val countStart =PrefsUtil.getInt(this,username + "_ItemClickCount",0)+1
                    PrefsUtil.putInt(this,username + "_ItemClickCount",countStart)
                    DoorbellApplication.itemClickCount=countStart
                }else{
                    val countStart =PrefsUtil.getInt(this,username + "_HistoryClickCount",0)+1
                    PrefsUtil.putInt(this,username + "_HistoryClickCount",countStart)
                    DoorbellApplication.historyClickCount=countStart
                }
            }
        }
    }

    /**
     * Matches the registration: the receiver exists only in local mode, so it is unregistered only
     * then. Otherwise the BillingManager is released if it was created.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(localMode)
            unregisterReceiver(payReceiver)
        else
            billingHelper?.release()
        device.sn
    }

    override fun onStop() {
        super.onStop()
        device.sn
    }

    /**
     * Splits the text at the first '.': everything before it is shown at 40 dip and the rest at 30
     * dip. Example: "$0.12" has its '.' at index 2, so "$0" is large and ".12" is small. No '.',
     * or a '.' at index 0, gives plain text, and so does a comma decimal separator.
     */
    @SuppressLint("NewApi")
    fun setPriceText(tv:TextView,text:String){
        val index = text.indexOf(".")
        if (index > 0) {
            var redSpannable: Spannable = SpannableString(text)
            redSpannable.setSpan(
                AbsoluteSizeSpan(40, true),
                0,
                index,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            redSpannable.setSpan(
                AbsoluteSizeSpan(30, true),
                index,
                text.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tv.text = ""
            tv.append(redSpannable)

        }else {
            tv.text = text
        }
    }
    /**
     * Inner class, so it can finish this activity. payState 1 shows cloud_sucess and closes this
     * screen and the same four screens as the billing path. Any other value, including a missing
     * extra read as 0, shows TR20146.
     */
    inner class SetPropertyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == DoorbellApplication.payResultAction) {
                val payState = intent.getIntExtra("payState",0)
                if(payState==1){
                    ToastUtil.show(this@PurchaseOnlineActivity,R.string.cloud_sucess,Toast.LENGTH_SHORT)
                    ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnlineJs2::class.java)
                    ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnline::class.java)
                    ActivityStack.getInstance().finishActivity(CustomerServiceCenter::class.java)
                    ActivityStack.getInstance().finishActivity(DeviceSettingActivity::class.java)
                    finish()
                }else{
                    ToastUtil.show(this@PurchaseOnlineActivity,R.string.TR20146,Toast.LENGTH_SHORT)
                }
            }
        }
    }
}
