/*
 * Shows the customer-service chat history in a RecyclerView by binding every Message into one
 * shared item layout and switching its sub-layouts on or off. Each row becomes an image, a video
 * thumbnail, a redeem-code card, a cloud-storage sale card, a pushed rich-text card, a
 * satisfaction survey or plain text. onBindViewHolder first mirrors the row left or right by
 * comparing the sender with DoorbellApplication.mUserName and loginAccount, then walks an if-else
 * chain in which the first matching content kind wins. Taps, menu choices and survey answers leave
 * the adapter through the OnItemClick callbacks or through intents it starts itself. Countdown
 * views from bound rows are gathered in expiryList and expiryNewList and share a one-second
 * Handler tick, whose count offsets each countdown's start value; redeem-card details come from
 * DoorbellApplication.redeemConfigs and are requested through ApiClient when absent.
 */
package com.dravivia.onlinehelp.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Handler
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
import com.bumptech.glide.request.RequestOptions
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.activity.CustomerServiceADDetailActivity
import com.dravivia.doorbell.activity.PreviewImage
import com.dravivia.doorbell.widget.dialog.ItemPopupMenu
import com.dravivia.onlinehelp.bean.CloudStorage
import com.dravivia.onlinehelp.bean.Message
import com.dravivia.onlinehelp.widget.TalkCloudStorageCard
import com.dravivia.onlinehelp.widget.TalkSurvey
import com.dravivia.timeticker.MyClockRedView
import com.dravivia.timeticker.MyClockView
import org.json.JSONObject
import api.ApiClient
import app.base.Logger
import app.base.PrefsUtil
import app.base.ScreenUtils
import java.util.Locale

/**
 * Every row uses the single item_cs_message layout and holders are recycled, so each branch of
 * onBindViewHolder has to set the visibility of every sub-layout it cares about; a view left
 * untouched keeps whatever the previous message bound into it. talks is held by reference, so
 * callers that change it must still call notifyData or another notify method for the list to
 * redraw.
 */
@SuppressLint("SimpleDateFormat", "NotifyDataSetChanged")
/**
 * 消息 适配器
 */
class MessageAdapter(
    var talks: ArrayList<Message>,
    private val onItemClick: OnItemClick, var context: Activity
) : RecyclerView.Adapter<MessageAdapter.MyViewHolder> () {
    /**
     * When true, onBindViewHolder attaches long-press listeners that open the copy/delete menu and
     * makes the message text non-selectable; it is only read during binding, so setTalkLongClick
     * takes effect on the next bind.
     */
    private var isLongClick = false
    /**
     * Multi-select mode: shows the per-row checkbox drawn from Message.isSelected and makes
     * onLongPress return before showing any menu.
     */
    var isSelectMore = false
    /**
     * The one-second tick; created only by startDownCountTimer, whose null check allows a single
     * instance, and it reposts itself after every run.
     */
    private var mRunnable: Runnable? = null
    /**
     * Countdown views of redeem cards, image and video ads and rich-text cards; the contains
     * checks keep each recycled view in the list once, and pauseDownCountTimer resets every entry.
     */
    var expiryList: ArrayList<MyClockRedView> = ArrayList()
    /**
     * Same role as expiryList, but for the MyClockView countdowns of the cloud-storage sale card.
     */
    var expiryNewList: ArrayList<MyClockView> = ArrayList()
    /**
     * Ticks since the timer started, kept as a negative number: it begins at 0 and drops by one
     * every second, so count * 1000 is minus the elapsed time in milliseconds and is added to
     * expiryTime whenever a countdown is started.
     */
    var count = 0
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates the adapter, and the tick that decrements count runs there.
     */
    private val mHandler: Handler = Handler()
    /**
     * Usable row width in pixels, screen width minus 30 dp, computed in onCreateViewHolder and
     * used to size the rich-text image.
     */
    private var itemContentWidth = 0
    /**
     * Glide options with view_default as placeholder, fallback and error image; lateinit and
     * filled in onCreateViewHolder, which RecyclerView runs before any holder can be bound.
     */
    private lateinit var requestOptions: RequestOptions

    /**
     * Looks up every sub-view of item_cs_message once per holder; each lookup is cast to a
     * non-null type, so a layout lacking any of these ids throws here rather than later during
     * binding. The grouped fields below belong to the separate content kinds that onBindViewHolder
     * toggles.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemViews = itemView.findViewById<RelativeLayout>(R.id.item_views) as RelativeLayout
        var txt = itemView.findViewById<TextView>(R.id.talk_txt) as TextView                                          // 文本
        var timeAndName = itemView.findViewById<TextView>(R.id.time_name) as TextView                                 // 姓名
        var image = itemView.findViewById<ImageView>(R.id.talk_image) as ImageView                                    // 图片
        var imageLayout = itemView.findViewById<RelativeLayout>(R.id.talk_image_views) as RelativeLayout              // 图片父布局
        var videoIndicator = itemView.findViewById<ImageView>(R.id.talk_image_in) as ImageView                        // 视频图片
        var person = itemView.findViewById<ImageView>(R.id.item_person_img) as ImageView                              // 头像
        var itemNameLayout = itemView.findViewById<RelativeLayout>(R.id.item_title_name) as RelativeLayout            // 标题姓名布局
        var talksDate = itemView.findViewById<TextView>(R.id.talks_date) as TextView                                  // 日期

        var talkAgreenLayout = itemView.findViewById<LinearLayout>(R.id.talk_agreen_layout) as LinearLayout           // 信息协议布局
        var talkAgreenNo = itemView.findViewById<Button>(R.id.talk_agreen_no) as Button                               // 信息协议-不同意
        var talkAgreenYes = itemView.findViewById<Button>(R.id.talk_agreen_yes) as Button                             // 信息协议-同意

        var redeemCodeLayout = itemView.findViewById<RelativeLayout>(R.id.redeem_code_layout) as RelativeLayout       // 卡片布局
        var cardTitle = itemView.findViewById<TextView>(R.id.card_title) as TextView                                  // 卡片标题
        var cardContent = itemView.findViewById<TextView>(R.id.card_content) as TextView                              // 卡片内容
        var cardImage = itemView.findViewById<ImageView>(R.id.card_image) as ImageView                                // 卡片图片
        var redeemBt = itemView.findViewById<Button>(R.id.redeem_bt) as Button                                        // 未领取按钮
        var redeemedLayout = itemView.findViewById<LinearLayout>(R.id.redeemed_layout) as LinearLayout                // 已领取按钮布局
        var expiryTime = itemView.findViewById<MyClockRedView>(R.id.expiry_time) as MyClockRedView                    // 领取过期时间
        var delayLayout = itemView.findViewById<LinearLayout>(R.id.delay_layout) as LinearLayout                      // 过期布局
        var expiryClock = itemView.findViewById<ImageView>(R.id.expiry_clock) as ImageView                            // 过期图片

        var advertisementDelayLayout =
            itemView.findViewById<LinearLayout>(R.id.advertisement_delay_layout) as LinearLayout                      // 广告图片过期布局
        var advertisementExpiryTime =
            itemView.findViewById<MyClockRedView>(R.id.advertisement_expiry_time) as MyClockRedView                    // 广告图片过期时间
        var advertisementExpiryClock =
            itemView.findViewById<ImageView>(R.id.advertisement_expiry_clock) as ImageView                            // 广告图片过期图片

        var pushNotifyLayout = itemView.findViewById<LinearLayout>(R.id.push_notify_layout) as LinearLayout                      // 通知布局
        var pushNotifyTitle = itemView.findViewById<TextView>(R.id.push_notify_title) as TextView                                 // 标题
        var pushNotifyContent = itemView.findViewById<TextView>(R.id.push_notify_content) as TextView                             // 内容
        var pushNotifyImage = itemView.findViewById<ImageView>(R.id.push_notify_image) as ImageView                               // 通知图片
        var pushNotifyLink = itemView.findViewById<TextView>(R.id.push_notify_link) as TextView                                   // 链接文案

        var notifySwitchLayout = itemView.findViewById<LinearLayout>(R.id.notify_switch_layout) as LinearLayout       // 通知开关布局
        var advertiseLayout = itemView.findViewById<RelativeLayout>(R.id.advertise_layout) as RelativeLayout          // 广告布局
        var notifySwitchTxt = itemView.findViewById<TextView>(R.id.notify_switch_txt) as TextView                     // 开关文案
        var notifySwitchImg = itemView.findViewById<ImageView>(R.id.notify_switch_img) as ImageView                    // 开关图片

        /**
         * Multi-select marker; hidden unless isSelectMore, with its background chosen from
         * Message.isSelected.
         */
        var checkbox = itemView.findViewById<ImageView>(R.id.checkbox) as ImageView

        var purchaseLayout = itemView.findViewById<LinearLayout>(R.id.purchase_layout) as LinearLayout               // 购买界面
        var purchaseTitle = itemView.findViewById<TextView>(R.id.purchase_title) as TextView                         // 购买标题
        var purchaseServiceTxt = itemView.findViewById<TextView>(R.id.service_day) as TextView                        // 购买服务日
        var purchaseCycleTxt = itemView.findViewById<TextView>(R.id.cycle_day) as TextView                            // 购买周期日
        var purchaseBt = itemView.findViewById<Button>(R.id.purchase_bt) as Button                                    // 购买按钮

        var advertiseSaleLayout = itemView.findViewById<RelativeLayout>(R.id.advertise_sale_layout) as RelativeLayout // 广告销售布局
        var purchaseSaleTitle = itemView.findViewById<TextView>(R.id.purchase_sale_title) as TextView                 // 销售标题
        var expirySaleTime = itemView.findViewById<MyClockView>(R.id.expiry_sale_time) as MyClockView                  // 领取过期时间
        var purchasePriceTv = itemView.findViewById<TextView>(R.id.purchase_price_tv) as TextView                     // 显示现价
        var purchaseTotlePriceTv = itemView.findViewById<TextView>(R.id.purchase_totle_price_tv) as TextView           // 显示原价
        var serviceSaleDay = itemView.findViewById<TextView>(R.id.service_sale_day) as TextView                       // 销售赠送天数
        var cycleSaleDay = itemView.findViewById<TextView>(R.id.cycle_sale_day) as TextView                           // 销售周期时间
        var purchaseSaleBt = itemView.findViewById<Button>(R.id.purchase_sale_bt) as Button                           // 销售购买按钮

        var talkSatisfactionSurveyViews = itemView.findViewById<LinearLayout>(R.id.talk_satisfaction_survey_views) as LinearLayout // 满意度调查

        /**
         * Five rating stars; a rating of n draws the first n with star_m2 and the rest with
         * star_m1.
         */
        var star1 = itemView.findViewById<ImageView>(R.id.satisfaction_survey_star1) as ImageView
        var star2 = itemView.findViewById<ImageView>(R.id.satisfaction_survey_star2) as ImageView
        var star3 = itemView.findViewById<ImageView>(R.id.satisfaction_survey_star3) as ImageView
        var star4 = itemView.findViewById<ImageView>(R.id.satisfaction_survey_star4) as ImageView
        var star5 = itemView.findViewById<ImageView>(R.id.satisfaction_survey_star5) as ImageView

        /**
         * The two answer buttons of the solved question; tapping the first stores solved = 1, the
         * second solved = 0.
         */
        var surveyZLayout1 = itemView.findViewById<LinearLayout>(R.id.survey_z_layout1) as LinearLayout
        var surveyZLayout2 = itemView.findViewById<LinearLayout>(R.id.survey_z_layout2) as LinearLayout

        var surveyZImg1 = itemView.findViewById<ImageView>(R.id.survey_z_img1) as ImageView
        var surveyZImg2 = itemView.findViewById<ImageView>(R.id.survey_z_img2) as ImageView

        var surveyZTxt1 = itemView.findViewById<TextView>(R.id.survey_z_txt1) as TextView
        var surveyZTxt2 = itemView.findViewById<TextView>(R.id.survey_z_txt2) as TextView
    }

    /**
     * Inflates the shared row layout without attaching it to parent, since RecyclerView attaches
     * rows itself. Each call also rebuilds the Glide options, recomputes itemContentWidth and
     * calls startDownCountTimer, whose null check makes every call after the first do nothing.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_cs_message, parent, false)
        // Rebuilt on every holder creation with the same three images; only the newest instance
        // stays in the field.
        requestOptions = RequestOptions()
        requestOptions.placeholder(R.mipmap.view_default)// 占位符图片
        requestOptions.fallback(R.mipmap.view_default)// uri为null时加载的图片
        requestOptions.error(R.mipmap.view_default)

        // Example: on a 1080-pixel-wide screen where dp2px turns 30 dp into 90 px,
        // itemContentWidth is 990.
        itemContentWidth = ScreenUtils.getScreenSize(context)[0] - ScreenUtils.dp2px(context, 30.0f)

        // 初始化DownCountTimer
        startDownCountTimer()
        return MyViewHolder(view)
    }

    /**
     * Stops the shared tick and resets every collected countdown view; the two view lists
     * themselves are kept.
     */
    fun pauseDownCountTimer() {
        if (mRunnable != null) {
            // removeCallbacks drops the pending tick, so count stops changing until the runnable
            // is posted again.
            mHandler.removeCallbacks(mRunnable!!)
        }

        // Each red countdown is reset, whether or not its row is currently bound.
        if (expiryList.isNotEmpty()) {
            for (timer in expiryList) {
                timer.reset()
            }
        }

        // The sale-card countdowns are reset the same way.
        if (expiryNewList.isNotEmpty()) {
            for (timer in expiryNewList) {
                timer.reset()
            }
        }
    }

    /**
     * Creates the self-reposting tick only when none exists; the first post is delayed by 1000 ms,
     * so count is still 0 during the first second after the first holder is created.
     */
    fun startDownCountTimer() {
        if (mRunnable == null) {
            mRunnable = Runnable {
                // Each run lowers count by one and queues itself again one second later; after 5
                // runs count is -5.
                count--
                mHandler.postDelayed(mRunnable!!, 1000)
            }
            mHandler.postDelayed(mRunnable!!, 1000)
        }
    }

    override fun getItemCount(): Int {
        return talks.size
    }

    /**
     * Binding runs in three stages: side layout (left for the other party, right for the own
     * account), then exactly one branch of the content if-else chain, then the common sender name,
     * date, checkbox and text-selectability. The click lambdas capture position as passed here and
     * index talks with it when tapped.
     */
    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {
        // Long-press listeners are attached only while isLongClick is true; turning the mode off
        // leaves listeners already set on recycled views in place.
        if (isLongClick) {
            holder.itemViews.setOnLongClickListener { v ->
                val text = talks[position].contentTXT
                holder.txt
                // The menu opens only for non-null text that does not start with "img[", so image
                // messages never reach onLongPress from these listeners.
                if (text != null && !text.startsWith("img[")) {
                    onLongPress(holder, position)
                }
                true
            }

            holder.image.setOnLongClickListener { v ->
                val text = talks[position].contentTXT
                holder.txt
                if (text != null && !text.startsWith("img[")) {
                    onLongPress(holder, position)
                }
                true
            }
        }

        // These LayoutParams objects are changed in place and reassigned; each rule is added
        // together with the removal of its opposite because a recycled holder still carries the
        // rules of the message it showed before.
        val txtILp = holder.txt.layoutParams as RelativeLayout.LayoutParams
        val personILp = holder.person.layoutParams as RelativeLayout.LayoutParams
        val imageLcaoutLp = holder.imageLayout.layoutParams as RelativeLayout.LayoutParams
        val nameLcaoutLp = holder.itemNameLayout.layoutParams as RelativeLayout.LayoutParams
        val nameLayoutl = holder.timeAndName.layoutParams as RelativeLayout.LayoutParams
        val dateLayout = holder.talksDate.layoutParams as RelativeLayout.LayoutParams
        val survey = holder.talkSatisfactionSurveyViews.layoutParams as RelativeLayout.LayoutParams
        // A message counts as the other party's when fromName equals neither the user name nor the
        // login account; the same test returns in the card branches and the survey click handlers.
        // Example: fromName equal to loginAccount takes the else branch and is drawn on the right.
        if (talks[position].fromName != DoorbellApplication.mUserName && talks[position].fromName != DoorbellApplication.loginAccount) {                                              // 坐标的消息设置
            txtILp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            txtILp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            holder.txt.layoutParams = txtILp

            imageLcaoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            imageLcaoutLp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)

            holder.imageLayout.layoutParams = imageLcaoutLp
            personILp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            personILp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            holder.person.layoutParams = personILp
            holder.person.setBackgroundResource(R.mipmap.talk_other_person)

            // The name block sits right of the avatar here and left of it in the else branch, so
            // the opposite relation must be cleared before the new one is set.
            nameLcaoutLp.removeRule(RelativeLayout.LEFT_OF)
            nameLcaoutLp.addRule(RelativeLayout.RIGHT_OF, R.id.item_person_img)
            holder.itemNameLayout.layoutParams = nameLcaoutLp

            nameLayoutl.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)

            dateLayout.removeRule(RelativeLayout.LEFT_OF)
            dateLayout.addRule(RelativeLayout.RIGHT_OF, R.id.time_name)

            // Bubble background for the other party; own messages use round_talk_myself_bg.
            holder.txt.setBackgroundResource(R.drawable.round_talk_other_bg)

            txtILp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            txtILp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // On this side the text is placed below delay_layout, so a visible countdown sits
            // above the bubble.
            txtILp.addRule(RelativeLayout.BELOW, R.id.delay_layout)
            holder.timeAndName.visibility = View.VISIBLE

            holder.txt.layoutParams = txtILp
            // The text's LayoutParams instance is now shared by the push-notification and
            // redeem-card layouts, so all three take the same left alignment and BELOW rule.
            holder.pushNotifyLayout.layoutParams = txtILp
            holder.redeemCodeLayout.layoutParams = txtILp

            survey.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            survey.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            holder.talkSatisfactionSurveyViews.layoutParams = survey
        } else {
            txtILp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            txtILp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)

            holder.txt.layoutParams = txtILp
            holder.txt.setBackgroundResource(R.drawable.round_talk_myself_bg)

            personILp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            personILp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            holder.person.layoutParams = personILp
            holder.person.setBackgroundResource(R.mipmap.talk_ower_person)

            nameLcaoutLp.removeRule(RelativeLayout.RIGHT_OF)
            nameLcaoutLp.addRule(RelativeLayout.LEFT_OF, R.id.item_person_img)
            holder.itemNameLayout.layoutParams = nameLcaoutLp

            imageLcaoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            imageLcaoutLp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            holder.imageLayout.layoutParams = imageLcaoutLp

            nameLayoutl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

            dateLayout.removeRule(RelativeLayout.RIGHT_OF)
            dateLayout.addRule(RelativeLayout.LEFT_OF, R.id.time_name)
            // For own messages the sender name view is hidden; only the other party's name is
            // shown.
            holder.timeAndName.visibility = View.GONE

            survey.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            survey.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            holder.talkSatisfactionSurveyViews.layoutParams = survey
        }
        // contentTXT decides the first two branches by prefix, "img[" for images and "embed[" for
        // videos; the other kinds are recognised from dedicated Message fields.
        val text = talks[position].contentTXT
        if (!TextUtils.isEmpty(text) && text.startsWith("img[")) {                                   // 表示图片url 并 看是否有计时器
            // Strips the prefix and every "]" to get the address; for example "img[abc.png]"
            // becomes "abc.png".
            val primaryUrl = text.replace("img[", "").replace("]", "")                              // 提取地址
            Glide.with(context)
                .load(primaryUrl)
                .into(holder.image)

            holder.imageLayout.layoutParams = imageLcaoutLp
            holder.imageLayout.visibility = View.VISIBLE                                            // 显示图片
            holder.txt.visibility = View.GONE                                                        // 隐藏文本
            holder.advertiseLayout.visibility = View.GONE                                             // 广告布局
            // A positive expiryTime turns the image into an expiring ad with its own countdown;
            // zero or negative hides every countdown layout.
            if (talks[position].expiryTime > 0) {
                Glide.with(context)
                    .load(R.mipmap.delay_clock)
                    .into(holder.advertisementExpiryClock)
                holder.advertisementDelayLayout.visibility = View.VISIBLE
                // The countdown is set and started only when this view first enters expiryList; on
                // later binds of the same recycled view it keeps its earlier value.
                if (!expiryList.contains(holder.advertisementExpiryTime)) {
                    expiryList.add(holder.advertisementExpiryTime)
                    // Example: expiryTime 60000 bound 5 ticks after the timer started gives count
                    // = -5 and a start value of 60000 - 5000 = 55000.
                    holder.advertisementExpiryTime.downCountTime = talks[position].expiryTime + count * 1000
                    holder.advertisementExpiryTime.start()
                }
            } else {
                holder.advertisementDelayLayout.visibility = View.GONE
                holder.expiryTime.reset()
                holder.delayLayout.visibility = View.GONE
                holder.advertisementDelayLayout.visibility = View.GONE
            }

            // The agreement choice is stored per message in preferences under a key built from
            // msgID; only a stored true hides the buttons, so a missing key counts as not yet
            // agreed.
            val isAgrees = PrefsUtil.getBoolean(
                context,
                "CUSTOMER_AGREEN_INFO_MID_" + talks[position].msgID,
                false
            )
            // The buttons appear only when the message has showButton == 1 and the user has not
            // agreed yet.
            if (talks[position].showButton == 1 && !isAgrees) {
                holder.talkAgreenLayout.visibility = View.VISIBLE
            } else {
                holder.talkAgreenLayout.visibility = View.GONE
            }
            // Opens the full-size preview with the extracted address rather than the raw tagged
            // text.
            holder.image.setOnClickListener {
                val originalImgIntent = Intent(context, PreviewImage::class.java)
                originalImgIntent.putExtra("extra_chat_image_uri", primaryUrl)
                context.startActivity(originalImgIntent)
            }

            // Decline and agree report 0 and 1 with the message ID; the adapter itself writes
            // nothing to preferences.
            holder.talkAgreenNo.setOnClickListener {
                onItemClick.onShowButtomClick(0, talks[position].msgID)
            }

            holder.talkAgreenYes.setOnClickListener {
                onItemClick.onShowButtomClick(1, talks[position].msgID)
            }

            holder.notifySwitchLayout.visibility = View.GONE
            holder.videoIndicator.visibility = View.GONE                                         // 视频图片
            holder.redeemCodeLayout.visibility = View.GONE                                            // 广告布局
            holder.redeemBt.visibility = View.GONE
            holder.redeemedLayout.visibility = View.GONE
            holder.advertiseSaleLayout.visibility = View.GONE
            holder.talkSatisfactionSurveyViews.visibility = View.GONE
        } else if (!TextUtils.isEmpty(text) && text.startsWith("embed[")) {                                   // 表示视频图片url 并 看是否有计时器
            // Same extraction as for images: "embed[clip.mp4]" becomes "clip.mp4".
            val primaryUrl = text.replace("embed[", "").replace("]", "")                              // 提取地址
            Glide.with(context).load(primaryUrl).into(holder.image)

            holder.imageLayout.layoutParams = imageLcaoutLp
            holder.imageLayout.visibility = View.VISIBLE                                            // 显示图片
            holder.advertiseLayout.visibility = View.GONE                                             // 广告布局
            holder.txt.visibility = View.GONE                                                        // 隐藏文本
            holder.advertiseSaleLayout.visibility = View.GONE
            holder.talkSatisfactionSurveyViews.visibility = View.GONE
            if (talks[position].expiryTime > 0) {
                holder.advertisementDelayLayout.visibility = View.VISIBLE
                if (!expiryList.contains(holder.advertisementExpiryTime)) {
                    expiryList.add(holder.advertisementExpiryTime)
                    holder.advertisementExpiryTime.downCountTime = talks[position].expiryTime + count * 1000
                    holder.advertisementExpiryTime.start()
                } else {
                    holder.advertisementExpiryTime.reset()
                    holder.advertisementDelayLayout.visibility = View.GONE
                }
            } else {
                holder.advertisementDelayLayout.visibility = View.GONE
                holder.expiryTime.reset()
                holder.delayLayout.visibility = View.GONE
                holder.advertisementDelayLayout.visibility = View.GONE
            }
            // An ACTION_VIEW intent typed video/mp4 lets the system choose an installed app that
            // plays MP4 from that URI.
            holder.image.setOnClickListener {
                val uri = Uri.parse(primaryUrl)
                val intent = Intent(Intent.ACTION_VIEW)
                Logger.verbose("URI:::::::::", uri.toString())
                intent.setDataAndType(uri, "video/mp4")
                context.startActivity(intent)
            }
            holder.notifySwitchLayout.visibility = View.GONE
            holder.videoIndicator.visibility = View.VISIBLE                                         // 视频图片
            holder.redeemCodeLayout.visibility = View.GONE                                            // 广告布局
            holder.redeemBt.visibility = View.GONE
            holder.redeemedLayout.visibility = View.GONE
        } else if (talks[position].cloudStorageCard != null && talks[position].cloudStorageCard.cardId.isNotEmpty() && talks[position].fromName != DoorbellApplication.mUserName && talks[position].fromName != DoorbellApplication.loginAccount) {
            holder.txt.visibility = View.GONE                                                        // 隐藏文本
            holder.pushNotifyLayout.visibility = View.GONE
            holder.notifySwitchLayout.visibility = View.GONE
            holder.advertiseLayout.visibility = View.VISIBLE                                      // 广告布局
            holder.redeemBt.visibility = View.GONE
            holder.redeemedLayout.visibility = View.GONE
            holder.purchaseLayout.visibility = View.GONE
            holder.redeemCodeLayout.visibility = View.VISIBLE
            holder.advertiseSaleLayout.visibility = View.GONE
            holder.talkSatisfactionSurveyViews.visibility = View.GONE
            // Loads the clock resource as an animated GIF for the countdown icon.
            Glide.with(context)
                .asGif()
                .load(R.mipmap.delay_clock)
                .into(holder.expiryClock)
            val redeemConfigs = DoorbellApplication.redeemConfigs
            // Looked up by the upper-cased cardId, so "abcd" and "ABCD" share one entry.
            val jsonObject = redeemConfigs[talks[position].cloudStorageCard.cardId.uppercase(Locale.US)]
            // Without a cached config the row falls back to plain text showing contentTXT.
            if (jsonObject == null) {
                holder.txt.visibility = View.VISIBLE
                holder.notifySwitchLayout.visibility = View.GONE
                holder.pushNotifyLayout.visibility = View.GONE
                holder.redeemCodeLayout.visibility = View.GONE
                holder.redeemBt.visibility = View.GONE
                holder.redeemedLayout.visibility = View.GONE
                holder.txt.text = talks[position].contentTXT
                // isAsync is set before requesting, so later binds of the same message skip the
                // request; getConfigsByRedeem still drops codes that are not 12 characters after
                // cleanup.
                if (!talks[position].isAsync) {
                    talks[position].isAsync = true
                    getConfigsByRedeem(
                        context,
                        talks[position].cloudStorageCard.cardId,
                        position
                    )
                }
            } else {
                // Turns the cached response into title, content, image address and redeemed state.
                val cloudStorageCard = getCloudCardByJson(jsonObject, position)
                if (cloudStorageCard != null) {
                    holder.cardTitle.text = cloudStorageCard.cardTitle
                    holder.cardContent.text = cloudStorageCard.cardContent
                    Glide.with(context)
                        .load(cloudStorageCard.cardUrl)
                        .apply(requestOptions)
                        .into(holder.cardImage)
                    // Unredeemed cards show the claim button; tapping it reports the row position
                    // and the raw cardId through onResult.
                    if (!cloudStorageCard.isRedeem) {
                        holder.redeemBt.visibility = View.VISIBLE
                        holder.redeemedLayout.visibility = View.GONE
                        holder.redeemBt.setOnClickListener {
                            onItemClick.onResult(
                                position,
                                talks[position].cloudStorageCard.cardId
                            )
                        }
                        // Here the start value is recomputed and restarted on every bind, so a
                        // recycled view shows this message's remaining time.
                        if (talks[position].expiryTime > 0) {
                            holder.delayLayout.visibility = View.VISIBLE
                            holder.advertisementDelayLayout.visibility = View.GONE
                            if (!expiryList.contains(holder.expiryTime)) {
                                expiryList.add(holder.expiryTime)
                            }
                            holder.expiryTime.downCountTime = talks[position].expiryTime + count * 1000
                            holder.expiryTime.start()
                        } else {
                            holder.expiryTime.reset()
                            holder.delayLayout.visibility = View.GONE
                            holder.advertisementDelayLayout.visibility = View.GONE
                        }
                    } else {
                        // Redeemed cards show the redeemed marker and stop any countdown, even
                        // when expiryTime is still positive.
                        holder.delayLayout.visibility = View.GONE
                        holder.redeemBt.visibility = View.GONE
                        holder.redeemedLayout.visibility = View.VISIBLE
                        holder.expiryTime.reset()
                        holder.advertisementDelayLayout.visibility = View.GONE
                    }
                }
            }
        } else if (talks[position].cloudStorage != null && talks[position].cloudStorage.serviceDay > 0 && talks[position].fromName != DoorbellApplication.mUserName && talks[position].fromName != DoorbellApplication.loginAccount) {   // 云存储购买界面
            holder.imageLayout.visibility = View.GONE
            holder.redeemBt.visibility = View.GONE
            holder.redeemedLayout.visibility = View.GONE
            holder.delayLayout.visibility = View.GONE
            holder.advertisementDelayLayout.visibility = View.GONE
            holder.advertiseLayout.visibility = View.GONE
            holder.purchaseLayout.visibility = View.GONE
            holder.pushNotifyLayout.visibility = View.GONE
            holder.redeemCodeLayout.visibility = View.GONE
            holder.notifySwitchLayout.visibility = View.GONE
            holder.advertiseSaleLayout.visibility = View.VISIBLE
            holder.talkSatisfactionSurveyViews.visibility = View.GONE
            holder.txt.visibility = View.GONE
            // price holds "original|current"; when non-empty it takes priority over firstPrice and
            // the trial-day title.
            if (talks[position].cloudStorage.price != null && talks[position].cloudStorage.price.isNotEmpty()) {
                // indexOf > 0 requires at least one character before the separator. Example:
                // "9.99|4.99" gives originalPrice "9.99" and price "4.99", shown as "$4.99" and a
                // crossed-out "$9.99".
                if (talks[position].cloudStorage.price.indexOf("|") > 0) { // 原价|现价
                    val originalPrice =
                        talks[position].cloudStorage.price.substring(0, talks[position].cloudStorage.price.indexOf("|"))
                    val price =
                        talks[position].cloudStorage.price.substring(talks[position].cloudStorage.price.indexOf("|") + 1, talks[position].cloudStorage.price.length)

                    // Assigning the strike-through flag crosses out the original price, and
                    // invalidate redraws the view with the new paint.
                    holder.purchaseTotlePriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    holder.purchaseTotlePriceTv.invalidate()
                    holder.purchasePriceTv.text = "$$price"
                    holder.purchaseTotlePriceTv.text = "$$originalPrice"
                }
                // Concatenating with "" turns the Int day counts into text.
                holder.serviceSaleDay.text = "" + talks[position].cloudStorage.serviceDay
                holder.cycleSaleDay.text = "" + talks[position].cloudStorage.cycleDays
            } else {
                // Without a price string, a non-empty firstPrice shows a first-purchase offer on a
                // single price line; otherwise the title carries the trial days and the price line
                // the template filled with "0.00".
                if (talks[position].cloudStorage.firstPrice != null && talks[position].cloudStorage.firstPrice.isNotEmpty()) { // 有首次购买价格
                    holder.purchaseSaleTitle.text = context.getString(R.string.purchase_sale_title)
                    holder.purchasePriceTv.visibility = View.GONE
                    holder.purchaseTotlePriceTv.text =
                        "$" + talks[position].cloudStorage.firstPrice + context.getString(R.string.purchase_first_price_txt)
                    holder.purchaseTotlePriceTv.setTextColor(context.getColor(R.color.commonTextColor))
                    holder.serviceSaleDay.text = "" + talks[position].cloudStorage.serviceDay
                    holder.cycleSaleDay.text = "" + talks[position].cloudStorage.cycleDays

                    holder.purchaseSaleBt.text = "" + talks[position].cloudStorage.cycleDays
                } else {
                    holder.purchaseSaleTitle.text = String.format(context.getString(R.string.message_purchase_title), talks[position].cloudStorage.trialDays)
                    holder.purchasePriceTv.visibility = View.GONE
                    holder.purchaseTotlePriceTv.text =
                        "$" + String.format(context.getString(R.string.online_purchase_purchase_price_average), "0.00")
                    holder.purchaseTotlePriceTv.setTextColor(context.getColor(R.color.purchase_price_color))
                    holder.serviceSaleDay.text = "" + talks[position].cloudStorage.serviceDay
                    holder.cycleSaleDay.text = "" + talks[position].cloudStorage.cycleDays
                }
            }

            // Purchased messages get the purchased label and background; the buy or subscribe text
            // only applies while isBuy is false, and only the subscribe case sets a background.
            if (talks[position].isBuy) {
                holder.purchaseSaleBt.text = context.getString(R.string.cloud_service_purchased)
                holder.purchaseSaleBt.setBackgroundResource(R.mipmap.purchased_bt_img)
            } else {
                if (talks[position].cloudStorage.firstPrice != null && talks[position].cloudStorage.firstPrice.isNotEmpty()) { // 有首次购买价格
                    holder.purchaseSaleBt.text = context.getString(R.string.buy_now)
                } else {
                    holder.purchaseSaleBt.text = context.getString(R.string.subscribe_now)
                    holder.purchaseSaleBt.setBackgroundResource(R.mipmap.purchase_bt_img)
                }
            }

            // Both the whole card and its button pass the message's cloudStorage to
            // onCloudStorageClick.
            holder.advertiseSaleLayout.setOnClickListener {
                onItemClick.onCloudStorageClick(talks[position].cloudStorage)
            }

            holder.purchaseSaleBt.setOnClickListener {
                onItemClick.onCloudStorageClick(talks[position].cloudStorage)
            }
            // 重置计数器状态
            if (talks[position].expiryTime > 0) {
                // Sale countdowns go to expiryNewList and, like the redeem card, are recomputed
                // and restarted on every bind.
                if (!expiryNewList.contains(holder.expirySaleTime)) {
                    expiryNewList.add(holder.expirySaleTime)
                }
                holder.expirySaleTime.downCountTime = talks[position].expiryTime + count * 1000
                holder.expirySaleTime.start()
            } else {
                // 停计数器
                holder.expirySaleTime.reset()
            }
        } else if (talks[position].cloudStorage != null && talks[position].cloudStorage.serviceDay > 0 && talks[position].fromName != DoorbellApplication.mUserName && talks[position].fromName != DoorbellApplication.loginAccount) {              // 云存储购买界面
            Glide.with(context)
                .asGif()
                .load(R.mipmap.delay_clock)
                .into(holder.expiryClock)

            holder.txt.visibility = View.GONE                                                        // 隐藏文本
            holder.notifySwitchLayout.visibility = View.GONE
            holder.advertiseLayout.visibility = View.VISIBLE                                      // 广告布局
            holder.advertiseSaleLayout.visibility = View.GONE
            holder.talkSatisfactionSurveyViews.visibility = View.GONE
            holder.redeemBt.visibility = View.GONE
            holder.redeemedLayout.visibility = View.GONE
            holder.purchaseLayout.visibility = View.VISIBLE
            holder.pushNotifyLayout.visibility = View.GONE
            holder.redeemCodeLayout.visibility = View.GONE

            holder.purchaseTitle.text = String.format(context.getString(R.string.message_purchase_title), talks[position].cloudStorage.trialDays)
            holder.purchaseServiceTxt.text = "" + talks[position].cloudStorage.serviceDay
            holder.purchaseCycleTxt.text = "" + talks[position].cloudStorage.cycleDays

            holder.purchaseBt.setOnClickListener {
                onItemClick.onCloudStorageClick(talks[position].cloudStorage)
            }
            if (talks[position].isBuy) {
                holder.purchaseBt.text = context.getString(R.string.cloud_service_purchased)
                holder.purchaseBt.setBackgroundResource(R.drawable.btn_inside_grey_pre_bg)
                holder.purchaseBt.setTextColor(context.getColor(R.color.his_today_bg))
            } else {
                holder.purchaseBt.text = context.getString(R.string.message_purchase_purchase_bt)
                holder.purchaseBt.setBackgroundResource(R.drawable.purchase_bt_bg)
                holder.purchaseBt.setTextColor(context.getColor(R.color.white_color))
            }

            if (talks[position].expiryTime > 0) {
                if (!expiryList.contains(holder.expiryTime)) {
                    expiryList.add(holder.expiryTime)
                }

                holder.expiryTime.downCountTime = talks[position].expiryTime + count * 1000
                holder.expiryTime.start()
            } else {
                // 停计数器
                holder.expiryTime.reset()
                holder.delayLayout.visibility = View.GONE
                holder.advertisementDelayLayout.visibility = View.GONE
            }
        } else if (talks[position].talkRichText != null && !TextUtils.isEmpty(talks[position].talkRichText.richTextJumpUrl)) {   // 客服推送图文消息
            holder.txt.visibility = View.GONE                                                        // 隐藏文本
            holder.advertiseLayout.visibility = View.VISIBLE                                         // 广告布局
            holder.redeemBt.visibility = View.GONE
            holder.redeemedLayout.visibility = View.GONE
            holder.notifySwitchLayout.visibility = View.GONE
            holder.pushNotifyLayout.visibility = View.VISIBLE
            holder.purchaseLayout.visibility = View.GONE
            holder.redeemCodeLayout.visibility = View.GONE
            holder.advertiseSaleLayout.visibility = View.GONE
            holder.talkSatisfactionSurveyViews.visibility = View.GONE

            // 图文信息倒计时
            if (talks[position].expiryTime > 0) {
                // Handled like the redeem-card countdown: restarted from expiryTime + count * 1000
                // on every bind.
                holder.delayLayout.visibility = View.VISIBLE
                holder.advertisementDelayLayout.visibility = View.GONE
                if (!expiryList.contains(holder.expiryTime)) {
                    expiryList.add(holder.expiryTime)
                }
                holder.expiryTime.downCountTime = talks[position].expiryTime + count * 1000
                holder.expiryTime.start()
            } else {
                holder.expiryTime.reset()
                holder.delayLayout.visibility = View.GONE
                holder.advertisementDelayLayout.visibility = View.GONE
            }

            val imgParams = holder.pushNotifyImage.layoutParams as LinearLayout.LayoutParams        // 获取屏幕的宽 根据比例 设置图片大小
            // Forces a 16:9 image as wide as the row; with itemContentWidth 990 the height is 990
            // * 9 / 16 = 556 after integer division.
            imgParams.height = itemContentWidth * 9 / 16
            imgParams.width = itemContentWidth
            holder.pushNotifyImage.layoutParams = imgParams

            Glide.with(context)
                .asGif()
                .load(R.mipmap.delay_clock)
                .into(holder.expiryClock)

            val richText = talks[position].talkRichText
            holder.pushNotifyTitle.text = richText.richTextTitle
            holder.pushNotifyContent.text = richText.richTextContent
            holder.pushNotifyLink.text = richText.richTextJumpUrl
            Glide.with(context)
                .load(richText.richTextImage)
                .into(holder.pushNotifyImage)
            // Tapping the card opens CustomerServiceADDetailActivity with the jump URL under
            // "jump_url"; onJumpUrlClick is not called from here.
            holder.pushNotifyLayout.setOnClickListener {
                val intent = Intent(context, CustomerServiceADDetailActivity::class.java)
                intent.putExtra("jump_url", richText.richTextJumpUrl)
                context.startActivity(intent)
            }

            // mPromotionState 0 draws the switch as closed, any other value as open.
            if (DoorbellApplication.mPromotionState == 0) {
                holder.notifySwitchLayout.setBackgroundResource(R.drawable.round_talk_redeem_close_bg)
                holder.notifySwitchTxt.setText(R.string.drawer_promotion_tips_no)
                holder.notifySwitchImg.setBackgroundResource(R.mipmap.redeem_close)
                holder.notifySwitchTxt.setTextColor(context.resources.getColor(R.color.redeem_switch_close_txt))
            } else {
                holder.notifySwitchLayout.setBackgroundResource(R.drawable.round_talk_redeem_open_bg)
                holder.notifySwitchTxt.setText(R.string.drawer_promotion_tips)
                holder.notifySwitchImg.setBackgroundResource(R.mipmap.redeem_open)
                holder.notifySwitchTxt.setTextColor(context.resources.getColor(R.color.white_color))
            }

            // The click only reports the opposite state (0 becomes 1, anything else becomes 0);
            // the adapter leaves mPromotionState alone, so the switch redraws only after that
            // value changes and the row is rebound.
            holder.notifySwitchLayout.setOnClickListener {
                var newPromotionValue: Int

                newPromotionValue = if (DoorbellApplication.mPromotionState == 0) {
                    1
                } else {
                    0
                }
                onItemClick.onNotifySwitchClick(newPromotionValue)
            }
        } else if (talks[position].talkSurvey != null) {
            // Survey card: shown for any message with a talkSurvey object, the user's own
            // included.
            holder.txt.visibility = View.GONE                                                        // 隐藏文本
            holder.advertiseLayout.visibility = View.GONE                                         // 广告布局
            holder.redeemBt.visibility = View.GONE
            holder.redeemedLayout.visibility = View.GONE
            holder.notifySwitchLayout.visibility = View.GONE
            holder.pushNotifyLayout.visibility = View.GONE
            holder.purchaseLayout.visibility = View.GONE
            holder.redeemCodeLayout.visibility = View.GONE
            holder.advertiseSaleLayout.visibility = View.GONE
            holder.talkSatisfactionSurveyViews.visibility = View.VISIBLE

            val satisfaction = talks[position].talkSurvey.star                                      // 满意度
            val solved = talks[position].talkSurvey.solved                                          // 已经解决

            // solved 0 highlights the second answer, 1 the first, and any other value highlights
            // neither.
            when (solved) {
                0 -> {
                    holder.surveyZLayout1.setBackgroundResource(R.mipmap.survey_z_bg1)
                    holder.surveyZLayout2.setBackgroundResource(R.mipmap.survey_z_bg2)
                    holder.surveyZImg1.setImageResource(R.mipmap.survey_z_img1)
                    holder.surveyZImg2.setImageResource(R.mipmap.survey_z_img2_2)
                    holder.surveyZTxt1.setTextColor(context.getColor(R.color.main_top_text))
                    holder.surveyZTxt2.setTextColor(context.getColor(R.color.white_color))
                }

                1 -> {
                    holder.surveyZLayout1.setBackgroundResource(R.mipmap.survey_z_bg2)
                    holder.surveyZLayout2.setBackgroundResource(R.mipmap.survey_z_bg1)
                    holder.surveyZImg1.setImageResource(R.mipmap.survey_z_img1_2)
                    holder.surveyZImg2.setImageResource(R.mipmap.survey_z_img2)
                    holder.surveyZTxt1.setTextColor(context.getColor(R.color.white_color))
                    holder.surveyZTxt2.setTextColor(context.getColor(R.color.main_top_text))
                }

                else -> {
                    holder.surveyZLayout1.setBackgroundResource(R.mipmap.survey_z_bg1)
                    holder.surveyZLayout2.setBackgroundResource(R.mipmap.survey_z_bg1)
                    holder.surveyZImg1.setImageResource(R.mipmap.survey_z_img1)
                    holder.surveyZImg2.setImageResource(R.mipmap.survey_z_img2)
                    holder.surveyZTxt1.setTextColor(context.getColor(R.color.main_top_text))
                    holder.surveyZTxt2.setTextColor(context.getColor(R.color.main_top_text))
                }
            }

            // Any rating outside 1 to 5, including 0, shows five empty stars.
            when (satisfaction) {
                1 -> {
                    holder.star1.setImageResource(R.mipmap.star_m2)
                    holder.star2.setImageResource(R.mipmap.star_m1)
                    holder.star3.setImageResource(R.mipmap.star_m1)
                    holder.star4.setImageResource(R.mipmap.star_m1)
                    holder.star5.setImageResource(R.mipmap.star_m1)
                }

                2 -> {
                    holder.star1.setImageResource(R.mipmap.star_m2)
                    holder.star2.setImageResource(R.mipmap.star_m2)
                    holder.star3.setImageResource(R.mipmap.star_m1)
                    holder.star4.setImageResource(R.mipmap.star_m1)
                    holder.star5.setImageResource(R.mipmap.star_m1)
                }

                3 -> {
                    holder.star1.setImageResource(R.mipmap.star_m2)
                    holder.star2.setImageResource(R.mipmap.star_m2)
                    holder.star3.setImageResource(R.mipmap.star_m2)
                    holder.star4.setImageResource(R.mipmap.star_m1)
                    holder.star5.setImageResource(R.mipmap.star_m1)
                }

                4 -> {
                    holder.star1.setImageResource(R.mipmap.star_m2)
                    holder.star2.setImageResource(R.mipmap.star_m2)
                    holder.star3.setImageResource(R.mipmap.star_m2)
                    holder.star4.setImageResource(R.mipmap.star_m2)
                    holder.star5.setImageResource(R.mipmap.star_m1)
                }

                5 -> {
                    holder.star1.setImageResource(R.mipmap.star_m2)
                    holder.star2.setImageResource(R.mipmap.star_m2)
                    holder.star3.setImageResource(R.mipmap.star_m2)
                    holder.star4.setImageResource(R.mipmap.star_m2)
                    holder.star5.setImageResource(R.mipmap.star_m2)
                }

                else -> {
                    holder.star1.setImageResource(R.mipmap.star_m1)
                    holder.star2.setImageResource(R.mipmap.star_m1)
                    holder.star3.setImageResource(R.mipmap.star_m1)
                    holder.star4.setImageResource(R.mipmap.star_m1)
                    holder.star5.setImageResource(R.mipmap.star_m1)
                }
            }

            // 满意度星星事件
            holder.star1.setOnClickListener {
                // Answers are accepted only within two minutes of the survey message, 1000 * 60 *
                // 2 = 120000 ms; for example a tap 150000 ms after timeMillis is ignored.
                val chickTimeOut = System.currentTimeMillis() - talks[position].timeMillis
                if (chickTimeOut > (1000 * 60 * 2)) {
                    return@setOnClickListener
                }
                // The rating is written into the shared TalkSurvey object before the callback, so
                // the callback and the following rebind both see the new value.
                talks[position].talkSurvey.star = 1
                // Messages from the other party go to onSurveyClick, the user's own to
                // onOwnerSurveyClick.
                if (talks[position].fromName != DoorbellApplication.mUserName && talks[position].fromName != DoorbellApplication.loginAccount) {
                    onItemClick.onSurveyClick(talks[position].talkSurvey)
                } else {
                    onItemClick.onOwnerSurveyClick(talks[position].talkSurvey)
                }
                // Rebinds the whole list so the stars and answer buttons redraw from the updated
                // survey.
                notifyDataSetChanged()
            }
            holder.star2.setOnClickListener {
                val chickTimeOut = System.currentTimeMillis() - talks[position].timeMillis
                if (chickTimeOut > (1000 * 60 * 2)) {
                    return@setOnClickListener
                }
                talks[position].talkSurvey.star = 2
                if (talks[position].fromName != DoorbellApplication.mUserName && talks[position].fromName != DoorbellApplication.loginAccount) {
                    onItemClick.onSurveyClick(talks[position].talkSurvey)
                } else {
                    onItemClick.onOwnerSurveyClick(talks[position].talkSurvey)
                }
                notifyDataSetChanged()
            }
            holder.star3.setOnClickListener {
                val chickTimeOut = System.currentTimeMillis() - talks[position].timeMillis
                if (chickTimeOut > (1000 * 60 * 2)) {
                    return@setOnClickListener
                }

                talks[position].talkSurvey.star = 3
                if (talks[position].fromName != DoorbellApplication.mUserName && talks[position].fromName != DoorbellApplication.loginAccount) {
                    onItemClick.onSurveyClick(talks[position].talkSurvey)
                } else {
                    onItemClick.onOwnerSurveyClick(talks[position].talkSurvey)
                }
                notifyDataSetChanged()
            }
            holder.star4.setOnClickListener {
                val chickTimeOut = System.currentTimeMillis() - talks[position].timeMillis
                if (chickTimeOut > (1000 * 60 * 2)) {
                    return@setOnClickListener
                }
                talks[position].talkSurvey.star = 4
                if (talks[position].fromName != DoorbellApplication.mUserName && talks[position].fromName != DoorbellApplication.loginAccount) {
                    onItemClick.onSurveyClick(talks[position].talkSurvey)
                } else {
                    onItemClick.onOwnerSurveyClick(talks[position].talkSurvey)
                }
                notifyDataSetChanged()
            }
            holder.star5.setOnClickListener {
                val chickTimeOut = System.currentTimeMillis() - talks[position].timeMillis
                if (chickTimeOut > (1000 * 60 * 2)) {
                    return@setOnClickListener
                }
                talks[position].talkSurvey.star = 5
                if (talks[position].fromName != DoorbellApplication.mUserName && talks[position].fromName != DoorbellApplication.loginAccount) {
                    onItemClick.onSurveyClick(talks[position].talkSurvey)
                } else {
                    onItemClick.onOwnerSurveyClick(talks[position].talkSurvey)
                }
                notifyDataSetChanged()
            }
            // 问题解决事件
            holder.surveyZLayout1.setOnClickListener {
                // The same two-minute window applies to the solved answers.
                val chickTimeOut = System.currentTimeMillis() - talks[position].timeMillis
                if (chickTimeOut > (1000 * 60 * 2)) {
                    return@setOnClickListener
                }
                // The first answer stores solved = 1, the value that highlights surveyZLayout1 in
                // the when above.
                talks[position].talkSurvey.solved = 1
                if (talks[position].fromName != DoorbellApplication.mUserName && talks[position].fromName != DoorbellApplication.loginAccount) {
                    onItemClick.onSurveyClick(talks[position].talkSurvey)
                } else {
                    onItemClick.onOwnerSurveyClick(talks[position].talkSurvey)
                }
                notifyDataSetChanged()
            }
            holder.surveyZLayout2.setOnClickListener {
                val chickTimeOut = System.currentTimeMillis() - talks[position].timeMillis
                if (chickTimeOut > (1000 * 60 * 2)) {
                    return@setOnClickListener
                }
                // The second answer stores solved = 0, which highlights surveyZLayout2.
                talks[position].talkSurvey.solved = 0

                if (talks[position].fromName != DoorbellApplication.mUserName && talks[position].fromName != DoorbellApplication.loginAccount) {
                    onItemClick.onSurveyClick(talks[position].talkSurvey)
                } else {
                    onItemClick.onOwnerSurveyClick(talks[position].talkSurvey)
                }
                notifyDataSetChanged()
            }

            // 顶外层布局防止事件穿透
            holder.talkSatisfactionSurveyViews.setOnClickListener {

            }
        } else {
            // Plain-text fallback for any message no earlier branch claims, including null or
            // empty contentTXT.
            holder.imageLayout.visibility = View.GONE                                                     // 隐藏图片
            holder.redeemBt.visibility = View.GONE
            holder.redeemedLayout.visibility = View.GONE
            holder.delayLayout.visibility = View.GONE
            holder.advertisementDelayLayout.visibility = View.GONE
            holder.advertiseLayout.visibility = View.GONE                                               // 广告
            holder.purchaseLayout.visibility = View.GONE
            holder.pushNotifyLayout.visibility = View.GONE
            holder.redeemCodeLayout.visibility = View.GONE
            holder.notifySwitchLayout.visibility = View.GONE
            holder.advertiseSaleLayout.visibility = View.GONE
            holder.talkSatisfactionSurveyViews.visibility = View.GONE
            holder.txt.visibility = View.VISIBLE                                                       // 显示文本
            holder.txt.text = talks[position].contentTXT                                                // 文本
        }

        // Sender name and time are set for every kind; for own messages the name view was hidden
        // above.
        holder.timeAndName.text = talks[position].fromName
        holder.talksDate.text = talks[position].time
        // Selection is read from Message.isSelected; changing it and rebinding is left to the
        // caller.
        if (isSelectMore) {                                                                         // 是否处于多选状态
            holder.checkbox.visibility = View.VISIBLE
            if (!talks[position].isSelected) {
                holder.checkbox.setBackgroundResource(R.mipmap.his_item_uncheck)                   // 没 选中状态
            } else {
                holder.checkbox.setBackgroundResource(R.mipmap.his_item_check)                     // 选中状态
            }
        } else {
            holder.checkbox.visibility = View.GONE
        }

        // Selectable text is switched off while the custom long-press menu is enabled and switched
        // on otherwise.
        if (isLongClick) {
            holder.txt.setTextIsSelectable(false)
        } else {
            holder.txt.setTextIsSelectable(true)
        }
    }

    /**
     * Switches multi-select mode and rebinds everything so checkboxes appear or disappear at once.
     */
    fun setSeleteMoreTalk(isSelectMore: Boolean) {
        this.isSelectMore = isSelectMore
        notifyDataSetChanged()
    }

    /**
     * Unlike setSeleteMoreTalk this does not notify, so rows already on screen keep their
     * listeners and selectability until they are rebound.
     */
    fun setTalkLongClick(isLongClick: Boolean) {
        this.isLongClick = isLongClick
    }

    /**
     * Replaces the backing list with the given one and redraws all rows; the adapter then reads
     * the caller's list directly.
     */
    fun notifyData(talks: ArrayList<Message>) {
        this.talks = talks
        notifyDataSetChanged()
    }

    /**
     * Each user action in a row that the adapter does not answer with its own intent is reported
     * through one of these methods.
     */
    interface OnItemClick {
        fun onCloudStorageClick(cloudStorage: CloudStorage)                                    // 购买点击事件
        /**
         * res receives the row position and content the card ID.
         */
        fun onResult(res: Int, content: String)                                                // 兑换码点击领取事件
        /**
         * type is 0 for copy, 1 for delete, 2 for select and 3 for the exchange entry, as mapped
         * in onLongPress.
         */
        fun onLongClick(talk: Message, type: Int, position: Int)                               // 长按菜单点击事件
        /**
         * vls is 0 for decline and 1 for agree; mid is the message ID.
         */
        fun onShowButtomClick(vls: Int, mid: Long)                                             // 展示按钮点击事件
        fun onJumpUrlClick(url: String)                                                        // 客服推送图文跳转事件
        /**
         * vls is the requested new promotion state, 1 or 0.
         */
        fun onNotifySwitchClick(vls: Int)                                                      // 开关点击事件
        fun onSurveyClick(survey: TalkSurvey)                                                  // 满意度调查问卷事件 客服
        fun onOwnerSurveyClick(survey: TalkSurvey)                                             // 满意度调查问卷事件 客户
    }

    // 长按点击事件
    fun onLongPress(
        holder: MyViewHolder,
        position: Int
    ) {
        // 多项选择模式不再弹出对话框
        if (isSelectMore) {
            // In multi-select mode a long press must not open the menu.
            return
        }
        val content = talks[position].contentTXT
        // Video messages get no menu, and null text is skipped as well.
        if (content != null && !content.startsWith("embed[")) {
            // 为直接复制自定义加密格式
            val upperCaseS = content.uppercase(Locale.US)
            // Text starting with "CODESN:" in any letter case gets no menu, so redeem codes cannot
            // be copied this way.
            if (upperCaseS.startsWith("CODESN:")) {
                return
            }
            val popupMenu = ItemPopupMenu(context)
            val popupItemList: MutableList<String> = ArrayList()
            var rootView: View
            // Image messages offer delete and select; any other text offers only copy.
            if (content.startsWith("img[")) {
                rootView = holder.image
                popupItemList.add(context.getString(R.string.delete))

                popupItemList.add(context.getString(R.string.tv_select))
            } else {
                rootView = holder.txt
                popupItemList.add(context.getString(R.string.copt_device_sn_tv))
            }

            // The Boolean tells the menu whether the message came from the other party, by the
            // same name test as onBindViewHolder.
            popupMenu.show(rootView, position, 0f, 0f, popupItemList, (talks[position].fromName != DoorbellApplication.mUserName && talks[position].fromName != DoorbellApplication.loginAccount), object : ItemPopupMenu.ItemPopupMenuListener {
                override fun onItemLongClick(
                    adapterView: View,
                    contextView: View,
                    contextPosition: Int
                ): Boolean {
                    // Returning true consumes long presses on the menu itself.
                    return true
                }

                override fun onItemClick(
                    contextView: View,
                    contextPosition: Int,
                    index: Int,
                ) {
                    // Items are matched by their localized label rather than by index, so the
                    // mapping holds whichever items were added.
                    if (context.getString(R.string.copt_device_sn_tv) == popupItemList[index]) {
                        onItemClick.onLongClick(talks[position], 0, position)
                    } else if (context.getString(R.string.delete) == popupItemList[index]) {
                        onItemClick.onLongClick(talks[position], 1, position)
                    } else if (context.getString(R.string.tv_select) == popupItemList[index]) {
                        onItemClick.onLongClick(talks[position], 2, position)
                    } else if (context.getString(R.string.exchange_comfirm) == popupItemList[index]) {
                        onItemClick.onLongClick(talks[position], 3, position)
                    }
                }
            })
        }
    }

    /**
     * Normalises a redeem code and, if it has exactly 12 characters, asks ApiClient for its config
     * with a callback carrying the code, context, this adapter and the row position.
     */
    fun getConfigsByRedeem(
        context: Activity?,
        sn: String,
        postion: Int
    ) {
        // 去掉空格和前缀后的兑换码需为12位
        val cs = sn.replace(" ", "")
        // Example: "codesn: abcd efgh ijkl" loses its spaces, becomes "CODESN:ABCDEFGHIJKL" and
        // then "ABCDEFGHIJKL", 12 characters, so the request is sent.
        var code = cs.uppercase(Locale.US)
        code = code.replace("CODESN:", "")
        // Any other length returns silently; the caller has already set isAsync, so the row stays
        // plain text.
        if (code.length != 12) {
            return
        }
        ApiClient.instance.getConfigsByRedeem(context!!, code, ConfigsByRedeemCallback(code, context, this, postion))
    }

    /**
     * Builds a card from a cached redeem response; a missing or non-zero resultCode returns a card
     * whose fields keep their defaults.
     */
    fun getCloudCardByJson(
        jsonObject: JSONObject,
        position: Int
    ): TalkCloudStorageCard {
        val card = TalkCloudStorageCard()
        if (jsonObject.has("resultCode") && jsonObject.getInt("resultCode") == 0) {
            if (jsonObject.has("content") && jsonObject.getJSONObject("content") != null) {
                val content = jsonObject.getJSONObject("content")
                if (content.has("product_name")) {
                    // Embedded newlines are removed so the card texts do not break in the middle
                    // of a value.
                    val productName = content["product_name"].toString().replace("\n", "")
                    card.cardContent = productName
                }

                if (content.has("title")) {
                    val title = content["title"].toString().replace("\n", "")
                    card.cardTitle = title
                }

                if (content.has("export_status")) {
                    // export_status 2 marks the code as redeemed and picks img2; any other status
                    // means unredeemed with img1; without export_status the card keeps its default
                    // state and no image.
                    if (content.getInt("export_status") == 2) {
                        card.isRedeem = true
                        if (content.has("img2")) {
                            card.cardUrl = content.getString("img2")
                        }
                    } else {
                        card.isRedeem = false
                        if (content.has("img1")) {
                            card.cardUrl = content.getString("img1")
                        }
                    }
                }
            }
        }
        return card
    }
}
