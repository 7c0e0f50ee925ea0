/*
 * Shows scanned Wi-Fi networks by SSID and marks one row as selected. The selected index lives in
 * current, which starts at 0 so the first network is marked before any choice; isChecked moves it
 * and rebinds every row. Clicks report the row's ScanResult to the callback from setOnItemClick,
 * and the caller has to call isChecked for the mark to follow the tap.
 */
package com.dravivia.doorbell.add.adpter

import android.content.Context
import android.net.wifi.ScanResult
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravivia.aiwit.R

/**
 * WiFi 列表
 */
class OperateWifiAdapter(private val data: List<ScanResult>) :
    RecyclerView.Adapter<OperateWifiAdapter.MyViewHolder>() {
    lateinit var mContext: Context
    var mDeviceCallBack: ClickDeviceCallBack? = null
    /**
     * Index of the marked row; it is not checked against data.size, so a value past the end marks
     * no row.
     */
    var current=0
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTitle: TextView = itemView.findViewById(R.id.wifi_txt)
        var mLinearLayout: RelativeLayout =itemView.findViewById(R.id.wifi_item)
        var mImageView: ImageView =itemView.findViewById(R.id.wifi_img)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_wifi_txt, parent, false)
        mContext = parent.context
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return  data.size
    }

    /**
     * 数据绑定
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.mTitle.text=data[position].SSID
        // Example: after isChecked(2), row 2 shows the image on the activity_bg colour while every
        // other row hides it on white; both branches set values because holders are reused.
        if(current==position){
            holder.mImageView.visibility=View.VISIBLE
            holder.mLinearLayout.setBackgroundResource(R.color.activity_bg)
        }else{
            holder.mImageView.visibility=View.GONE
            holder.mLinearLayout.setBackgroundResource(R.color.white)
        }
        // The listener is attached only if a callback already exists when the row binds, so
        // setOnItemClick has to come before rows are bound for their taps to be reported.
        if(mDeviceCallBack != null){
            holder.mLinearLayout.setOnClickListener {
                // The position captured here is refreshed whenever the rows are rebound, as
                // isChecked does through notifyDataSetChanged.
                mDeviceCallBack!!.clickCallBack(data[position])
            }
        }

    }
    fun isChecked(p:Int){
        current=p
        // Every row is rebound because both the old and the new marked row must change, and the
        // previous index is not kept.
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * item点击事件
     */
    interface ClickDeviceCallBack {
        fun clickCallBack(deviceBean: ScanResult)
    }

    /**
     * 提供给外部调用，设置点击回调
     */
    fun setOnItemClick(deviceCallBack: ClickDeviceCallBack) {
        this.mDeviceCallBack = deviceCallBack
    }
}
