/*
 * Shows the purchasable cloud-service SKUs for one device in a selectable list and closes the
 * related screens after a purchase reports code 100. onCreate builds the views, adapter and
 * BillingManager in initView, then querySkuDetails asks the BillingManager for SKUs through a
 * listener. That listener fills skuList, which the adapter also holds, and refreshes the adapter
 * on the UI thread. The click handler reads device, so it depends on initView having assigned it.
 * onDestroy releases the BillingManager that initView created.
 */
package com.dravivia.doorbell.pay

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.base.ActivityStack
import app.base.BaseActivity
import app.base.Logger
import app.model.SkuDetailsAdapter
import app.model.SkuItem
import billing.BillingManager
import com.android.billingclient.api.SkuDetails
import com.dravivia.aiwit.R
import com.dravivia.doorbell.activity.DeviceSettingActivity
import com.dravivia.doorbell.activity.HistoricalVideosForPlayOnline
import com.dravivia.doorbell.activity.HistoricalVideosForPlayOnlineJs2
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.DividerItemDecoration
import com.dravivia.doorbell.widget.ExitPromptDialog
import com.dravivia.doorbell.widget.ToastUtil
import com.dravivia.onlinehelp.views.CustomerServiceCenter
import java.util.Objects

class PurchaseServiceActivity : BaseActivity() {
    lateinit var billingPresenter: BillingManager
    lateinit var skuAdapter: SkuDetailsAdapter
    /**
     * Holds the SKU details of the last item tapped; it stays unchanged when the tapped item has
     * no details.
     */
    var selectedSkuDetails: SkuDetails? = null
    lateinit var itemDecoration: RecyclerView.ItemDecoration
    lateinit var snapHelper: LinearSmoothScroller

    /**
     * Assigned from the launching Intent late in initView; the click handler reads it only on a
     * tap, after initView has finished.
     */
    lateinit var device: Device
    /**
     * The same list instance is passed to the adapter, so clearing or filling it changes what the
     * adapter sees; every update is followed by updateItems or notifyDataSetChanged.
     */
    val skuList: MutableList<SkuItem> = ArrayList<SkuItem>()
    private var skuBackupList: MutableList<SkuItem> = ArrayList<SkuItem>()
    private var skuFilterList: MutableList<SkuItem> = ArrayList<SkuItem>()
    private var skuPendingList: MutableList<SkuItem> = ArrayList<SkuItem>()

    private val sourceSkuType = 1
    private val targetSkuType = 2



    /**
     * Must run before querySkuDetails, because that method uses both billingPresenter and
     * skuAdapter, which are created here.
     */
    fun initView() {
        (findViewById<View>(R.id.activity_title) as TextView).text =
            getText(2131820735)
        ExitPromptDialog.show(this, 2131821015)
        findViewById<ImageButton>(R.id.btn_left).setOnClickListener { finish() }
        skuAdapter = SkuDetailsAdapter(this.skuList, object : SkuDetailsAdapter.SkuClickListener {
            override fun onSkuClick(skuDetail: SkuItem) {
                if (skuDetail.getSkuDetails() != null) {
                    selectedSkuDetails = skuDetail.getSkuDetails()!!
                    // Marks only the tapped item as selected by equality, so tapping the second of
                    // three items gives false, true, false.
                    for (item in skuList) {
                        if (item is SkuItem) {
                            item.setSelected(item == skuDetail)
                        }
                    }
                    skuAdapter.notifyDataSetChanged()
                    // The new selection is already recorded before this check, so for a device
                    // with status 1 and a non-empty subscription ID the user sees the toast, but
                    // the item still shows as selected.
                    if (device.getSubscriptionStatus() == 1 && !TextUtils.isEmpty(
                            device.getSubscriptionID()
                        )
                    ) {
                        // 设备已有订阅时，显示提示信息
                        ToastUtil
                            .showToast(this@PurchaseServiceActivity, 2131820733, 1)
                        return
                    }
                } else {
                    // An item without SkuDetails shows a different toast and leaves both the
                    // selection flags and selectedSkuDetails untouched.
                    ToastUtil
                        .showToast(this@PurchaseServiceActivity, 2131821166, 1)
                    return
                }
            }

            // The dialog's positive button only dismisses it, so showing the dialog has no effect
            // on the selection.
            override fun showDialog(title: String, skuDetail: String) {
                val builder = AlertDialog.Builder(this@PurchaseServiceActivity)
                val dialog = builder.create()
                dialog.setTitle(title)
                dialog.setMessage(skuDetail)
                dialog.setButton(
                    AlertDialog.BUTTON_POSITIVE, getResources().getString(2131820544),
                    DialogInterface.OnClickListener { _, _ -> dialog.dismiss() })
                dialog.show()
            }
        })
        itemDecoration = DividerItemDecoration(
            this,
            2131100174, 15
        )
        findViewById<RecyclerView>(R.id.recycle_view_to_be_used)
            .addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.recycle_view_to_be_used)
            .setAdapter(skuAdapter)
        // With auto-measure on, the RecyclerView can size itself from its items.
        val layoutManger = LinearLayoutManager(this)
        layoutManger.setAutoMeasureEnabled(true)
        findViewById<RecyclerView>(R.id.recycle_view_to_be_used)
            .setLayoutManager(layoutManger)

        // 显示加载进度
        ExitPromptDialog.show(this, 2131821015)

        // 获取设备信息
        device = intent.getParcelableExtra("DEVICE_EXTRA")!!

        // 初始化BillingManager
        billingPresenter = BillingManager()
        // The device comes from the DEVICE_EXTRA parcelable; if that extra is absent, the non-null
        // assertion just above throws.
        billingPresenter.setDevice(device)
        snapHelper = object : LinearSmoothScroller(this) {
            // A value of -1 is LinearSmoothScroller.SNAP_TO_START, which aligns the target item
            // with the top edge when scrolling vertically.
            override fun getVerticalSnapPreference(): Int = -1
        }
    }

    fun querySkuDetails() {

        // 查询 SKU 详情
        billingPresenter.startGetCloudServiceInfoFromServer(
            this, object : BillingManager.BillingListener {
                // Appends to skuList without clearing it first, unlike onSkuListLoaded. If the
                // cast or logging throws, the adapter is not updated.
                override fun onSkuDetailsFromServer(mSkuDetailsFromServer: List<SkuItem>, z: Boolean) {
                    try {
                        skuList.addAll(mSkuDetailsFromServer as MutableList<SkuItem>)
                        for (i in skuList.indices) {
                            Logger.log("subsid", "subsid=" + skuList[i].getOsPayId())
                        }
                        // 在主线程更新 UI
                        runOnUiThread { skuAdapter.updateItems(skuList) }
                    } catch (err: Exception) {
                    }
                }

                // Dismisses the progress dialog and clears the list in every case, but refills it
                // and refreshes the adapter only on success.
                override fun onSkuListLoaded(code: Int, skuDetails: List<SkuItem>?) {
                    // 关闭进度条
                    ExitPromptDialog.dismiss()
                    // 清空现有列表
                    skuList.clear()

                    // For any non-zero code or a null list, skuList stays empty and the adapter
                    // keeps its old items, because updateItems is not called.
                    if (code == 0 && skuDetails != null) {
                        try {
                            skuList.addAll(skuDetails as MutableList<SkuItem>)
                            for (i in skuList.indices) {
                                Logger.log("subsid", "subsid=" + skuList[i].getOsPayId())
                            }
                            // 在主线程更新 UI
                            runOnUiThread { skuAdapter.updateItems(skuList) }
                        } catch (err: Exception) {
                        }
                    }
                }

                override fun onPurchaseResult(code: Int, items: List<SkuItem>?) {
                    // 关闭进度条
                    runOnUiThread { ExitPromptDialog.dismiss() }
                    // On code 100 the listed screens are closed through ActivityStack, then this
                    // one, so the user returns to whatever lies beneath them.
                    if (code == 100) {
                        ActivityStack.getInstance().finishActivity(DeviceSettingActivity::class.java)
                        ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnlineJs2::class.java)
                        ActivityStack.getInstance().finishActivity(HistoricalVideosForPlayOnline::class.java)
                        ActivityStack.getInstance().finishActivity(CustomerServiceCenter::class.java)
                        finish()
                    }
                }

                override fun onCurrentSkuDetail(
                    currentSkuDetail: String,
                    progress: Int,
                    total: Int,
                    status: Int,
                    errorCode: Int
                ) {
                }

                override fun onStateChanged(progress: Int, total: Int) {
                }
            },
            object : BillingManager.PurchaseCallback {
                override fun onResult(progress: Int, total: Objects?) {
                }
            }
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The light status bar flag draws the status bar icons dark so they show on a light
        // background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val layoutResId: Int = 2131492986
        setContentView(layoutResId)
        initView()
        querySkuDetails()
    }

    /**
     * Releases the BillingManager; initView always runs in onCreate, so the lateinit field is set
     * by then.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 释放资源
        billingPresenter.release()
    }
}
