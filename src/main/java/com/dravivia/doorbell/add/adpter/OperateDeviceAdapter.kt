/*
 * Lists numbered setup steps for a device, one row per SelectDeviceBean, so the list size sets the
 * row count. Each row shows its 1-based step number and a title. For the first three positions the
 * title and picture come from fixed text and mipmap resources instead of the bean, while rows from
 * position 3 on show the bean's deviceName.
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
import com.dravivia.doorbell.add.bean.SelectDeviceBean

/**
 * 设备操作步骤
 */
class OperateDeviceAdapter(private val data: List<SelectDeviceBean>) :
    RecyclerView.Adapter<OperateDeviceAdapter.MyViewHolder>() {
    lateinit var mContext: Context
    var mDeviceCallBack: ClickDeviceCallBack? = null

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var deviceIcon: ImageView = itemView.findViewById(R.id.device_icon)
        var mTitle: TextView = itemView.findViewById(R.id.device_title)
        var mNum: TextView = itemView.findViewById(R.id.device_num)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_add_operate_device, parent, false)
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
        // Position 0 is shown as step 1, position 1 as step 2, and so on.
        holder.mNum.text=(position+1).toString()
        // Set first so that rows past the third keep the bean's name; the when below overwrites it
        // for positions 0 to 2.
        holder.mTitle.text=data[position].deviceName
        // Only positions 0, 1 and 2 are matched; any other position keeps the title from the bean
        // and sets no icon here.
        when(position){
            0->{

                holder.mTitle.text="Remove the battery tab."
                holder.deviceIcon.setBackgroundResource(R.mipmap.operare_list1)
            }
            1->{
                holder.mTitle.text="Insert lithium batteries positive end facing down,  as shown on the device. "
                holder.deviceIcon.setBackgroundResource(R.mipmap.operare_list2)
            }
            2->{
                holder.mTitle.text="Fully charge the battery with Micro USB"
                holder.deviceIcon.setBackgroundResource(R.mipmap.operare_list3)
            }


        }

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * item点击事件
     */
    interface ClickDeviceCallBack {
        fun clickCallBack(deviceBean: SelectDeviceBean)
    }
}
