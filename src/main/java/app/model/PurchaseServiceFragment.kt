/*
 * Lists purchasable cloud plans for one Device and starts a Google Play purchase when a plan is
 * tapped. setupViews runs from onActivityCreated and builds the adapter, the RecyclerView, the
 * Device taken from the activity intent and a BillingManager. The first onResume then shows a
 * loading dialog and calls setupBilling, which depends on those objects. Billing callbacks refill
 * the shared skuList and push it to the adapter on the UI thread. The click handler marks one plan
 * as selected, saves the pending purchase to prefs and launches billing.
 */
package app.model

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.dravivia.aiwit.R
import com.dravivia.doorbell.activity.DeviceSettingActivity
import com.dravivia.doorbell.bean.Device
import com.dravivia.doorbell.widget.DividerItemDecoration
import com.dravivia.doorbell.widget.ExitPromptDialog
import com.dravivia.doorbell.widget.ToastUtil
import app.base.ActivityStack
import app.base.Logger
import app.base.PrefsUtil
import app.base.WifiUtils
import billing.BillingManager
import org.json.JSONObject
import java.util.Objects

class PurchaseServiceFragment : Fragment() {
    /**
     * Guards onResume so that the loading dialog and the billing setup run only once per fragment
     * instance, not on every return to the screen.
     */
    private var initialized = false
    lateinit var skuAdapter: SkuDetailsAdapter
    lateinit var itemDecoration: RecyclerView.ItemDecoration
    lateinit var device: Device
    /**
     * One list object is shared with the adapter and cleared and refilled by each billing
     * callback, so there is never a second copy to keep in sync.
     */
    val skuList: MutableList<SkuItem> = mutableListOf()
    private var billingManager: BillingManager? = null
    lateinit var smoothScroller : LinearSmoothScroller
    var skuDetails: SkuDetails? = null

    /**
     * Passed to startGetCloudServiceInfoFromServer as a callback that ignores every result.
     */
    internal class EmptyPurchaseCallback : BillingManager.PurchaseCallback {
        override fun onResult(i: Int, objects: Objects?) {}
    }

    private fun setupBilling() {
        // Uses billingManager and skuAdapter, which setupViews creates in onActivityCreated before
        // the first onResume calls this.
        this.billingManager!!.startGetCloudServiceInfoFromServer(activity!!, object : BillingManager.BillingListener {
            override fun onStateChanged(i: Int, i2: Int) {}

            override fun onCurrentSkuDetail(str: String, i: Int, i2: Int, i3: Int, i4: Int) {
                // A non-empty string hides the top_view panel; the other numbers are not used
                // here.
                if (!TextUtils.isEmpty(str) && activity != null) {
                    activity!!.runOnUiThread {
                        requireView().findViewById<LinearLayout>(R.id.top_view).visibility = View.GONE
                    }
                }
            }

            override fun onPurchaseResult(i: Int, list: List<SkuItem>?)
            {
                activity!!.runOnUiThread { ExitPromptDialog.dismiss() }
                // Result code 100 closes every activity in ActivityStack except
                // DeviceSettingActivity.
                if (i == 100) {
                    ActivityStack.getInstance().finishAllExcept(DeviceSettingActivity::class.java)
                }
            }

            public override fun onSkuListLoaded(i: Int, list: List<SkuItem>?)
            {
                ExitPromptDialog.dismiss()
                activity?.runOnUiThread {
                // The list is emptied and pushed to the adapter before the result is checked, so a
                // non-zero code, a null list or an exception thrown while copying leaves the
                // screen with no plans.
                skuList.clear()
                skuAdapter.updateItems(skuList)
                // Only code 0 with a list present refills the plans; each plan's OS pay id is
                // logged.
                if (i == 0 && list != null) {
                try {
                    skuList.addAll(list as MutableList<SkuItem>)
                    for (i in skuList.indices) {
                        Logger.log("subsid", "subsid=" + skuList[i].getOsPayId())
                    }
                    activity?.let { activity ->
                        activity.runOnUiThread {
                            skuAdapter.updateItems(skuList)
                        }
                    }
                  }
                  catch (e: Exception)
                  {
                  }
               }
               }
            }

            // The server's plans show at once; Google Play's details replace them in onSkuListLoaded.
            public override fun onSkuDetailsFromServer(mSkuDetailsFromServer: List<SkuItem>, z: Boolean) {
                // Cleared first so that the server's plans replace the current rows instead of
                // being appended to them.
                skuList.clear()
                skuList.addAll(mSkuDetailsFromServer)
                activity?.runOnUiThread { skuAdapter.updateItems(skuList) }
            } }, EmptyPurchaseCallback())

    }

    fun setupViews() {
        skuAdapter = SkuDetailsAdapter(skuList, object : SkuDetailsAdapter.SkuClickListener {
            override fun onSkuClick(skuDetail: SkuItem) {
                    // Plans without SkuDetails cannot be bought and only show the unknown-error
                    // toast.
                    if (skuDetail.getSkuDetails() != null) {
                        this@PurchaseServiceFragment.skuDetails = skuDetail.getSkuDetails()!!
                        // Selection is exclusive: only the tapped item is marked, and all the
                        // others are cleared before the full redraw.
                        for (item in skuList) {
                            if (item is SkuItem) if (item == skuDetail) item.setSelected( true) else item.setSelected( false)
                        }
                        skuAdapter.notifyDataSetChanged()
                        // A device with subscription status 1 and a non-empty subscription ID gets
                        // a toast instead of a new purchase.
                        if (device.getSubscriptionStatus() == 1 && !TextUtils.isEmpty(device.getSubscriptionID())) {
                            ToastUtil.showToast(activity!!, R.string.appgers_save_subscribtion_cancal_code, Toast.LENGTH_LONG)
                        } else {
                            // The device serial and the chosen sku are saved under a key ending in
                            // the serial, so each device keeps its own last started purchase.
                            val jsonObject = JSONObject()
                            jsonObject.put("deviceSN", device.getSn())
                            jsonObject.put("sku", skuDetails!!.sku)
                            PrefsUtil.putString(activity, "LAST_START_PURCHASE_INFO_NEW_" + device.getSn(), jsonObject.toString())
                            val price = skuDetails!!.price
                            // The price string is passed once through WifiUtils.normalizeNumber
                            // and once through WifiUtils.removeNumbers, as two separate arguments.
                            billingManager!!.launchSkuPurchase(activity!!, skuDetails!!, 0,
                                WifiUtils.normalizeNumber(price), WifiUtils.removeNumbers(price))
                        }

                    } else {
                        ToastUtil.showToast(activity!!, R.string.unkwn_error, Toast.LENGTH_LONG)
                    }
            }

            override fun showDialog(title: String, skuDetail: String) {
                // A plain alert with the given title and text; its OK button only closes it.
                val builder = AlertDialog.Builder(activity!!).create()
                builder.setTitle(title)
                builder.setMessage(skuDetail)
                builder.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    resources.getString(R.string.ok)
                ) { _, _ ->
                    builder.dismiss()
                }
                builder.show()
            }

        })
        itemDecoration = DividerItemDecoration(activity!!,R.color.gray, 15)
        val recycleViewToBeUsed = R.id.recycle_view_to_be_used
        requireView().findViewById<RecyclerView>(recycleViewToBeUsed).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(recycleViewToBeUsed).adapter = skuAdapter
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity!!)
        layoutManager.isAutoMeasureEnabled = true
        requireView().findViewById<RecyclerView>(recycleViewToBeUsed).layoutManager = layoutManager
        // The Device must come in the activity intent under DEVICE_EXTRA; if it is missing, the
        // non-null assertion throws.
        device = activity!!.intent.getParcelableExtra<Parcelable>("DEVICE_EXTRA")!! as Device
        this.billingManager = null
        // A new BillingManager is bound to this device; onDestroy releases it.
        this.billingManager = BillingManager()
        this.billingManager!!.setDevice( this.device)

        smoothScroller = SnapScroller(activity!!);

    }

    /**
     * A smooth scroller that stops with the target item aligned to the top of the list.
     */
    inner class SnapScroller(activity: FragmentActivity) : LinearSmoothScroller(activity)
    {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.log("PurchaseServiceFrag", "onActivityCreated")
        setupViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with no parent, and the fragment attaches the view itself.
        return inflater.inflate(R.layout.purchase_service, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the billing manager only if setupViews created one.
        if (this.billingManager != null) {
            this.billingManager!!.release()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!this.initialized)
        {
            this.initialized = true
            // The loading dialog stays up until onSkuListLoaded or onPurchaseResult dismisses it.
            ExitPromptDialog.show(activity!!, R.string.loading)
            setupBilling()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
