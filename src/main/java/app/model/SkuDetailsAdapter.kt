/*
 * Shows a list of SkuItem purchase options in a RecyclerView and reports taps to a
 * SkuClickListener. onCreateViewHolder inflates a row layout and stores the parent's context.
 * onBindViewHolder and the dialog helpers read that context, so they depend on a holder having
 * been created first. Binding fills price and description text, picks badge backgrounds from
 * serviceDays and cycleDays, and sets a selected or normal border. It also attaches click handlers
 * that forward the row's item, or a formatted title and message, to the listener. updateItems
 * swaps the whole list and redraws every row.
 */
package app.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.pay.inapp.SkuToBeUsedItem
import com.dravivia.aiwit.R

/**
 * The list is the initial data, and the listener receives both row selections and requests to show
 * an explanatory dialog.
 */
class SkuDetailsAdapter
    (list: List<SkuItem>, private val mSkuDetailsAdapterCallBack: SkuClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View type codes: onCreateViewHolder inflates the service layout only for itemTypeSku and the
    // to-be-used layout for any other value.
    private val itemTypeSku = 1
    private val itemTypeToBeUsed = 2

    // Created on the first onCreateViewHolder call from that parent's context, then reused for
    // every later inflation.
    private var layoutInflater: LayoutInflater? = null
    private var items: List<SkuItem> = list

    // The adapter builds finished, localized strings before calling showDialog, so the implementer
    // only has to display them.
    interface SkuClickListener {
        fun onSkuClick(skuItem: SkuItem)
        fun showDialog(title: String, message: String)
    }

    // Keeps the given list reference as is, and notifyDataSetChanged rebinds every visible row
    // without item animations.
    fun updateItems(newList: List<SkuItem>) {
        this.items = newList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is SkuItem) {
            itemTypeSku
        } else {
            itemTypeToBeUsed
        }
    }

    // Rows are rebound when they are recycled, so every view property set in one branch is set
    // again on each bind to clear values left by the previous row.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ServiceViewHolder) {
            val skuItem = items[position] as SkuItem
            val skuDetails = skuItem.skuDetails

            // Uses the store-provided price from skuDetails once it is loaded, and falls back to
            // the item's own price string before that.
            if (skuDetails == null) {
                holder.priceText.text = skuItem.price
            } else {
                holder.priceText.text = skuDetails.price
            }

            // The service days count is the format argument, so a value of 365 is inserted into
            // the localized service text.
            holder.detailText.text = String.format(context.resources.getString(R.string.sku_detail_service_txt), skuItem.serviceDays)
            // Example: serviceDays 365 with cycleDays 14 gets the year service oval and the
            // superyear history oval, 180 gets both half-year ovals, and any other value such as
            // 30 gets the month ovals.
            if (skuItem.serviceDays == 365) {
                holder.serviceImage.background = context.resources.getDrawable(R.drawable.oval_service_year_background, null)
                if (skuItem.cycleDays == 14) {
                    holder.historyImage.background = context.resources.getDrawable(R.drawable.oval_history_superyear_background, null)
                } else {
                    holder.historyImage.background = context.resources.getDrawable(R.drawable.oval_history_year_background, null)
                }
            } else if (skuItem.serviceDays == 180) {
                holder.serviceImage.background = context.resources.getDrawable(R.drawable.oval_service_halfyear_background, null)
                holder.historyImage.background = context.resources.getDrawable(R.drawable.oval_history_halfyear_background, null)
            } else {
                holder.serviceImage.background = context.resources.getDrawable(R.drawable.oval_service_month_background, null)
                holder.historyImage.background = context.resources.getDrawable(R.drawable.oval_history_month_background, null)
            }

            // Listeners are reassigned on every bind so that a recycled holder's lambdas capture
            // the current skuItem rather than the previous row's.
            holder.rootLayout.setOnClickListener { v -> onSkuPurchaseClick(this, skuItem, v) }
            holder.serviceLayout.setOnClickListener{ v -> showServiceDaysDialog(this, skuItem, v) }
            holder.historyLayout.setOnClickListener{ v -> showHistoryDialog(this, skuItem, v) }

            // check whether the row is selected

            if (skuItem.isSelected) {
                // Both branches assign a border, because a recycled row would otherwise keep the
                // selected border of the item it last showed.
                holder.rootLayout.background = context.resources.getDrawable(R.drawable.seleceted_item_border, null)
            } else {
                holder.rootLayout.background = context.resources.getDrawable(R.drawable.normal_item_border, null)
            }

        } else if (holder is PurchaseViewHolder) {

            val skuItem = items[position] as SkuItem
            val skuDetails = skuItem.skuDetails

            // The count text shows cycleDays, for example "14".
            holder.countText.text = skuItem.cycleDays.toString()

            holder.priceText.setTextColor(context.resources.getColor(R.color.red_table))
            holder.daysText.visibility = View.VISIBLE
            holder.priceText.textSize = 20f

            if (skuDetails == null) {
                holder.priceText.text = skuItem.price
            } else {
                holder.priceText.text = skuDetails.price
            }

            // The template receives cycleDays and then serviceDays as strings, for example "14"
            // and "365".
            holder.descriptionText.text = String.format(context.resources.getString(R.string.sku_detail_txt)
                    , skuItem.cycleDays.toString()
                    , skuItem.serviceDays.toString())

            // For serviceDays 180 this yields "180 " followed by the localized days word.
            holder.daysText.text = skuItem.serviceDays.toString() + " " + context.resources.getString(R.string.days)

            holder.purchaseLayout.setOnClickListener { onSkuRowClick(this, skuItem, it) }

            // check whether the row is selected

            if (skuItem.isSelected) {
                holder.purchaseLayout.background = context.resources.getDrawable(R.drawable.seleceted_item_border, null)
            } else {
                holder.purchaseLayout.background = context.resources.getDrawable(R.drawable.normal_item_border, null)
            }

            // The badge is shown only when hot equals exactly 1; any other value uses GONE, so the
            // badge also takes no layout space.
            if (skuItem.hot == 1) {
                holder.badgeLayout.visibility = View.VISIBLE
            } else {
                holder.badgeLayout.visibility = View.GONE
            }

        } else {    // this is SkuToBeUsedViewHolder

            // Fills the row with the fixed usage label, the item's name, and its quantity as text.
            val holderTobeUsed = holder as SkuToBeUsedViewHolder
            val skuToBeUsedItem = items[position] as SkuToBeUsedItem

            holderTobeUsed.timeText.visibility = View.VISIBLE
            holderTobeUsed.priceText.text = (context.getString(R.string.purchase_page_usage))
            holderTobeUsed.detailText.text = (skuToBeUsedItem.name)
            holderTobeUsed.timeText.text = skuToBeUsedItem.quantity.toString() + ""
        }

    }

    // Forwards the bound item to the listener's onSkuClick.
    private fun onSkuRowClick(skuDetailsAdapter: SkuDetailsAdapter, skuItem: SkuItem, view: View) {
        skuDetailsAdapter.mSkuDetailsAdapterCallBack.onSkuClick(skuItem)
    }

    // Sends the bound item to the listener's onSkuClick, the same call as onSkuRowClick.
    private fun onSkuPurchaseClick(skuDetailsAdapter: SkuDetailsAdapter, skuItem: SkuItem, view: View) {
        skuDetailsAdapter.mSkuDetailsAdapterCallBack.onSkuClick(skuItem)
    }

    // The message template receives serviceDays twice and then cycleDays, for example 365, 365,
    // 14.
    private fun showServiceDaysDialog(skuDetailsAdapter: SkuDetailsAdapter, skuItem: SkuItem, view: View) {
        skuDetailsAdapter.mSkuDetailsAdapterCallBack.showDialog(
                context.resources.getString(R.string.pur_service_days)
                , String.format(context.resources.getString(R.string.service_days_introduce),
                        skuItem.serviceDays, skuItem.serviceDays, skuItem.cycleDays)
        )
    }

    // The message template receives only cycleDays, for example 14.
    private fun showHistoryDialog(skuDetailsAdapter: SkuDetailsAdapter, skuItem: SkuItem, v: View) {
        skuDetailsAdapter.mSkuDetailsAdapterCallBack.showDialog(
                context.resources.getString(R.string.history_record)
                , String.format(context.resources.getString(R.string.history_cycledays), skuItem.cycleDays)
        )
    }

    // Each call overwrites the shared context field with the parent's context. Inflating with
    // attachToRoot false leaves it to RecyclerView to add the row view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context)
        }
        return if (viewType == itemTypeSku) {
            val view = layoutInflater!!.inflate(R.layout.item_sku_detail_new2, parent, false)
            ServiceViewHolder(view)
        } else {
            val view = layoutInflater!!.inflate(R.layout.item_sku_to_be_used, parent, false)
            SkuToBeUsedViewHolder(view)
        }
    }

    // Set in onCreateViewHolder; reading it before the first holder is created throws
    // UninitializedPropertyAccessException.
    lateinit var context: Context

    // Looks up its views once per holder; each !! throws a NullPointerException at creation if the
    // inflated layout lacks that id.
    inner class ServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val priceText = itemView.findViewById<TextView>(R.id.sku_price)!!
        val detailText = itemView.findViewById<TextView>(R.id.sku_detail)!!
        val serviceImage = itemView.findViewById<ImageView>(R.id.sku_service_img)!!
        val historyImage = itemView.findViewById<ImageView>(R.id.sku_history_img)!!
        val serviceLayout = itemView.findViewById<RelativeLayout>(R.id.sku_service_layout)!!
        val historyLayout = itemView.findViewById<RelativeLayout>(R.id.sku_history_layout)!!
        val rootLayout = itemView.findViewById<LinearLayout>(R.id.root_view)!!
    }

    // All fields are lateinit and are not assigned in the constructor, so reading any of them
    // before it is set throws UninitializedPropertyAccessException.
    inner class PurchaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var countText: TextView
        lateinit var descriptionText: TextView
        lateinit var daysText: TextView
        lateinit var priceText: TextView
        lateinit var purchaseLayout: RelativeLayout
        lateinit var badgeLayout: RelativeLayout
    }

    // Looks up its views in the to-be-used layout once per holder, and each !! fails at creation
    // if an id is missing.
    inner class SkuToBeUsedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val detailText = itemView.findViewById<TextView>(R.id.sku_detail)!!
        val timeText = itemView.findViewById<TextView>(R.id.sku_time)!!
        private val rootLayout = itemView.findViewById<LinearLayout>(R.id.root_view)!!
        val priceText = itemView.findViewById<TextView>(R.id.sku_price)!!
    }
}
