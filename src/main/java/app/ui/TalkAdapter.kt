/*
 * Binds a list of Talk messages into chat rows for a RecyclerView. For each row it picks a side,
 * left or right, from the sender, and a content form: an image, plain text, a redeem card or a
 * push-notification card. Clicks, the mode switch and the long-press popup menu all report back
 * through OnTalkClickListener, and the menu maps each chosen label to an action code from 0 to 3.
 * Shared values on DoorbellApplication (login account, user name, role, promotion state) decide
 * the side, the bubble colour and the switch style. onCreateViewHolder assigns context and
 * requestOptions, which binding and every click handler read later.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.activity.PreviewImage
import com.dravivia.doorbell.widget.ToastUtil
import com.dravivia.doorbell.widget.dialog.ItemPopupMenu
import com.dravivia.onlinehelp.bean.Talk
import com.bumptech.glide.request.RequestOptions
import com.dravivia.aiwit.R

import app.base.Logger
import l3.RichText

import java.util.ArrayList
import java.util.Locale

/**
 * Adapter for the message list.
 */
class TalkAdapter(
    private var talks: ArrayList<Talk>,
    private val onItemClick: OnTalkClickListener,
    private val viewType: Int
) : RecyclerView.Adapter<TalkAdapter.ViewHolder>() {

    /**
     * Assigned from the parent in onCreateViewHolder. Because it is lateinit, reading it before
     * the first holder is created throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Rebuilt on each onCreateViewHolder. It uses one drawable for placeholder, fallback and
     * error, and is applied to the redeem-card and push-notification images but not to chat
     * images.
     */
    lateinit var requestOptions: RequestOptions

    /**
     * Read only during binding, and this setter does not call notify. A change therefore affects
     * only rows bound after it: long-press popup listeners and whether the text can be selected.
     */
    private var longClickEnabled: Boolean = false
    /**
     * When true, binding shows a checkbox on every row, a content click reports any row, and
     * showPopupMenu returns at once. Setting it rebinds all rows.
     */
    var selectMode: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setLongClickEnabled(enabled: Boolean) {
        longClickEnabled = enabled
    }

    /**
     * Returns the adapter's own list reference. Changes made through it appear only after a notify
     * call.
     */
    fun getTalks(): ArrayList<Talk> = talks

    fun setTalks(talks: ArrayList<Talk>) {
        this.talks = talks
        notifyDataSetChanged()
    }

    /**
     * Has the same effect as setTalks: it swaps the list reference and rebinds every row.
     */
    fun replaceTalks(newTalks: ArrayList<Talk>) {
        talks = newTalks
        notifyDataSetChanged()
    }

    /**
     * The viewType argument is not used here; every row inflates the same layout. The
     * constructor's viewType only picks the bubble shape for left-side messages.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(2131493169, parent, false)
        requestOptions = RequestOptions().apply {
            placeholder(2131624947)
            fallback(2131624947)
            error(2131624947)
        }
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = talks.size

    /**
     * Binding runs in a fixed order: side and layout rules, then the content form, then sender,
     * time and checkbox, then text selectability. Holders are recycled, so each branch sets
     * visibility on every view it covers.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Content clicks are wired on every bind. Long-press popups go on both the row and the
        // image, so a long press on a picture also opens the menu.
        holder.itemLayout.setOnClickListener { onContentClick(position, it) }
        if (longClickEnabled) {
            holder.itemLayout.setOnLongClickListener { v -> showPopupMenu(holder, position); true }
            holder.talkImage.setOnLongClickListener { v -> showPopupMenu(holder, position); true }
        }

        val talk = talks[position]

        // ── Layout direction (left/right based on sender) ──
        val param = holder.talkText.layoutParams as RelativeLayout.LayoutParams
        // These casts require each view's parent to be a RelativeLayout.
        val paramPerson = holder.personImage.layoutParams as RelativeLayout.LayoutParams
        val paramImage = holder.talkImage.layoutParams as RelativeLayout.LayoutParams
        val paramTitleLayout = holder.titleLayout.layoutParams as RelativeLayout.LayoutParams
        val paramTimeName = holder.timeName.layoutParams as RelativeLayout.LayoutParams
        val paramDate = holder.dateText.layoutParams as RelativeLayout.LayoutParams

        // A message is drawn as the user's own (right side) when `from` equals either
        // `DoorbellApplication.loginAccount` or `DoorbellApplication.mUserName`. Anything else goes on the left.
        // The mode switch and the popup menu compare only against `mUserName`.
        if (talk.from != DoorbellApplication.loginAccount &&
            talk.from != DoorbellApplication.mUserName) {
            // Other person: left
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            // Each rule is added and its opposite removed because holders are recycled. A row
            // bound first as a right-side message and then as a left-side one would otherwise keep
            // both alignment rules.
            param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            holder.talkText.layoutParams = param

            paramImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            paramImage.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            holder.talkImage.layoutParams = paramImage

            paramPerson.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            paramPerson.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            holder.personImage.layoutParams = paramPerson
            holder.personImage.setBackgroundResource(2131624933)

            paramTitleLayout.removeRule(RelativeLayout.LEFT_OF)
            // This id is the one ViewHolder uses for personImage, so the title block sits to the
            // right of the avatar.
            paramTitleLayout.addRule(RelativeLayout.RIGHT_OF, 2131297318)
            holder.titleLayout.layoutParams = paramTitleLayout

            // timeName drops its right alignment and the date moves to the right of timeName,
            // whose id is the one given here.
            paramTimeName.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            paramDate.removeRule(RelativeLayout.LEFT_OF)
            paramDate.addRule(RelativeLayout.RIGHT_OF, 2131298514)

            // Bubble shape
            if (viewType == TYPE_2) {
                // Only with TYPE_2 (from forDevelop) does the bubble depend on role: one shape
                // when the message's role equals DoorbellApplication.userRole, another otherwise.
                // TYPE_1 always uses a single shape.
                if (talk.role == DoorbellApplication.userRole) {
                    holder.talkText.setBackgroundResource(2131231315)
                } else {
                    holder.talkText.setBackgroundResource(2131231316)
                }
            } else {
                holder.talkText.setBackgroundResource(2131231313)
            }
            // This reapplies the left rules on the same params object, which is then also set on
            // the push-notification and redeem layouts so those cards line up on the left like the
            // text.
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            holder.talkText.layoutParams = param

            holder.pushNotifyLayout.layoutParams = param
            holder.redeemLayout.layoutParams = param
        } else {
            // Own message: right
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            param.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            holder.talkText.layoutParams = param
            // Own messages always get this one bubble, whatever the viewType.
            holder.talkText.setBackgroundResource(2131231312)

            paramPerson.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            paramPerson.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            holder.personImage.layoutParams = paramPerson
            holder.personImage.setBackgroundResource(2131624934)

            paramTitleLayout.removeRule(RelativeLayout.RIGHT_OF)
            paramTitleLayout.addRule(RelativeLayout.LEFT_OF, 2131297318)
            holder.titleLayout.layoutParams = paramTitleLayout

            paramImage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            paramImage.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            holder.talkImage.layoutParams = paramImage

            // Mirror of the left branch: timeName aligns right and the date sits to its left.
            paramTimeName.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            paramDate.removeRule(RelativeLayout.RIGHT_OF)
            paramDate.addRule(RelativeLayout.LEFT_OF, 2131298514)
        }

        // ── Message content rendering ──
        val content = talk.content
        // A reserveA other than zero marks a message that can show the mode switch and rich cards.
        // Zero means plain text, or an image without the switch.
        val isTimeProduct = talk.reserveA != 0

        // Any content containing "img[" anywhere counts as an image. The URI is made by deleting
        // every "img[" and every "]", so "img[abc.jpg]" becomes "abc.jpg".
        if (!TextUtils.isEmpty(content) && content.contains("img[")) {
            // Image message
            val picUri = content.replace("img[", "").replace("]", "")
            Logger.debug("picUri", picUri)
            Glide.with(context).load(picUri).into(holder.talkImage)
            // paramImage was already set on talkImage in the side branch. Reassigning it here
            // keeps this path self-contained.
            holder.talkImage.layoutParams = paramImage
            holder.talkImage.visibility = View.VISIBLE
            holder.talkText.visibility = View.GONE
            holder.pushNotifyLayout.visibility = View.GONE
            holder.redeemLayout.visibility = View.GONE
            holder.talkImage.setOnClickListener { onImageClick(picUri, it) }

            // The switch appears on an image only when the sender differs from mUserName and
            // reserveA is set.
            if (talk.from != DoorbellApplication.mUserName) {
                if (isTimeProduct) holder.notifySwitchLayout.visibility = View.VISIBLE
                else holder.notifySwitchLayout.visibility = View.GONE
            } else {
                holder.notifySwitchLayout.visibility = View.GONE
            }
        } else {
            holder.talkImage.visibility = View.GONE

            // Switch mode button
            if (DoorbellApplication.mPromotionState == 0) {
                holder.notifySwitchLayout.setBackgroundResource(2131231319)
                holder.notifySwitchText.setText(2131820883)
                holder.notifySwitchImage.setBackgroundResource(2131624786)
                holder.notifySwitchText.setTextColor(context.resources.getColor(2131100114))
            } else {
                holder.notifySwitchLayout.setBackgroundResource(2131231320)
                holder.notifySwitchText.setText(2131820882)
                holder.notifySwitchImage.setBackgroundResource(2131624788)
                holder.notifySwitchText.setTextColor(context.resources.getColor(2131100244))
            }
            holder.notifySwitchLayout.setOnClickListener { onModeToggle(it) }

            // With reserveA equal to 0 the content is shown as plain text and the switch is
            // hidden.
            if (!isTimeProduct) {
                // Plain text message
                holder.talkText.visibility = View.VISIBLE
                holder.pushNotifyLayout.visibility = View.GONE
                holder.redeemLayout.visibility = View.GONE
                holder.talkText.text = talk.content
                holder.notifySwitchLayout.visibility = View.GONE
            } else {
                // Rich message (cloud storage card, push notification, or plain text)
                holder.talkText.visibility = View.GONE

                // Rich messages show the switch only for senders other than mUserName.
                if (talk.from != DoorbellApplication.mUserName) {
                    holder.notifySwitchLayout.visibility = View.VISIBLE
                } else {
                    holder.notifySwitchLayout.visibility = View.GONE
                }

                val card = talk.cloudStorageCard
                val richText = talk.richText

                // The order sets priority. A non-empty cardData wins over a non-empty
                // richTextTitle, and when both are empty the content falls back to plain text.
                if (card.cardData != null && card.cardData.toString().isNotEmpty()) {
                    // Cloud storage redeem card
                    holder.pushNotifyLayout.visibility = View.GONE
                    holder.redeemLayout.visibility = View.VISIBLE

                    val rc = ToastUtil.parseRedeemConfig(card.cardConfig)
                    if (rc != null) {
                        // An unredeemed card shows rc.img and the redeem button, while a redeemed
                        // one shows rc.hasImg and the redeemed layout. A null image clears the
                        // view so a recycled holder does not keep the previous row's picture.
                        if (!rc.isHasRedeem) {
                            if (rc.img != null) {
                                Glide.with(context).load(rc.img).apply(requestOptions).into(holder.cardImage)
                            } else {
                                Glide.with(context).clear(holder.cardImage)
                            }
                            holder.redeemButton.visibility = View.VISIBLE
                            holder.redeemedLayout.visibility = View.GONE
                            // The redeem button reports the row's content through onTalkSelected,
                            // the same path as a "CODESN:" click.
                            holder.redeemButton.setOnClickListener { onReplyClick(position, it) }
                        } else {
                            if (rc.hasImg != null) {
                                Glide.with(context).load(rc.hasImg).apply(requestOptions).into(holder.cardImage)
                            } else {
                                Glide.with(context).clear(holder.cardImage)
                            }
                            holder.redeemButton.visibility = View.GONE
                            holder.redeemedLayout.visibility = View.VISIBLE
                        }
                        holder.cardContent.text = rc.brief
                    }
                } else if (richText.richTextTitle != null && richText.richTextTitle.toString().isNotEmpty()) {
                    // Push notification card
                    holder.pushNotifyLayout.visibility = View.VISIBLE
                    holder.redeemLayout.visibility = View.GONE
                    holder.pushNotifyTitle.text = richText.richTextTitle
                    holder.pushNotifyContent.text = richText.richTextContent
                    // Loaded with requestOptions, so a missing or failing image shows the shared
                    // placeholder drawable.
                    Glide.with(context).load(richText.richTextImage).apply(requestOptions).into(holder.pushNotifyImage)
                    // A click hands richTextJumpUrl to the listener; this adapter does not open it
                    // itself.
                    holder.pushNotifyLayout.setOnClickListener { onRichTextClick(richText, it) }
                } else {
                    // Fallback: plain text
                    holder.talkText.visibility = View.VISIBLE
                    holder.pushNotifyLayout.visibility = View.GONE
                    holder.redeemLayout.visibility = View.GONE
                    holder.talkText.text = talk.content
                }
            }
        }

        // Sender and timestamp
        holder.timeName.text = talk.from
        // The time string is shown exactly as stored, with no formatting.
        holder.dateText.text = talk.ctime

        // Selection checkbox
        if (selectMode) {
            holder.checkBox.visibility = View.VISIBLE
            // Which checkbox drawable appears is set by each Talk's own isSelected flag; this
            // adapter never changes that flag.
            if (!talk.isSelected) {
                holder.checkBox.setBackgroundResource(2131624341)
            } else {
                holder.checkBox.setBackgroundResource(2131624340)
            }
        } else {
            holder.checkBox.visibility = View.GONE
        }

        if (longClickEnabled) {
            // Text stays selectable only when the adapter's own long-press menu is off.
            holder.talkText.setTextIsSelectable(false)
        } else {
            holder.talkText.setTextIsSelectable(true)
        }
    }

    // ── Event handlers ──

    private fun onContentClick(position: Int, v: View) {
        // In select mode any row reports its content, even empty content. Otherwise only content
        // starting with "CODESN:" in any letter case reports, so "codesn:123" matches and plain
        // text does nothing.
        if (selectMode) {
            val content = talks[position].content
            onItemClick.onTalkSelected(position, content)
        } else if (!TextUtils.isEmpty(talks[position].content)) {
            val content = talks[position].content
            if (content.uppercase(Locale.US).startsWith("CODESN:", true)) {
                onItemClick.onTalkSelected(position, content)
            }
        }
    }

    /**
     * Sends the opposite of the current mPromotionState, with 0 becoming 1 and anything else
     * becoming 0. The adapter never writes mPromotionState itself.
     */
    private fun onModeToggle(v: View) {
        val newMode = if (DoorbellApplication.mPromotionState == 0) {
            1
        } else {
            0
        }
        onItemClick.onToggle(newMode)
    }

    private fun onReplyClick(position: Int, v: View) {
        onItemClick.onTalkSelected(position, talks[position].content)
    }

    /**
     * Opens PreviewImage with the stripped URI under the "extra_chat_image_uri" extra. It needs
     * context from onCreateViewHolder.
     */
    private fun onImageClick(picUri: String, v: View) {
        val intent = Intent(context, PreviewImage::class.java)
        intent.putExtra("extra_chat_image_uri", picUri)
        context.startActivity(intent)
    }

    private fun onRichTextClick(richText: RichText, v: View) {
        onItemClick.onUrlClick(richText.richTextJumpUrl)
    }

    // ── Popup menu ──

    fun showPopupMenu(holder: ViewHolder, position: Int) {
        // Select mode suppresses the menu entirely.
        if (selectMode) return

        val menu = ItemPopupMenu(context)
        val itemList = ArrayList<String>()

        val talk = talks[position]
        val content = talk.content
        // Unlike the side choice in binding, only mUserName counts as "me" here. The flag is
        // passed negated to the menu.
        val isMe = talk.from == DoorbellApplication.mUserName
        var anchorView: View = holder.talkText  // default anchor

        // Menu entries: 2131820909 exchange, 2131820769 copy, 2131820782 delete, 2131821621 select
        if (content != null && content.contains("img[")) {
            itemList.add(context.getString(2131820782))
            itemList.add(context.getString(2131821621))
            anchorView = holder.talkImage
        } else if (content != null &&
            content.uppercase(Locale.US).startsWith("CODESN:", true)) {
            itemList.add(context.getString(2131820909))
            itemList.add(context.getString(2131820769))
            itemList.add(context.getString(2131820782))
            itemList.add(context.getString(2131821621))
        } else {
            itemList.add(context.getString(2131820769))
            itemList.add(context.getString(2131820782))
            itemList.add(context.getString(2131821621))
        }

        // `!isMe` is decided by `mUserName` alone, unlike the side check in `onBindViewHolder`.
        menu.show(anchorView, position,
            0f, 0f,
            itemList,
            !isMe,
            object : ItemPopupMenu.ItemPopupMenuListener {
                // The chosen label is turned back into an action code by matching the string: copy
                // is 0, delete is 1, select is 2 and exchange is 3. The row is looked up again in
                // talks at click time.
                override fun onItemClick(contextView: View, itemPosition: Int, index: Int) {
                    when (itemList[index]) {
                        context.getString(2131820769) -> onItemClick.onMenuAction(talks[position], 0)
                        context.getString(2131820782) -> onItemClick.onMenuAction(talks[position], 1)
                        context.getString(2131821621) -> onItemClick.onMenuAction(talks[position], 2)
                        context.getString(2131820909) -> onItemClick.onMenuAction(talks[position], 3)
                    }
                }

                // Long presses inside the menu are consumed and do nothing.
                override fun onItemLongClick(adapterView: View, contextView: View, itemPosition: Int): Boolean {
                    return true
                }
            })
    }

    // ── ViewHolder ──

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder, and binding then only changes its content,
         * visibility and layout params.
         */
        val itemLayout: RelativeLayout = itemView.findViewById(2131297335) // item_views
        val talkText: TextView = itemView.findViewById(2131298480) // talk_txt
        val timeName: TextView = itemView.findViewById(2131298514) // time_name
        val talkImage: ImageView = itemView.findViewById(2131298474) // talk_image
        val personImage: ImageView = itemView.findViewById(2131297318) // item_person_img
        val titleLayout: RelativeLayout = itemView.findViewById(2131297333) // item_title_name
        val dateText: TextView = itemView.findViewById(2131298482) // talks_date
        val redeemLayout: RelativeLayout = itemView.findViewById(2131298168) // redeem_code_layout
        private val cardTitle: TextView = itemView.findViewById(2131296607) // card_title
        val cardContent: TextView = itemView.findViewById(2131296605) // card_content
        val cardImage: ImageView = itemView.findViewById(2131296606) // card_image
        val redeemButton: Button = itemView.findViewById(2131298167) // redeem_bt
        val redeemedLayout: LinearLayout = itemView.findViewById(2131298169) // redeemed_layout
        val pushNotifyLayout: LinearLayout = itemView.findViewById(2131298118) // push_notify_layout
        val pushNotifyTitle: TextView = itemView.findViewById(2131298120) // push_notify_title
        val pushNotifyContent: TextView = itemView.findViewById(2131298116) // push_notify_content
        val pushNotifyImage: ImageView = itemView.findViewById(2131298117) // push_notify_image
        val notifySwitchLayout: LinearLayout = itemView.findViewById(2131297881) // notify_switch_layout
        val notifySwitchText: TextView = itemView.findViewById(2131297882) // notify_switch_txt
        val notifySwitchImage: ImageView = itemView.findViewById(2131297880) // notify_switch_img
        val checkBox: ImageView = itemView.findViewById(R.id.checkbox)
    }

    /**
     * onToggle receives the new mode, 0 or 1, even though its parameter is named position.
     * onTalkSelected gets the row's content string, and onMenuAction gets codes 0 to 3 as set in
     * showPopupMenu.
     */
    interface OnTalkClickListener {
        fun onToggle(position: Int)
        fun onTalkSelected(position: Int, path: String)
        fun onMenuAction(talk: Talk, action: Int)
        fun onUrlClick(url: String)
    }

    /**
     * forService returns TYPE_1 (1) and forDevelop returns TYPE_2 (2). Either value is passed as
     * the constructor's viewType, and only 2 changes how rows are drawn.
     */
    companion object {
        private var index = 0
        private var TYPE_1 = 1
        private var TYPE_2 = 2

        val currentIndex: Int
            get() = index

        /** The viewType of a question's service list, and of its develop list (bubbles coloured by role). */
        fun forService() = TYPE_1

        /**
         * Returns 2, which makes binding colour left-side bubbles by comparing the message role
         * with the user's role.
         */
        fun forDevelop() = TYPE_2
    }
}
