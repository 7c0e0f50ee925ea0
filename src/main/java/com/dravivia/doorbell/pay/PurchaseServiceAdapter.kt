/*
 * Shows purchasable service plans as rows in a RecyclerView and reports taps back to the screen
 * through a callback. getItemViewType picks an integer type for each position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder branches on the holder's class to fill in
 * price, duration text, artwork and click listeners. The context field is set only in
 * onCreateViewHolder, so binding depends on at least one holder having been created first.
 * refreshDate swaps in a whole new list, and each row's highlight comes from the item's hasCheck
 * flag rather than from state kept in the adapter.
 */
package com.dravivia.doorbell.pay

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravivia.aiwit.R
import app.model.SkuItem
import app.pay.inapp.SkuToBeUsedItem

/**
 * The adapter only reads hasCheck; it never changes it. The owner has to update the flags and pass
 * a new list to refreshDate.
 */
class PurchaseServiceAdapter(private var list: List<SkuItem>, private val mSkuDetailsAdapterCallBack: SkuDetailsAdapterCallBack) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Created from the first parent's context and reused for every later inflation.
     */
    private var layoutInflater: LayoutInflater? = null
    /**
     * Reassigned from the parent on every onCreateViewHolder call. Any read before the first call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * Returned by getItemViewType and compared in onCreateViewHolder. Only SKU_DETAIL is tested
     * there; any other value inflates the to-be-used layout.
     */
    val SKU_DETAIL = 1
    val SKU_TO_BE_USED = 2

    /**
     * onItemClick gets the tapped row's whole item. onItemExplainClick gets a title and a body
     * that are already formatted for the service or history info panel.
     */
    interface SkuDetailsAdapterCallBack {
        fun onItemClick(skuDetail: SkuItem)
        fun onItemExplainClick(title: String, skuDetail: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context)
        }
        val holder: RecyclerView.ViewHolder
        // Rows of type SKU_DETAIL get the SkuDetailNewViewHolder layout, not the older
        // SkuDetailViewHolder one.
        if (viewType == SKU_DETAIL) {
            holder = SkuDetailNewViewHolder(layoutInflater!!.inflate(R.layout.item_purchase_detail_new2, parent, false))
        } else {
            holder = SkuToBeUsedViewHolder(layoutInflater!!.inflate(R.layout.item_purchase_to_be_used, parent, false))
        }
        return holder
    }

    /**
     * Branches on the holder's class rather than on getItemViewType, so the branch follows the
     * layout that onCreateViewHolder inflated for this holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SkuDetailViewHolder) {

            val item: SkuItem = list[position]

            holder.mName.setText(item.cycleDays.toString())

            val skuDetails = item.skuDetails
            holder.mPrice.setTextColor(context.resources.getColor(R.color.sku_price_txt))

            holder.cycleDays.visibility = View.VISIBLE
            holder.mPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)

            if (skuDetails == null) {
                holder.mPrice.setText(item.price)
            } else {
                holder.mPrice.setText(skuDetails.price)
            }

            var format = context.resources.getString(R.string.sku_detail_txt)
            holder.mDetail.text =
                    String.format(format, item.cycleDays.toString(), item.serviceDuration.toString())

            holder.cycleDays.setText(item.serviceDuration.toString() + " " + context.resources.getString(R.string.purchase_days))


            holder.rootView.setOnClickListener { mSkuDetailsAdapterCallBack.onItemClick(item) }


            if (item.hasCheck) {
                holder.rootView.background = context.resources.getDrawable(R.mipmap.sku_info_item_single_r_selected, null)
            } else {
                holder.rootView.background = context.resources.getDrawable(R.mipmap.sku_info_item_single_r_selector, null)
            }

            holder.isHot.visibility = if (item.hot == 1) View.VISIBLE else View.GONE

        } else if (holder is SkuDetailNewViewHolder) {

            var holder: SkuDetailNewViewHolder = holder
            val item: SkuItem = list[position]
            val skuDetails = item.skuDetails

            // Uses the store price from skuDetails when it is present and falls back to item.price
            // otherwise, for example when skuDetails is null.
            if (skuDetails == null) {
                holder.mPrice.setText(item.price)
            } else {
                holder.mPrice.setText(skuDetails.price)
            }

            var format = context.resources.getString(R.string.sku_detail_service_txt)

            // The format string gets serviceDuration as its only argument.
            holder.mDetail.text = String.format(format, item.serviceDuration)

            // Artwork comes in three tiers set by serviceDuration: 365 is high, 180 is medium, and
            // any other value, including 0 or 30, is low. Only the 365 tier changes the history
            // image, using a separate drawable when cycleDays is 14. For example, 365 with
            // cycleDays 7 gives server_cycle_day_h and history_cycle_day_h.
            if (item.serviceDuration == 365) {
                holder.mServiceImg.background = context.resources.getDrawable(R.mipmap.server_cycle_day_h, null)
                if (item.cycleDays == 14) {
                    holder.mHistoryImg.background = context.resources.getDrawable(R.mipmap.history_cycle_day_h_14, null)
                } else {
                    holder.mHistoryImg.background = context.resources.getDrawable(R.mipmap.history_cycle_day_h, null)
                }
            } else if (item.serviceDuration == 180) {
                holder.mServiceImg.background = context.resources.getDrawable(R.mipmap.server_cycle_day_m, null)
                holder.mHistoryImg.background = context.resources.getDrawable(R.mipmap.history_cycle_day_m, null)
            } else {
                holder.mServiceImg.background = context.resources.getDrawable(R.mipmap.server_cycle_day_l, null)
                holder.mHistoryImg.background = context.resources.getDrawable(R.mipmap.history_cycle_day_l, null)
            }
            // Listeners are set again on every bind, so a recycled holder reports the item it now
            // shows and not the one it showed before.
            holder.rootView.setOnClickListener { mSkuDetailsAdapterCallBack.onItemClick(item) }

            // Strings are looked up and formatted when the tap happens. The arguments go in order
            // as serviceDuration, serviceDuration, cycleDays, for example 180, 180, 7.
            holder.mServiceLayout.setOnClickListener {
                val title = context.resources.getString(R.string.pur_service_days)
                val serviceExplain = context.resources.getString(R.string.service_days_introduce)
                val explain = String.format(serviceExplain, item.serviceDuration, item.serviceDuration, item.cycleDays)
                mSkuDetailsAdapterCallBack.onItemExplainClick(title, explain)
            }

            holder.mHistoryLayout.setOnClickListener {
                val title = context.resources.getString(R.string.history_record)
                val historyExplain = context.resources.getString(R.string.history_cycledays)
                // The history text gets cycleDays as its only argument, for example 14.
                val explain = String.format(historyExplain, item.cycleDays)

                mSkuDetailsAdapterCallBack.onItemExplainClick(title, explain)
            }

            // The background is set in both cases because a recycled holder keeps the drawable
            // from the row it showed before.
            if (item.hasCheck) {
                holder.rootView.background = context.resources.getDrawable(R.mipmap.sku_info_item_single_r_selected, null)
            } else {
                holder.rootView.background = context.resources.getDrawable(R.mipmap.sku_info_item_single_r_selector, null)
            }

        } else {
            // The item cast throws ClassCastException if the entry at this position is not a
            // SkuToBeUsedItem.
            val holder: SkuToBeUsedViewHolder = holder as SkuToBeUsedViewHolder
            val item: SkuToBeUsedItem = list[position] as SkuToBeUsedItem

            holder.cycleDays.visibility = View.VISIBLE
            // The price slot shows a fixed status string instead of a price for these rows.
            holder.mPrice.setText(context.getString(R.string.to_be_used_status))

            holder.mDetail.text = item.name
            // Appending "" turns quantity into a String, for example 3 becomes "3".
            holder.cycleDays.setText(item.quantity.toString() + "")
        }
    }

    /**
     * notifyDataSetChanged rebinds every visible row and recomputes view types; there is no
     * per-item diffing.
     */
    fun refreshDate(newList: List<SkuItem>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Entries that are SkuItem instances get SKU_DETAIL and so the new detail layout. Anything
     * else gets SKU_TO_BE_USED.
     */
    override fun getItemViewType(position: Int): Int {
        if (list[position] is SkuItem) {
            return SKU_DETAIL
        } else {
            return SKU_TO_BE_USED
        }
    }

    inner class SkuDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mName: TextView
        var mDetail: TextView
        var cycleDays: TextView
        var rootView: RelativeLayout
        var mPrice: TextView
        var isHot: RelativeLayout

        init {
            mName = itemView.findViewById<View>(R.id.sku_name) as TextView
            mDetail = itemView.findViewById<View>(R.id.sku_detail) as TextView
            cycleDays = itemView.findViewById<View>(R.id.sku_time) as TextView
            rootView = itemView.findViewById<View>(R.id.root_view) as RelativeLayout
            mPrice = itemView.findViewById<View>(R.id.sku_price) as TextView
            isHot = itemView.findViewById<View>(R.id.is_hot_tag) as RelativeLayout
        }
    }

    /**
     * Looks up its child views once when it is created. Each cast throws if the layout gives an id
     * a different view class.
     */
    inner class SkuToBeUsedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mDetail: TextView
        var cycleDays: TextView
        var rootView: LinearLayout
        var mPrice: TextView

        init {
            mDetail = itemView.findViewById<View>(R.id.sku_detail) as TextView
            cycleDays = itemView.findViewById<View>(R.id.sku_time) as TextView
            rootView = itemView.findViewById<View>(R.id.root_view) as LinearLayout
            mPrice = itemView.findViewById<View>(R.id.sku_price) as TextView
        }
    }

    /**
     * Holds the views bound in the SkuDetailNewViewHolder branch. mServiceLayout and
     * mHistoryLayout are the tap targets that open the explain panels.
     */
    inner class SkuDetailNewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mPrice: TextView
        var mDetail: TextView
        var mServiceImg: ImageView
        var mHistoryImg: ImageView
        var mServiceLayout: RelativeLayout
        var mHistoryLayout: RelativeLayout
        var rootView: LinearLayout

        init {
            mPrice = itemView.findViewById<View>(R.id.sku_price) as TextView
            mDetail = itemView.findViewById(R.id.sku_detail) as TextView
            mServiceImg = itemView.findViewById(R.id.sku_service_img) as ImageView
            mHistoryImg = itemView.findViewById(R.id.sku_history_img) as ImageView
            mServiceLayout = itemView.findViewById(R.id.sku_service_layout) as RelativeLayout
            mHistoryLayout = itemView.findViewById(R.id.sku_history_layout) as RelativeLayout
            rootView = itemView.findViewById<View>(R.id.root_view) as LinearLayout
        }
    }
}
