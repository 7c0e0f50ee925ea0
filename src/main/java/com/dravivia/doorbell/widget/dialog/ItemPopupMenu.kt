package com.dravivia.doorbell.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The long-press menu of a chat row: its labels side by side in a popup below the pressed view. Tapping a label
 * closes the menu and reports the label's index.
 */
class ItemPopupMenu(private val context: Context) {

    interface ItemPopupMenuListener {
        /** contextView is the pressed view, contextPosition its row, index the label tapped. */
        fun onItemClick(contextView: View, contextPosition: Int, index: Int)

        /** A long press on a label (adapterView); true consumes it. */
        fun onItemLongClick(adapterView: View, contextView: View, contextPosition: Int): Boolean
    }

    /**
     * Shows items for the row at position under anchor, moved by x and y pixels; isOther (the row is the other
     * side's) puts the menu at the anchor's start, else at its end.
     */
    fun show(anchor: View, position: Int, x: Float, y: Float, items: List<String>, isOther: Boolean, listener: ItemPopupMenuListener) {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.setBackgroundColor(Color.DKGRAY)
        val popup = PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        items.forEachIndexed { index, label ->
            val item = TextView(context)
            item.text = label
            item.setTextColor(Color.WHITE)
            item.setPadding(24, 16, 24, 16)
            item.setOnClickListener {
                popup.dismiss()
                listener.onItemClick(anchor, position, index)
            }
            item.setOnLongClickListener { v -> listener.onItemLongClick(v, anchor, position) }
            row.addView(item)
        }
        popup.showAsDropDown(anchor, x.toInt(), y.toInt(), if (isOther) Gravity.START else Gravity.END)
    }
}
