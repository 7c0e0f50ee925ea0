/*
 * Shows the device-type choices for adding a device as a RecyclerView list, with one row per
 * MenuTabBean. The bean list sets only the row count and supplies the object a tap hands back.
 * Each row's name, optional subtitle and picture come from a fixed table keyed by row position 0
 * to 4. A caller registers a ClickDeviceCallBack through setOnItemClick, and a tap on a row's icon
 * reports that row's bean and its position.
 */
package com.dravivia.doorbell.add.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravivia.aiwit.R
import com.ziwenl.meituandemo.bean.MenuTabBean

class SelectDeviceAdapter(private val data:MutableList<MenuTabBean>) :
    RecyclerView.Adapter<SelectDeviceAdapter.MyViewHolder>() {
    /**
     * Captured from the parent in onCreateViewHolder; onBindViewHolder reads it and relies on
     * RecyclerView creating a holder before it binds one.
     */
    lateinit var mContext: Context
    var mDeviceCallBack: ClickDeviceCallBack? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_add_select_device, parent,false)
        mContext = parent.context
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: SelectDeviceAdapter.MyViewHolder, position: Int) {
        // Row content depends only on position; a position above 4 matches no branch, so a
        // recycled holder keeps the text and icon from its previous binding.
        when(position){
            0->{
                holder.mName.text = mContext.resources.getString(R.string.video_doorbell_name)
                // Each branch sets the subtitle visibility explicitly, so a holder recycled from
                // position 2 does not keep showing its subtitle.
                holder.mNode.visibility = View.GONE
                holder.deviceIcon.setBackgroundResource(R.mipmap.select_device_ble_bg2_new1)
            }
            1->{
                holder.mName.text = mContext.resources.getString(R.string.battery_camera_name)
                holder.mNode.visibility = View.GONE
                holder.deviceIcon.setBackgroundResource(R.mipmap.select_device_ble_bg3)
            }
            2->{
                holder.mName.text = mContext.resources.getString(R.string.battery_camera_name)
                holder.mNode.text = "With Antenna"
                holder.mNode.visibility = View.VISIBLE
                holder.deviceIcon.setBackgroundResource(R.mipmap.select_device_ble_bg4_new2)
            }
            3->{
                holder.mName.text = mContext.resources.getString(R.string.mini_doorbell_txt)
                holder.mNode.text = "Bluetooth"
                holder.mNode.visibility = View.GONE
                holder.mNode.setTextColor(mContext.resources.getColor(R.color.add_device_wifi_txt_bg))
                holder.deviceIcon.setBackgroundResource(R.mipmap.select_device_ble_bg1_little_doorbell2)
            }
            4->{
                holder.mName.text = mContext.resources.getString(R.string.ipc_camera_txt)
                holder.mNode.visibility = View.GONE
                holder.mNode.setTextColor(mContext.resources.getColor(R.color.add_device_wifi_txt_bg))
                holder.deviceIcon.setBackgroundResource(R.mipmap.select_device_ble_bg5_new1)
            }
        }
        // The listener is replaced on every bind and captures that bind's position;
        // mDeviceCallBack is read at tap time, so a callback registered after binding still
        // receives taps.
        holder.deviceIcon.setOnClickListener{
           mDeviceCallBack?.clickCallBack(data[position], position)
        }


    }
    fun setOnItemClick(deviceCallBack:ClickDeviceCallBack){
        this.mDeviceCallBack = deviceCallBack
    }
    inner class MyViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView){
        var deviceIcon: ImageView = itemView.findViewById(R.id.device_icon)
        var mName: TextView = itemView.findViewById(R.id.device_name)
        var mNode: TextView = itemView.findViewById(R.id.device_node)
    }
    interface ClickDeviceCallBack{
        fun clickCallBack(deviceBean: MenuTabBean, position:Int)
    }
    class ViewHolder(view: View) :RecyclerView.ViewHolder(view)
}
