/*
 * Shows devices in a RecyclerView two to a row: adapter position p fills the first cell from
 * data[2p] and the second from data[2p+1], so getItemCount returns the row count, not the device
 * count. The context saved in onCreateViewHolder is what onBindViewHolder passes to Glide, which
 * loads each device image with a placeholder chosen by group name. Taps on a cell go to the
 * listener registered with setListener, and a blue badge appears only for devices whose
 * blueIconFlag is 1.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.Logger
import app.model.DeviceInfo2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.R

class DeviceGridAdapter(private val data: List<DeviceInfo2>) :
    RecyclerView.Adapter<DeviceGridAdapter.GridViewHolder>() {

    /**
     * Stays null until setListener is called, and taps do nothing until then.
     */
    private var listener: DeviceClickListener? = null
    /**
     * Set in onCreateViewHolder; RecyclerView creates a holder before binding it, so this is
     * initialized before Glide uses it.
     */
    lateinit var context: Context

    interface DeviceClickListener {
        fun onDeviceClick(deviceInfo: DeviceInfo2)
    }

    inner class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.device_icon1)
        private val name: TextView = itemView.findViewById(R.id.device_name1)
        private val item: LinearLayout = itemView.findViewById(R.id.model_selection_item1)
        private val icon2: ImageView = itemView.findViewById(R.id.device_icon2)
        private val name2: TextView = itemView.findViewById(R.id.device_name2)
        private val item2: LinearLayout = itemView.findViewById(R.id.model_selection_item2)

        private val icon_blue2: ImageView = itemView.findViewById(R.id.blue_icon1)
        private val icon_blue2_bar: ImageView = itemView.findViewById(R.id.blue_icon2)

        fun getIcon1(): ImageView = icon
        fun getName1(): TextView = name
        fun getItem1(): LinearLayout = item
        fun getIcon2(): ImageView = icon2
        fun getName2(): TextView = name2
        fun getItem2(): LinearLayout = item2
        fun getBlueIcon1(): ImageView = icon_blue2
        fun getBlueIcon2(): ImageView = icon_blue2_bar
    }

    fun setListener(deviceCallBack: DeviceClickListener) {
        listener = deviceCallBack
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.griditem2, parent, false)
        context = parent.context
        return GridViewHolder(view)
    }

    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        // Maps the row index to its first device index: row 2 shows data[4] and data[5].
        val pos = position * 2

        // 第一个
        if (pos < data.size) {
            // For any row within getItemCount this cell has a device, since 2p is at most size -
            // 1.
            holder.getItem1().visibility = View.VISIBLE
            val item1 = data[pos]
            holder.getName1().text = item1.name
            val options = RequestOptions()
            // The memory cache stays on but disk caching is off, so an image that is not in memory
            // is fetched again from imagePath.
            options.skipMemoryCache(false)
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
            val placeholder = DoorbellApplication.getGroupIcon(item1.groupName)

            Glide.with(context).load(item1.imagePath).apply(options).placeholder(
                placeholder
            ).into(holder.getIcon1())
            // The listener is read at tap time, so a listener set after binding still receives the
            // tap.
            holder.getItem1().setOnClickListener {
                listener?.onDeviceClick(item1)
            }
            // Both branches set visibility because a recycled holder keeps the badge state of the
            // device it showed before.
            if(item1.blueIconFlag == 1){
                holder.getBlueIcon1().visibility = View.VISIBLE
            } else {
                holder.getBlueIcon1().visibility = View.GONE
            }
        }

        // 第二个
        val pos2 = pos + 1
        if (pos2 < data.size) {
            // Reset to VISIBLE because this holder may have had its second cell hidden for an
            // earlier odd last row.
            holder.getItem2().visibility = View.VISIBLE
            val item2 = data[pos2]
            holder.getName2().text = item2.name
            val options = RequestOptions()
            options.skipMemoryCache(false)
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
            val placeholder = DoorbellApplication.getGroupIcon(item2.groupName)

            Logger.log("JJJJJJJJ", "图片路径：${item2.imagePath}  groupName:${item2.groupName}")
            Glide.with(context).load(item2.imagePath).apply(options).placeholder(
                placeholder
            ).into(holder.getIcon2())
            holder.getItem2().setOnClickListener {
                listener?.onDeviceClick(item2)
            }
            if(item2.blueIconFlag == 1){
                holder.getBlueIcon2().visibility = View.VISIBLE
            } else {
                holder.getBlueIcon2().visibility = View.GONE
            }
        } else {
            // With an odd count the last row has one device: with 5 devices, row 2 gives pos2 = 5,
            // which is out of range.
            holder.getItem2().visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        // Rounds up: 4 devices give 2 rows, 5 give 3, and 0 gives 0.
        if (data.size == 0) {
            return 0
        } else {
            if (data.size % 2 == 0) {
                return data.size / 2
            } else {
                return data.size / 2 + 1
            }
        }
    }
}
