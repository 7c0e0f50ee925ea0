/*
 * Shows a list of SKU items in a RecyclerView and picks one of two row layouts for each item by
 * its runtime type. getItemViewType maps each SkuDetailItem to one view type and every other item
 * to the second. onCreateViewHolder inflates the matching layout and stores the parent's context,
 * which onBindViewHolder then uses for strings, colors and drawables. Detail rows report taps
 * through SkuClickCallback, and their border follows each item's selected flag.
 */
package app.pay.inapp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView
import app.R

class SkuAdapter(private val items: List<SkuItem>, private val callback: SkuClickCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned from the parent in every onCreateViewHolder call, so binding relies on at least one
     * holder having been created first.
     */
    lateinit var context: Context
    private var inflater: LayoutInflater? = null
    private val viewTypeDetail = 1
    private val viewTypeToBeUsed = 2

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Every non-detail item gets viewTypeToBeUsed, and binding later casts it to
        // SkuToBeUsedItem, so another SkuItem subclass would fail that cast.
        return if (items[position] is SkuDetailItem) viewTypeDetail else viewTypeToBeUsed
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SkuDetailViewHolder) {
            val item = items[position] as SkuDetailItem
            // For example, a duration of 30 shows "30 " followed by the localized days string.
            holder.nameView.text = "${item.duration} ${context.resources.getString(R.string.days)}"
            val price = item.skuDetails
            // Color, visibility and text size are set on every bind so that a recycled holder does
            // not keep values from an earlier row.
            holder.priceView.setTextColor(context.resources.getColor(R.color.textDefaultColor))
            holder.timeView.visibility = View.VISIBLE
            holder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f)
            // Without skuDetails the server's price string is shown.
            if (price == null) {
                holder.priceView.text = item.price
            } else {
                holder.priceView.text = price.price
            }
            holder.detailView.text = item.description
            holder.timeView.text = "${item.quantity}"

            // The listener is replaced on each bind, so a tap always reports the item currently
            // bound at this position.
            holder.rootView.setOnClickListener {
                callback.onSkuClicked(item)
            }

            // A selected item gets default_box as its background and every other item gets
            // border_box; both branches assign a background so recycled rows are reset.
            if (item.selected) {
                holder.rootView.background =
                    context.resources.getDrawable(R.drawable.default_box, null)
            } else {
                holder.rootView.background =
                    context.resources.getDrawable(R.drawable.border_box, null)
            }
        } else {
            holder as SkuToBeUsedViewHolder
            val item = items[position] as SkuToBeUsedItem
            holder.timeView.visibility = View.VISIBLE
            // To-be-used rows always show the free string, never the item's price field.
            holder.priceView.text = context.getString(R.string.free)
            holder.detailView.text = item.name
            holder.timeView.text = "${item.quantity}"
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        context = parent.context
        // The inflater is created once from the first parent's context and then reused for all
        // later holders.
        if (inflater == null) {
            inflater = LayoutInflater.from(context)
        }

        return if (viewType == viewTypeDetail) {
            val view = inflater!!.inflate(R.layout.layout_sku_detail, parent, false)
            SkuDetailViewHolder(view)
        } else {
            val view = inflater!!.inflate(R.layout.layout_sku_to_be_used, parent, false)
            SkuToBeUsedViewHolder(view)
        }
    }

    inner class SkuToBeUsedViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val detailView: TextView = itemView.findViewById(R.id.sku_detail)
        val timeView: TextView = itemView.findViewById(R.id.sku_time)
        val rootView: LinearLayout = itemView.findViewById(R.id.root_view)
        val priceView: TextView = itemView.findViewById(R.id.sku_price)
    }

    inner class SkuDetailViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.sku_name)
        val detailView: TextView = itemView.findViewById(R.id.sku_detail)
        val timeView: TextView = itemView.findViewById(R.id.sku_time)
        val rootView: LinearLayout = itemView.findViewById(R.id.root_view)
        val priceView: TextView = itemView.findViewById(R.id.sku_price)
    }

    interface SkuClickCallback {
        fun onSkuClicked(item: SkuDetailItem)
    }
}
