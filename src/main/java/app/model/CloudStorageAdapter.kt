/*
 * Shows a list of SkuToBeUsedItem entries as rows with a circular progress view and text fields.
 * Each row is tinted by a tier taken from the item's duration. onCreateViewHolder inflates one row
 * layout and captures the parent's Context. onBindViewHolder later reads that Context to load
 * strings, colors and drawables, so holders must be created before they are bound, as RecyclerView
 * already ensures.
 */
package app.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.pay.inapp.SkuToBeUsedItem
import com.dravivia.aiwit.R
import com.dravivia.doorbell.widget.view.ICloudCircleProgressView

/**
 * The list passed in is kept as is and read by position; getItemCount follows its size.
 */
class CloudStorageAdapter(item: List<SkuToBeUsedItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = item
    /**
     * Built from the first parent's context on the first onCreateViewHolder, then reused for every
     * later row.
     */
    private var layoutInflater: LayoutInflater? = null
    /**
     * Assigned in onCreateViewHolder, which RecyclerView runs before binding any holder it
     * creates, so onBindViewHolder can read it.
     */
    lateinit var context: Context
    private val viewTypeA = 1
    private val viewTypeB = 2

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns CloudStorageViewHolder.
        val viewHolder = holder as CloudStorageViewHolder
        val item = items[position]

        // Both the day field and the total-days field show duration; the cycle field shows
        // quantity instead.
        viewHolder.dayTxt.setText(""+item.duration)
        viewHolder.totalDaysTxt.setText(""+item.duration)
        viewHolder.cycleTxt.setText(""+item.quantity)
        viewHolder.daysLeftTxt.setText(java.lang.String.format(context.getString(R.string.purchase_days_left),item.duration))

        // Tier level for the progress view: duration above 180 gives 3, 31 through 180 gives 2,
        // and 30 or less stays 1. For example, duration 90 gives level 2 with the standard color
        // and the orange ring.
        var viewType = 1
        if (item.duration > 180)
        {
            viewType = 3
            // Each branch sets all four text colors and the ring background, so a recycled row
            // never keeps the previous item's tier look.
            viewHolder.dayTxt.setTextColor(context.resources.getColor(R.color.premium_color))
            viewHolder.totalDaysTxt.setTextColor(context.resources.getColor(R.color.premium_color))
            viewHolder.cycleTxt.setTextColor(context.resources.getColor(R.color.premium_color))
            viewHolder.daysTxt.setTextColor(context.resources.getColor(R.color.premium_color))
            viewHolder.cycleImg.setBackground(context.resources.getDrawable(R.drawable.icloud_crecle_base_green))
        }
        else
        {
            if (item.duration > 30)
            {
                viewType = 2;
                viewHolder.dayTxt.setTextColor(context.resources.getColor(R.color.standart_color))
                viewHolder.totalDaysTxt.setTextColor(context.resources.getColor(R.color.standart_color))
                viewHolder.cycleTxt.setTextColor(context.resources.getColor(R.color.standart_color))
                viewHolder.daysTxt.setTextColor(context.resources.getColor(R.color.standart_color))
                viewHolder.cycleImg.setBackground(context.resources.getDrawable(R.drawable.icloud_crecle_base_orange))
            }
            else
            {
                viewHolder.dayTxt.setTextColor(context.resources.getColor(R.color.trial_color))
                viewHolder.totalDaysTxt.setTextColor(context.resources.getColor(R.color.trial_color))
                viewHolder.cycleTxt.setTextColor(context.resources.getColor(R.color.trial_color))
                viewHolder.daysTxt.setTextColor(context.resources.getColor(R.color.trial_color))
                viewHolder.cycleImg.setBackground(context.resources.getDrawable(R.drawable.icloud_crecle_base_maroon))
            }
        }
        // The progress view gets the duration both as its label text and as a number, and the tier
        // chosen above as its level.
        viewHolder.circleProgress.setValue(""+item.duration,item.duration).setLevel(viewType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context)
        }
        // viewType is ignored, so every row uses the same layout; attachToRoot is false because
        // RecyclerView attaches the view itself.
        val view = layoutInflater!!.inflate(
            2131493149,
            parent,
            false
        )
        return CloudStorageViewHolder(view)
    }

    inner class CloudStorageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val circleProgress: ICloudCircleProgressView =
            itemView.findViewById(R.id.cirView)
        val dayTxt: TextView = itemView.findViewById(R.id.cloud_storage_days_txt)
        val totalDaysTxt: TextView = itemView.findViewById(R.id.cloud_storage_total_days_txt)
        val cycleTxt: TextView = itemView.findViewById(R.id.cloud_storage_days_cycle_txt)
        val daysLeftTxt: TextView = itemView.findViewById(R.id.cloud_storage_days_left_txt)
        val daysTxt: TextView = itemView.findViewById(R.id.cloud_storage_day_txt)
        val cycleImg: ImageView = itemView.findViewById(R.id.cloud_storage_days_cycle_img)
    }
}
