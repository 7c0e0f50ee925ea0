/*
 * Shows an array of strings as a single-choice checkbox list. Each row's check state comes from
 * comparing its position with selectedIndex, and tapping a row only reports that position to
 * OnItemClickListener. selectedIndex is not changed here, so what follows a tap is up to the
 * listener.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

import com.dravivia.doorbell.R

class ChoiceAdapter(
        private var values: Array<String>,
        private var selectedIndex: Int,
        private var onItemClick: OnItemClickListener
) : RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder>() {
    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        var view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_checkbox, parent, false)
        return ChoiceViewHolder(view)
    }

    override fun onBindViewHolder(@NonNull holder: ChoiceViewHolder, position: Int) {
        holder.valueText.text = values[position]
        // Set on every bind, whether true or false, because a recycled checkbox keeps its previous
        // state. With a selectedIndex of -1 or past the array's end, no row is checked.
        holder.checkBox.isChecked = selectedIndex == position
        // The listener is replaced on each bind and captures the bound position. If items move
        // without a rebind, the index it reports is the one from the last bind.
        holder.rowLayout.setOnClickListener(View.OnClickListener {
            onItemClick.onItemClick(position)
        })
    }

    override fun getItemCount(): Int {
        return values?.size ?: 0
    }

    class ChoiceViewHolder(@NonNull itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowLayout: RelativeLayout
        var valueText: TextView
        var checkBox: CheckBox

        init {
            rowLayout = itemView.findViewById<RelativeLayout>(R.id.item_views)
            valueText = itemView.findViewById<TextView>(R.id.value_str)
            checkBox = itemView.findViewById<CheckBox>(R.id.check)
        }
    }

    /**
     * Receives the tapped row's position in values.
     */
    interface OnItemClickListener {
        fun onItemClick(index: Int)
    }
}
