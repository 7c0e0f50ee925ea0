/*
 * Shows a list of SkuToBeUsedItem entries in a RecyclerView, with one card per item, all inflated
 * from the same layout. onCreateViewHolder caches the inflater and records the parent's context.
 * onBindViewHolder later uses that context for strings, colors and drawables, so binding relies on
 * a holder having been created first, which is the order RecyclerView follows. Binding writes the
 * item's duration and quantity into the card, picks one of three color tiers from the duration,
 * and passes that tier to the circle progress view. refreshDate swaps the whole backing list and
 * redraws every row.
 */
package com.dravivia.doorbell.pay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivia.aiwit.R
import app.pay.inapp.SkuToBeUsedItem
import com.dravivia.doorbell.widget.view.ICloudCircleProgressView

class PurchaseUsedAdapter(private var list: List<SkuToBeUsedItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Created from the first parent's context and reused for every later row, so inflation does
     * not build a new inflater each time.
     */
    private var layoutInflater: LayoutInflater? = null
    val SKU_DETAIL = 1
    val SKU_TO_BE_USED = 2
    lateinit var context: Context

    /**
     * viewType is ignored, so every row gets the same layout and the same holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        if (null == layoutInflater) {
            layoutInflater = LayoutInflater.from(context)
        }
        val v = layoutInflater!!.inflate(R.layout.item_purchase_to_be_used_new, parent, false)
        return SkuToBeUsedViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast cannot fail, because onCreateViewHolder only ever returns
        // SkuToBeUsedViewHolder.
        holder as SkuToBeUsedViewHolder
        val sku = list[position]
        // The duration fills both the days field and the total-days field, while the cycle field
        // below shows the quantity.
        holder.cloud_storage_days_txt.text = "" + sku.duration
        holder.cloud_storage_total_days_txt.text = "" + sku.duration
        holder.cloud_storage_days_cycle_txt.text = "" + sku.quantity

        holder.cloud_storage_days_left_txt.text = String.format(
            context.getString(R.string.purchase_days_left),
            sku.duration
        )

        // Gradient level of the progress circle: 1 = low, 2 = medium, 3 = high
        var color: Int = 1
        // The thresholds are strict. A duration of 365 gives tier 3 with the high colors and
        // background, 90 gives tier 2, and exactly 30 or less stays at tier 1, the starting value
        // of color.
        if (sku.duration > 180) {
            color = 3
            holder.cloud_storage_days_txt.setTextColor(context.getResources().getColor(R.color.purchase_progress_cir_h_color));
            holder.cloud_storage_total_days_txt.setTextColor(context.getResources().getColor(R.color.purchase_progress_cir_h_color));
            holder.cloud_storage_days_cycle_txt.setTextColor(context.getResources().getColor(R.color.purchase_progress_cir_h_color));
            holder.cloud_storage_day_txt.setTextColor(context.getResources().getColor(R.color.purchase_progress_cir_h_color));
            holder.cloud_storage_days_cycle_img.setBackground(context.getResources().getDrawable(R.mipmap.cycle_storage_days_small_h_bg));
        } else if (sku.duration > 30) {
            color = 2
            holder.cloud_storage_days_txt.setTextColor(context.getResources().getColor(R.color.purchase_progress_cir_m_color));
            holder.cloud_storage_total_days_txt.setTextColor(context.getResources().getColor(R.color.purchase_progress_cir_m_color));
            holder.cloud_storage_days_cycle_txt.setTextColor(context.getResources().getColor(R.color.purchase_progress_cir_m_color));
            holder.cloud_storage_day_txt.setTextColor(context.getResources().getColor(R.color.purchase_progress_cir_m_color));
            holder.cloud_storage_days_cycle_img.setBackground(context.getResources().getDrawable(R.mipmap.cycle_storage_days_small_m_bg));
        } else {
            holder.cloud_storage_days_txt.setTextColor(context.getResources().getColor(R.color.purchase_progress_cir_l_color));
            holder.cloud_storage_total_days_txt.setTextColor(context.getResources().getColor(R.color.purchase_progress_cir_l_color));
            holder.cloud_storage_days_cycle_txt.setTextColor(context.getResources().getColor(R.color.purchase_progress_cir_l_color));
            holder.cloud_storage_day_txt.setTextColor(context.getResources().getColor(R.color.purchase_progress_cir_l_color));
            holder.cloud_storage_days_cycle_img.setBackground(context.getResources().getDrawable(R.mipmap.cycle_storage_days_small_l_bg));
        }
        // The same tier chosen above goes to the circle, so the circle matches the text colors.
        // The duration is passed both as the label text and as the numeric value.
        holder.cirView.setValue(
            "" + sku.duration,
            sku.duration
        ).setLevel(color)
    }

    /**
     * Keeps the given list reference rather than copying it. notifyDataSetChanged rebinds every
     * visible row, since no per-item change information is given.
     */
    fun refreshDate(ls: List<SkuToBeUsedItem>) {
        list = ls
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size;
    }

    /**
     * Finds each child view once when the holder is built, so every bind reuses these references
     * instead of searching the view tree again.
     */
    inner class SkuToBeUsedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var cirView: ICloudCircleProgressView
        var cloud_storage_days_txt: TextView
        var cloud_storage_total_days_txt: TextView
        var cloud_storage_days_cycle_txt: TextView
        var cloud_storage_days_left_txt: TextView
        var cloud_storage_day_txt: TextView
        var cloud_storage_days_cycle_img: ImageView


        init {
            cirView = itemView.findViewById(R.id.cirView)
            cloud_storage_days_txt = itemView.findViewById(R.id.cloud_storage_days_txt)
            cloud_storage_total_days_txt = itemView.findViewById(R.id.cloud_storage_total_days_txt)
            cloud_storage_days_cycle_txt = itemView.findViewById(R.id.cloud_storage_days_cycle_txt)
            cloud_storage_days_left_txt = itemView.findViewById(R.id.cloud_storage_days_left_txt)
            cloud_storage_day_txt = itemView.findViewById(R.id.cloud_storage_day_txt)
            cloud_storage_days_cycle_img =
                itemView.findViewById(R.id.cloud_storage_days_cycle_img);

        }
    }


}
