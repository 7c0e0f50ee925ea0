/*
 * A RecyclerView adapter that draws each SubSkuDetail as a plan card with name, price, description
 * and duration, and passes taps to the supplied callback. The adapter does not track selection
 * itself: it draws the highlighted background for whichever entries have hasCheck set, and the
 * caller changes those flags and calls notifyDataSetChanged.
 */
package com.dravivia.doorbell.pay.sub

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivia.aiwit.R

class SubSkuAdapter(private val skuDetails: List<SubSkuDetail>, private val skuDetailsAdapterCallBack: SkuDetailsAdapterCallBack) :
    RecyclerView.Adapter<SubSkuAdapter.MyViewHolder>() {

    /**
     * Captured in onCreateViewHolder so that onBindViewHolder can reach resources. A holder is
     * always created before it is bound, so the field is set before first use.
     */
    lateinit var context:Context

    interface SkuDetailsAdapterCallBack{
        fun onItemClick(subSkuDetail: SubSkuDetail)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context=parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sku_sub_detail, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The name shown is the entry's title followed by a fixed suffix.
        holder.mName.text = this.skuDetails[position].title + "\uff08\u8ba2\u9605\uff09"
        val skuDetails = this.skuDetails[position].skuDetails
        holder.mPrice.setTextColor(context.resources.getColor(R.color.blue))
        holder.cycleDays.visibility = View.VISIBLE
        holder.mPrice .setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        // The price comes from the store SkuDetails when it is present, otherwise from the entry's
        // own price field.
        if (skuDetails == null)
            holder.mPrice.text = this.skuDetails[position].price
        else
            holder.mPrice.text = skuDetails.price
        holder.mDetail.text = this.skuDetails[position].info
        // Concatenating with an empty string turns serviceDuration into text whatever its type.
        holder.cycleDays.text = "" + this.skuDetails[position].serviceDuration
        // The listener captures the position at bind time and reports that entry from the list.
        holder.rootView.setOnClickListener {
            skuDetailsAdapterCallBack.onItemClick(this.skuDetails[position])
        }


        // Both branches set a background, so a recycled view never keeps the highlight from a
        // previously selected row.
        if (this.skuDetails[position].hasCheck) {
            holder.rootView.setBackground(context.resources.getDrawable(R.drawable.device_info_item_single_r_selected, null))
        } else {
            holder.rootView.setBackground(context.resources.getDrawable(R.drawable.device_info_item_single_r_selector, null))
        }
    }

    override fun getItemCount(): Int {
        return skuDetails.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mName: TextView
        var mDetail: TextView
        var mPrice: TextView
        var cycleDays: TextView
        var rootView : LinearLayout

        init {
            mName = itemView.findViewById(R.id.sku_name)
            mDetail = itemView.findViewById(R.id.sku_detail)
            cycleDays = itemView.findViewById(R.id.sku_time)
            rootView = itemView.findViewById(R.id.root_view)
            mPrice = itemView.findViewById(R.id.sku_price)
        }

    }
}
