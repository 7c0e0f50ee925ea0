/*
 * Fills a fixed five-row menu whose titles, subtitles and icons come from string and mipmap
 * resources chosen by position, not from data. The data list is read only when an icon is tapped,
 * and then data[position] and the position go to the listener set through setListener. The list
 * must therefore hold an entry for every row that can be tapped.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.MenuItemInfo
import com.dravivia.doorbell.R

class MenuAdapter(private val data: List<MenuItemInfo>) :
    RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    private var listener: MenuClickListener? = null
    /**
     * Captured in onCreateViewHolder and used in onBindViewHolder to read strings and colors.
     */
    lateinit var context: Context

    interface MenuClickListener {
        fun onMenuClick(menuItem: MenuItemInfo, position: Int)
    }

    inner class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.device_icon)
        private val title: TextView = itemView.findViewById(R.id.device_name)
        private val subtitle: TextView = itemView.findViewById(R.id.device_node)

        fun getIcon(): ImageView = icon
        fun getTitle(): TextView = title
        fun getSubtitle(): TextView = subtitle
    }

    fun setListener(deviceCallBack: MenuClickListener) {
        listener = deviceCallBack
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gride_item, parent, false)
        context = parent.context
        return MenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        // Row content by position: 0 cloud service, 1 receiver, 2 receiver with an antenna
        // subtitle, 3 settings, 4 about.
        when (position) {
            0 -> {
                holder.getTitle().text = context.resources.getString(R.string.cloud_service_title)
                // Every branch sets the subtitle visibility itself, because a recycled holder may
                // still be showing row 2's subtitle.
                holder.getSubtitle().visibility = View.GONE
                holder.getIcon().setBackgroundResource(R.mipmap.cloud_)
            }

            1 -> {
                holder.getTitle().text = context.resources.getString(R.string.receiver_title)
                holder.getSubtitle().visibility = View.GONE
                holder.getIcon().setBackgroundResource(R.mipmap.wifi_network_icon)
            }

            2 -> {
                holder.getTitle().text = context.resources.getString(R.string.receiver_title)
                holder.getSubtitle().text = "With Antenna"
                // Row 2 is the only row that shows its subtitle.
                holder.getSubtitle().visibility = View.VISIBLE
                holder.getIcon().setBackgroundResource(R.mipmap.receiver_antenna_icon)
            }
            3-> {
                holder.getTitle().text = context.resources.getString(R.string.settings_view_title)
                holder.getSubtitle().text = "Bluetooth"
                holder.getSubtitle().visibility = View.GONE
                holder.getSubtitle().setTextColor(context.resources.getColor(2131099682))
                holder.getIcon().setBackgroundResource(R.mipmap.settings_view_icon)
            }
            4 -> {
                holder.getTitle().text = context.resources.getString(R.string.about_view_title)
                holder.getSubtitle().visibility = View.GONE
                holder.getSubtitle().setTextColor(context.resources.getColor(2131099682))
                holder.getIcon().setBackgroundResource(R.mipmap.about_icon)
            }
        }

        // Only the icon takes taps, not the whole row, and the position used is the one captured
        // at bind time.
        holder.getIcon().setOnClickListener {
            listener?.onMenuClick(data[position],position)
        }
    }

    /**
     * Fixed at five regardless of data.size, matching the five branches in onBindViewHolder.
     */
    override fun getItemCount(): Int = 5
}
