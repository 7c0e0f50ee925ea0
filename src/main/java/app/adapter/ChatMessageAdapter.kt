/*
 * Binds a list of BeforeLoginMessage items into chat rows for a RecyclerView. Each row is laid out
 * on the right or the left according to the message role, and it shows either text or an image
 * loaded with Glide. onCreateViewHolder inflates message_item and records a width from the screen
 * size, and MessageViewHolder looks up the row's child views once. onBindViewHolder then rewrites
 * the RelativeLayout rules, backgrounds and visibility on every bind, because recycled rows keep
 * whatever the previous message set.
 */
package app.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import app.base.ScreenUtils

import com.bumptech.glide.Glide
import com.dravivia.doorbell.R
import com.dravivia.doorbell.activity.PreviewImage
import com.dravivia.doorbell.bean.BeforeLoginMessage

import java.util.ArrayList

/**
 * The list is read by index on each bind and its size gives the item count, so changes to it show
 * only after a matching notify call. The Activity serves for inflation, for Glide and for starting
 * PreviewImage.
 */
class ChatMessageAdapter(private var messageList: ArrayList<BeforeLoginMessage>, private var context: Activity) : RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder>() {
    /**
     * Set in onCreateViewHolder to the first value from ScreenUtils.getScreenSize minus 30 dp in
     * pixels.
     */
    private var itemWidth = 0

    /**
     * Looks up each child view once per inflated row so binding does not repeat findViewById.
     * Every id must exist in message_item, because a null result assigned to these non-null
     * properties throws during construction.
     */
    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var talkText: TextView

        var nameText: TextView

        var avatarImage: ImageView

        var timeText: TextView

        var itemTitleLayout: RelativeLayout
        var talkImageLayout: RelativeLayout

        var talkImage: ImageView


        init {
            talkText = itemView.findViewById<TextView>(R.id.talk_txt)
            nameText = itemView.findViewById<TextView>(R.id.name)
            avatarImage = itemView.findViewById<ImageView>(R.id.item_person_img)
            timeText = itemView.findViewById<TextView>(R.id.time)
            itemTitleLayout = itemView.findViewById<RelativeLayout>(R.id.item_title_name)
            talkImageLayout = itemView.findViewById<RelativeLayout>(R.id.talk_image_views)
            talkImage = itemView.findViewById<ImageView>(R.id.talk_image)
        }
    }

    /**
     * Mutates the existing LayoutParams objects instead of creating new ones, so a rule added for
     * one role must be removed in the other branch. Otherwise a recycled row could keep both
     * ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT. The params are assigned back to each view so that
     * the change takes effect.
     */
    @RequiresApi(api = 23)
    override fun onBindViewHolder(@NonNull holder: MessageViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val itemLayoutParams: RelativeLayout.LayoutParams = holder.talkText.layoutParams as RelativeLayout.LayoutParams
        val avatarParams: RelativeLayout.LayoutParams = holder.avatarImage.layoutParams as RelativeLayout.LayoutParams
        val nameParams: RelativeLayout.LayoutParams = holder.nameText.layoutParams as RelativeLayout.LayoutParams
        val timeTextParams: RelativeLayout.LayoutParams = holder.timeText.layoutParams as RelativeLayout.LayoutParams
        val titleLayoutParams: RelativeLayout.LayoutParams = holder.itemTitleLayout.layoutParams as RelativeLayout.LayoutParams
        val imageParams: RelativeLayout.LayoutParams = holder.talkImageLayout.layoutParams as RelativeLayout.LayoutParams

        // Role 0 puts the bubble, avatar and image on the right with the chat_input_right
        // background. Any other role value mirrors them to the left with chat_output_left.
        if (messageList[position].role.toInt() == 0) {
            itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT) // android:layout_alignParentRight="true"
            itemLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            holder.talkText.layoutParams = itemLayoutParams
            holder.talkText.setBackgroundResource(R.drawable.chat_input_right) // background

            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            avatarParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)

            holder.avatarImage.layoutParams = avatarParams

            holder.avatarImage.setBackgroundResource(R.mipmap.yonghu) // avatar background

            // RIGHT_OF may remain from an earlier left-side bind of this recycled row. Removing it
            // before adding LEFT_OF keeps the title from being anchored to both sides of the
            // avatar.
            titleLayoutParams.removeRule(RelativeLayout.RIGHT_OF)

            titleLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.item_person_img) // android:layout_toLeftOf="@+id/item_person_img"
            holder.itemTitleLayout.layoutParams = titleLayoutParams

            nameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT) // android:layout_alignParentRight="true"

            timeTextParams.removeRule(RelativeLayout.RIGHT_OF)
            timeTextParams.addRule(RelativeLayout.LEFT_OF, R.id.name) // android:layout_toLeftOf="@+id/name"

            imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            imageParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            holder.talkImageLayout.layoutParams = imageParams

            // The name is cleared in both branches, so rows never show a sender name.
            holder.nameText.text = ""
        } else {
            itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT) // android:layout_alignParentLeft="true"
            itemLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            holder.talkText.layoutParams = itemLayoutParams

            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            avatarParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)

            holder.avatarImage.layoutParams = avatarParams
            holder.avatarImage.setBackgroundResource(R.mipmap.ic_launcher)

            titleLayoutParams.removeRule(RelativeLayout.LEFT_OF)
            titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.item_person_img) // android:layout_toRightOf="@+id/item_person_img"
            holder.itemTitleLayout.layoutParams = titleLayoutParams

            nameParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)

            timeTextParams.removeRule(RelativeLayout.LEFT_OF)
            timeTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.name) // android:layout_toRightOf="@+id/name"

            holder.talkText.setBackgroundResource(R.drawable.chat_output_left) // background

            // Repeats the left alignment set above and also places the bubble below linearLayout.
            // This BELOW rule is added only for roles other than 0.
            itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            itemLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            itemLayoutParams.addRule(RelativeLayout.BELOW, R.id.linearLayout) // android:layout_below="@+id/linearLayout".
            holder.talkText.layoutParams = itemLayoutParams

            imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            imageParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            holder.talkImageLayout.layoutParams = imageParams

            holder.nameText.text = ""
        }

        // sendTime is shown exactly as stored, without any parsing.
        holder.timeText.text = messageList[position].sendTime
        // Content that starts with img[ is treated as an image. Every img[ and every ] in the
        // string are removed, and the remainder goes to Glide: for example, "img[pic.jpg]" becomes
        // "pic.jpg".
        if (!TextUtils.isEmpty(messageList[position].msgContent) && messageList[position].msgContent.startsWith("img[")) {
            val image = messageList[position].msgContent.replace("img[", "").replace("]", "")
            Glide.with(context)
                    .load(image)
                    .into(holder.talkImage)
            holder.talkImageLayout.layoutParams = imageParams
            // Visibility is set in both branches because a recycled holder may arrive with the
            // other mode showing.
            holder.talkImageLayout.visibility = View.VISIBLE
            holder.talkText.visibility = View.GONE

            // The stripped path is captured for this bind and passed to PreviewImage under
            // extra_chat_image_uri.
            holder.talkImage.setOnClickListener {
                val intent = Intent(context, PreviewImage::class.java)
                intent.putExtra("extra_chat_image_uri", image)
                context.startActivity(intent)
            }
        } else {
            holder.talkImageLayout.visibility = View.GONE
            holder.talkText.visibility = View.VISIBLE
            holder.talkText.text = messageList[position].msgContent
        }
    }

    @SuppressLint("CheckResult")
    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, i: Int): MessageViewHolder {
        // Passing parent with attachToRoot false lets the row's layout params resolve against the
        // RecyclerView, which attaches the view itself.
        val view: View = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false)
        val windowSize: IntArray = ScreenUtils.getScreenSize(context)
        // Recomputed for every new holder. For example, a first value of 1080 and a dp2px result
        // of 90 give itemWidth 990.
        itemWidth = windowSize.get(0) - ScreenUtils.dp2px(context, 30f)
        return MessageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return messageList.size
    }
}
