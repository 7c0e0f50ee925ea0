/*
 * Binds a list of SubSkuDetail items to rows inflated from item_sku_sub_detail_to_be_used, showing
 * remaining days, an in-use or to-be-used status label, the info text and the service duration.
 * The context is captured in onCreateViewHolder and then used by onBindViewHolder for colors and
 * drawables, so binding depends on a holder having been created first. A row click hands the bound
 * item to the callback. The adapter never changes hasCheck itself, so a new selection shows only
 * after the list owner triggers a rebind.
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

class SubSkuToBeUsedAdapter(
    private val skuDetails: List<SubSkuDetail>,
    private val skuDetailsAdapterCallBack: SkuDetailsAdapterCallBack
) :
    RecyclerView.Adapter<SubSkuToBeUsedAdapter.MyViewHolder>() {
    /**
     * Assigned only in onCreateViewHolder; reading it before any holder exists throws an
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        context = viewGroup.context
        val view =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_sku_sub_detail_to_be_used, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, i: Int) {
        // Shows leftDays with a day suffix, e.g. leftDays 30 becomes "30天".
        myViewHolder.mName.setText("" + skuDetails[i].leftDays+"天")
        // Color, visibility and text size are reset on every bind because recycled holders may
        // carry values from another row.
        myViewHolder.mPrice.setTextColor(context.resources.getColor(R.color.blue))
        myViewHolder.cycleDays.visibility = View.VISIBLE
        myViewHolder.mPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)

        // The current service also appends the remaining days to info, e.g. info "Plan" with
        // leftDays 12 becomes "Plan<剩余12天>".
        if (skuDetails[i].isCurrentService) {
            myViewHolder.mPrice.setText("正在使用")
            myViewHolder.mDetail.setText(skuDetails[i].info + "<剩余" + skuDetails[i].leftDays + "天>")
        } else {
            myViewHolder.mPrice.setText("待使用")
            myViewHolder.mDetail.setText(skuDetails[i].info)
        }
        myViewHolder.cycleDays.setText("" + skuDetails[i].serviceDuration)

        // The lambda captures the bind position i and passes the item at that index to the
        // callback.
        myViewHolder.rootView.setOnClickListener {
            skuDetailsAdapterCallBack.onItemClick(
                skuDetails[i]
            )
        }
        // Both branches set a background so that a recycled row does not keep the previous item's
        // selected look.
        if (skuDetails[i].hasCheck) {
            myViewHolder.rootView.setBackground(context.resources.getDrawable(R.drawable.device_info_item_single_r_selected,null))
        } else {
            myViewHolder.rootView.setBackground(context.resources.getDrawable(R.drawable.device_info_item_single_r_selector,null))
        }
    }

    override fun getItemCount(): Int {
        return skuDetails.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mName: TextView
        var mDetail: TextView
        var cycleDays: TextView
        var rootView: LinearLayout
        var mPrice: TextView

        init {
            mName = itemView.findViewById(R.id.sku_name)
            mDetail = itemView.findViewById(R.id.sku_detail)
            cycleDays = itemView.findViewById(R.id.sku_time)
            rootView = itemView.findViewById(R.id.root_view)
            mPrice = itemView.findViewById(R.id.sku_price)
        }
    }

    interface SkuDetailsAdapterCallBack {
        fun onItemClick(pos: SubSkuDetail)
    }
}
