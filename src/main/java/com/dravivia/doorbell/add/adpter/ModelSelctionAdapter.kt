/*
 * Shows a list of MenuChildBean entries two to a row, where the row at a given position binds
 * entries 2·position and 2·position+1. onCreateViewHolder inflates the two-slot row and stores the
 * parent's context, which onBindViewHolder later passes to Glide to load each entry's menuImg.
 * Tapping a slot hands that slot's bean to the callback set through setOnItemClick; while no
 * callback is set, taps do nothing.
 */
package com.dravivia.doorbell.add.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dravivia.aiwit.R
import com.ziwenl.meituandemo.bean.MenuChildBean

/**
 * 选择设备
 */
class ModelSelctionAdapter(private val data: List<MenuChildBean>) :
    RecyclerView.Adapter<ModelSelctionAdapter.MyViewHolder>() {
    /**
     * Set in onCreateViewHolder, which RecyclerView runs before any bind, so it is initialized by
     * the time onBindViewHolder passes it to Glide.
     */
    lateinit var mContext: Context
    /**
     * Read when a tap happens rather than at bind time, so a callback set after rows are shown
     * still receives their taps.
     */
    var mDeviceCallBack: ClickDeviceCallBack? = null

    /**
     * Holds both slots of one row: slot 1 shows the even-index entry and slot 2 the odd-index
     * entry after it.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mName1: TextView = itemView.findViewById(R.id.device_name1)
        var deviceIcon1: ImageView = itemView.findViewById(R.id.device_icon1)
        var selectionItem1: LinearLayout = itemView.findViewById(R.id.model_selection_item1)

        var mName2: TextView = itemView.findViewById(R.id.device_name2)
        var deviceIcon2: ImageView = itemView.findViewById(R.id.device_icon2)
        var selectionItem2: LinearLayout = itemView.findViewById(R.id.model_selection_item2)

        var bluetoothIcon1: ImageView = itemView.findViewById(R.id.blue_icon1)
        var bluetoothIcon2: ImageView = itemView.findViewById(R.id.blue_icon2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_add_model_selection, parent, false)
        mContext = parent.context
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (data.size == 0) {
            0
        } else {
            // Each row holds two entries, so 5 entries give (5+1)/2 = 3 rows, the last with one
            // entry. An even count such as 4 gives 2 full rows.
            (data.size + 1) / 2
        }
    }

    /**
     * 数据绑定，每行显示两项
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        //第i项
        val i = position * 2;
        //数据还没绑定完
        if (i < data.size) {
            // Position 2 gives i = 4, so with 5 entries this binds data[4] while slot 2 of the
            // same row is left empty below.
            holder.selectionItem1.visibility = View.VISIBLE
            val deviceBean1 = data[i]
            holder.mName1.text = deviceBean1.childName

            //图标
            Glide.with(mContext)
                .load(deviceBean1.menuImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.deviceIcon1)


            // The lambda captures this row's bean and replaces the listener from any earlier bind,
            // so a reused holder reports the entry it now shows.
            holder.selectionItem1.setOnClickListener {
                mDeviceCallBack?.clickCallBack(deviceBean1)

            }
            // Only the value 1 shows the badge; both branches set visibility because holders are
            // reused and a badge left from an earlier entry would otherwise stay.
            if (deviceBean1.isBluetooth == 1) {
                holder.bluetoothIcon1.visibility = View.VISIBLE
            } else {
                holder.bluetoothIcon1.visibility = View.GONE
            }
        }
        // Slot 2 is filled only when an odd-index entry follows; for 5 entries, row 2 has i + 1 =
        // 5, which is not below 5, so the else branch runs.
        if (i + 1 < data.size) {
            holder.selectionItem2.visibility = View.VISIBLE
            val deviceBean2 = data[i + 1]
            holder.mName2.text = deviceBean2.childName

            //图标
            Glide.with(mContext)
                .load(deviceBean2.menuImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.deviceIcon2)

            holder.selectionItem2.setOnClickListener {
                mDeviceCallBack?.clickCallBack(deviceBean2)
            }
            if (deviceBean2.isBluetooth == 1) {
                holder.bluetoothIcon2.visibility = View.VISIBLE
            } else {
                holder.bluetoothIcon2.visibility = View.GONE
            }
        } else {
            // INVISIBLE, unlike GONE, keeps the empty slot's space in the row layout instead of
            // removing it.
            holder.selectionItem2.visibility = View.INVISIBLE
        }


    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * item点击事件
     */
    interface ClickDeviceCallBack {
        fun clickCallBack(deviceBean: MenuChildBean)
    }

    /**
     * 提供给外部调用，设置点击回调
     */
    fun setOnItemClick(deviceCallBack: ClickDeviceCallBack) {
        // Replaces any earlier callback, since only one is held at a time.
        this.mDeviceCallBack = deviceCallBack
    }
}
