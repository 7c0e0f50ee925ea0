/*
 * Lists scanned Wi-Fi networks by SSID and highlights one row, the first by default, with an icon
 * and a selected background. Tapping a row only passes its ScanResult to the listener. The
 * highlight moves only when the caller calls setSelectedPosition, which rebinds every row.
 * setListener must come before rows are bound, because onBindViewHolder attaches click handlers
 * only when a listener is present.
 */
package app.adapter2

import android.content.Context
import android.net.wifi.ScanResult
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivia.doorbell.R

class WifiListAdapter(private val data: List<ScanResult>) :
    RecyclerView.Adapter<WifiListAdapter.WifiViewHolder>() {

    private var listener: WifiClickListener? = null
    lateinit var context: Context
    /**
     * Starts at 0, so the first scan result is highlighted until setSelectedPosition changes it.
     */
    private var selectedPosition: Int = 0

    interface WifiClickListener {
        fun onWifiClick(result: ScanResult)
    }

    inner class WifiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameText: TextView = itemView.findViewById(R.id.wifi_txt)
        private val itemLayout: RelativeLayout = itemView.findViewById(R.id.wifi_item)
        private val icon: ImageView = itemView.findViewById(R.id.wifi_img)

        fun getNameText(): TextView = nameText
        fun getItemLayout(): RelativeLayout = itemLayout
        fun getIcon(): ImageView = icon
    }

    fun setSelectedPosition(pos: Int) {
        selectedPosition = pos
        // A full refresh redraws both the previously selected row and the newly selected one.
        this.notifyDataSetChanged()
    }

    fun setListener(deviceCallBack: WifiClickListener) {
        listener = deviceCallBack
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_wifi, parent, false)
        context = parent.context
        return WifiViewHolder(view)
    }

    override fun onBindViewHolder(holder: WifiViewHolder, position: Int) {
        holder.getNameText().text = data[position].SSID
        // Each branch sets both the icon and the background, because holders are recycled.
        if (selectedPosition == position) {
            holder.getIcon().visibility = View.VISIBLE
            holder.getItemLayout().setBackgroundResource(R.color.spinner_item_select)
        } else {
            holder.getIcon().visibility = View.GONE
            holder.getItemLayout().setBackgroundResource(R.color.spinner_item)
        }
        if (listener != null) {
            holder.getItemLayout().setOnClickListener {
                // Uses the position captured when the row was bound.
                listener!!.onWifiClick(data[position])
            }
        }
    }

    override fun getItemCount(): Int = data.size
}
