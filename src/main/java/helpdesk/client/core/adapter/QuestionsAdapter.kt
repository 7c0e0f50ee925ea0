/*
 * Shows questions in a RecyclerView: onCreateViewHolder inflates item_question rows, whose
 * ViewHolder finds the four text views once, and onBindViewHolder fills them from the Question at
 * that position. A tap goes to the OnResultListener with the row's position, read when the tap
 * happens rather than when the row was bound.
 */
package helpdesk.client.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivia.aiwit.R
import com.dravivia.onlinehelp.bean.Question

/**
 * Rows of the question list: the title, the device, the latest talk and the count of unread talks (hidden at 0).
 * A tap reports the row's position.
 */
class QuestionsAdapter(
    private val questions: ArrayList<Question>,
    private val listener: OnResultListener
) : RecyclerView.Adapter<QuestionsAdapter.ViewHolder>() {

    interface OnResultListener {
        fun onResult(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.question_title)
        val device: TextView = itemView.findViewById(R.id.question_device)
        val lastChat: TextView = itemView.findViewById(R.id.question_last_chat)
        val unread: TextView = itemView.findViewById(R.id.question_unread)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_question, parent, false))

    /**
     * Counts the list that was passed in, which the adapter shares with its owner, so later
     * changes to it show only after a notify call.
     */
    override fun getItemCount(): Int = questions.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val question = questions[position]
        holder.title.text = question.title
        holder.device.text = question.devName
        holder.lastChat.text = question.lastChat
        holder.unread.text = question.unReadCount.toString()
        holder.unread.visibility = if (question.unReadCount > 0) View.VISIBLE else View.GONE
        // adapterPosition is read when the tap happens, so a row that moved since binding reports
        // its present index; it is RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { listener.onResult(holder.adapterPosition) }
    }
}
