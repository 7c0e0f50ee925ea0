/*
 * Renders a chat conversation in a RecyclerView, where every row uses one layout and
 * onBindViewHolder shows only the sections that fit the message kind. The kinds are image, video
 * embed, redeemable cloud-storage card, cloud-storage offer, rich push notice, survey, link and
 * plain text. Rows from the current user or the server address are aligned right, and all others
 * left. Countdown clocks are started with an offset from a shared one-second ticker, and
 * stopClocks halts that ticker and resets them. Card details are fetched once per message through
 * queryCodeSn, cached in DoorbellApplication.codeSnInfoMap and read back through parseCard when
 * the row is rebound. User actions are passed out through TalkListener.
 */
package app.ui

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

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.activity.CustomerOnlineActivity
import com.dravivia.doorbell.activity.CustomerServiceADDetailActivity
import com.dravivia.doorbell.activity.PreviewImage
import com.dravivia.doorbell.widget.ToastUtil
import com.dravivia.doorbell.widget.dialog.ItemPopupMenu
import com.dravivia.onlinehelp.bean.CloudStorage
import com.dravivia.onlinehelp.bean.Message
import com.dravivia.timeticker.MyClockRedView
import com.dravivia.timeticker.MyClockView

import api.ApiClient
import api.ValueListener

import app.config.ServerConfig
import app.base.Logger
import app.base.PrefsUtil
import app.base.ScreenUtils

import glide.GlideRequestOptions

import model.CloudStorageCard
import model.TalkSurvey

import java.util.Locale

import org.json.JSONObject

/**
 * The adapter reads talks directly by position, so the caller must call the RecyclerView notify
 * methods after it changes that list. The activity is used to inflate rows, load images with
 * Glide, read strings and colors, and start other activities.
 */
class TalkAdapter2(val talks: ArrayList<Message>, private val listener: TalkListener, val activity: Activity): RecyclerView.Adapter<TalkAdapter2.ViewHolder>() {

    /**
     * Set again in every onCreateViewHolder call and used only for the card image, so it must not
     * be read before the first holder exists.
     */
    private lateinit var requestOptions: GlideRequestOptions
    /**
     * Width in pixels for the rich-notice image: screen width minus 30dp, computed when a holder
     * is created.
     */
    private var maxWidth = 0
    /**
     * Sale countdown clocks that have been started, kept so stopClocks can reset them. The
     * contains check before each add keeps a recycled holder's clock from being listed twice.
     */
    private var clocks = ArrayList<MyClockView>()
    /**
     * Red countdown clocks (card, ad and purchase delays) that have been started, kept for
     * stopClocks for the same reason as clocks.
     */
    private var redClocks = ArrayList<MyClockRedView>()
    /**
     * When true, rows show a selection checkbox and showTalkMenu does nothing. It is changed only
     * through setSelectMode, which rebinds every row.
     */
    private var selectMode = false
    /**
     * Gates the long-press menu listeners and makes text unselectable. It is read only during
     * binding, so a change shows only on rows bound afterwards.
     */
    private var menuEnabled = false

    // Decremented once a second by the ticker; offsets the countdown clocks
    private var countInterval = 0
    /**
     * Created on the thread that builds the adapter and used to post the one-second ticker, so the
     * adapter is expected to be built on the UI thread.
     */
    private val handler: Handler? = Handler()
    /**
     * Stays null until startClockTicker runs, and the null check there keeps more than one ticker
     * from being posted.
     */
    private var runnable: Runnable? = null

    /**
     * Callbacks for row actions. The adapter only reports the choice, and keeping the data and the
     * list in step afterwards is left to the implementer.
     */
    interface TalkListener{
        fun onSurveyResult(item: TalkSurvey)
        fun onToggle(checked: Int)
        fun onRedeem(position: Int, cardId: String)
        /**
         * status is 0 for the "no" button and 1 for the "yes" button, and msgId is the bound
         * message's getMsgID().
         */
        fun onAgree(status: Int, msgId: Long)
        /**
         * action is 0 for copy, 1 for save and 2 for more, as chosen in showTalkMenu, and index is
         * the adapter position.
         */
        fun onMessageAction(msg: Message, action: Int, index: Int)
        fun onCloudStorageBuy(item: CloudStorage)
        fun onSurveySubmit(it: TalkSurvey)
    }

    /**
     * Looks up every section of the shared row layout once per holder, so binding only toggles
     * visibility and fills content. If one of these ids is missing from the inflated layout, the
     * non-null view type makes creation of the holder fail.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val itemViews: RelativeLayout = itemView.findViewById(2131297335)
        val talkText: TextView = itemView.findViewById(2131298480)
        val talkTextLink: TextView = itemView.findViewById(2131298481)
        val timeName: TextView = itemView.findViewById(2131298514)
        val talkImage2: ImageView = itemView.findViewById(2131298474)
        val talkImageViews: RelativeLayout = itemView.findViewById(2131298476)
        val talkImageIn: ImageView = itemView.findViewById(2131298475)
        val personImg: ImageView  =itemView.findViewById(2131297318)
        val titleName: RelativeLayout = itemView.findViewById(2131297333)
        val talksDate: TextView = itemView.findViewById(2131298482)
        val agreenLayout: LinearLayout = itemView.findViewById(2131298469)
        val agreenNo: Button = itemView.findViewById(2131298470)
        val agreenYes: Button = itemView.findViewById(2131298471)
        val redeemCodeLayout: RelativeLayout = itemView.findViewById(2131298168)
        val cardTitle: TextView = itemView.findViewById(2131296607)
        val cardContent: TextView = itemView.findViewById(2131296605)
        val cardImage: ImageView = itemView.findViewById(2131296606)
        val redeemBt: Button = itemView.findViewById(2131298167)
        val redeemedLayout: LinearLayout = itemView.findViewById(2131298169)

        val expiryTime2: MyClockRedView = itemView.findViewById(2131297101)
        val delayLayout: LinearLayout = itemView.findViewById(2131296807)
        val expiryClock: ImageView = itemView.findViewById(2131297099)

        val adDelayLayout: LinearLayout = itemView.findViewById(2131296418)
        val adExpiryTime: MyClockRedView = itemView.findViewById(2131296420)
        val adExpiryClock: ImageView = itemView.findViewById(2131296419)

        val pushNotifyLayout: LinearLayout = itemView.findViewById(2131298118)
        val pushNotifyTitle: TextView = itemView.findViewById(2131298120)
        val pushNotifyContent: TextView = itemView.findViewById(2131298116)
        val talkImage: ImageView = itemView.findViewById(2131298117)
        val pushNotifyLink: TextView = itemView.findViewById(2131298119)

        val notifySwitchLayout: LinearLayout = itemView.findViewById(2131297881)
        val advertiseLayout: RelativeLayout = itemView.findViewById(2131296415)
        val notifySwitchText: TextView = itemView.findViewById(2131297882)
        val notifySwitchImg: ImageView = itemView.findViewById(2131297880)
        /**
         * Taken from the Material library's resource ids, not the app's own, so the row layout
         * must use that id.
         */
        val checkbox: ImageView = itemView.findViewById(com.google.android.material.R.id.checkbox)

        val purchaseLayout: LinearLayout = itemView.findViewById(2131298080)
        val purchaseTitle: TextView = itemView.findViewById(2131298103)
        val serviceDay2: TextView = itemView.findViewById(2131298307)
        val cycleDay: TextView = itemView.findViewById(2131296739)
        val purchaseBt: Button = itemView.findViewById(2131298070)

        val advertiseSaleLayout: RelativeLayout = itemView.findViewById(2131296417)
        val purchaseSaleTitle: TextView = itemView.findViewById(2131298100)
        val expirySaleTime: MyClockView = itemView.findViewById(2131297100)
        val purchasePriceTv: TextView = itemView.findViewById(2131298098)
        val purchaseTotalPriceTv: TextView  =itemView.findViewById(2131298112)
        val serviceSaleDay: TextView = itemView.findViewById(2131298315)
        val cycleSaleDay: TextView = itemView.findViewById(2131296746)
        val purchaseSaleBt: Button = itemView.findViewById(2131298099)

        val surveyViews: LinearLayout = itemView.findViewById(2131298479)
        val surveyStar1: ImageView = itemView.findViewById(2131298242)
        val surveyStar2: ImageView = itemView.findViewById(2131298243)
        val surveyStar3: ImageView = itemView.findViewById(2131298244)
        val surveyStar4: ImageView = itemView.findViewById(2131298245)
        val surveyStar5: ImageView = itemView.findViewById(2131298246)
        val surveyZLayout1: LinearLayout = itemView.findViewById(2131298438)
        val surveyZLayout2: LinearLayout = itemView.findViewById(2131298439)
        val surveyZImg1: ImageView = itemView.findViewById(2131298436)
        val surveyZImg2: ImageView = itemView.findViewById(2131298437)
        val surveyZTxt1: TextView = itemView.findViewById(2131298440)
        val surveyZTxt2: TextView = itemView.findViewById(2131298441)
    }

    /**
     * Lets callers check the mode without changing it, since setSelectMode also forces a full
     * rebind.
     */
    fun isSelectMode(): Boolean {
        return selectMode
    }

    @SuppressLint("CheckResult")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TalkAdapter2.ViewHolder {
        // viewType is ignored, so every message kind inflates the same layout.
        val view = LayoutInflater.from(activity).inflate(2131493110, parent, false)
        // Rebuilt on every holder creation, with the same placeholder, error and fallback resource
        // passed to the three option calls.
        requestOptions = GlideRequestOptions()
        requestOptions.S(2131624947)
        requestOptions.h(2131624947)
        requestOptions.g(2131624947)
        // Example: a 1080-pixel-wide screen at density 3 gives 1080 − 90 = 990 pixels.
        maxWidth = ScreenUtils.getScreenSize(activity)[0] - ScreenUtils.dp2px(activity, 30f)
        // Safe to call once per holder, because startClockTicker posts only when runnable is still
        // null.
        startClockTicker()
        return TalkAdapter2.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return talks.size
    }

    /**
     * getColor(int) on a Context, used in several branches below, needs API 23.
     */
    @RequiresApi(23)
    override fun onBindViewHolder(holder: ViewHolder, key: Int) {
        var params1: RelativeLayout.LayoutParams
        var params2: RelativeLayout.LayoutParams
        var paramsPhone: RelativeLayout.LayoutParams
        var paramstitle: RelativeLayout.LayoutParams
        var paramsTime: RelativeLayout.LayoutParams
        var paramsDate: RelativeLayout.LayoutParams
        var params3: RelativeLayout.LayoutParams

        // The listeners are attached only while the menu is enabled. They open the menu only for
        // non-null content without an "img[" marker, and return true so the long press is consumed
        // either way.
        if (menuEnabled) {
            holder.itemViews.setOnLongClickListener {
                holder.run {
                    val str = talks[key].contentTXT
                    if (str != null && !str.contains("img[")) {
                        showTalkMenu(holder, key)
                    }
                }
                true
            }
            holder.talkImage2.setOnLongClickListener {

                holder.run {
                    val str = talks[key].contentTXT
                    if (str != null && !str.contains("img[")) {
                        showTalkMenu(holder, key)
                    }
                }
                true
            }
        }

        // These layout params belong to recycled views and are changed in place. Each side branch
        // adds its own alignment rule and removes the opposite one, so a row that switches sides
        // does not keep both rules.
        params1 = holder.talkText.layoutParams as RelativeLayout.LayoutParams
        paramsPhone = holder.personImg.layoutParams as RelativeLayout.LayoutParams
        params2 = holder.talkImageViews.layoutParams as RelativeLayout.LayoutParams
        paramstitle = holder.titleName.layoutParams as RelativeLayout.LayoutParams
        paramsTime = holder.timeName.layoutParams as RelativeLayout.LayoutParams
        paramsDate = holder.talksDate.layoutParams as RelativeLayout.LayoutParams
        params3 = holder.surveyViews.layoutParams as RelativeLayout.LayoutParams

        // A message counts as outgoing when its sender is the current user name or the configured
        // server address. The same test decides the survey callback and the menu flag further
        // down.
        if (talks[key].fromName == DoorbellApplication.currentUserName || talks[key].fromName == ServerConfig.instance.address) {
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            params1.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            holder.talkText.setLayoutParams(params1)
            holder.talkText.setBackgroundResource(2131231312)
            holder.talkTextLink.setLayoutParams(params1)
            holder.talkTextLink.setBackgroundResource(2131231312)
            paramsPhone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            paramsPhone.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            holder.personImg.setLayoutParams(paramsPhone)
            holder.personImg.setBackgroundResource(2131624934)
            paramstitle.removeRule(RelativeLayout.RIGHT_OF)
            paramstitle.addRule(RelativeLayout.LEFT_OF, 2131297318)
            holder.titleName.setLayoutParams(paramstitle)
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            params2.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            holder.talkImageViews.setLayoutParams(params2)
            paramsTime.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            paramsDate.removeRule(RelativeLayout.RIGHT_OF)
            paramsDate.addRule(RelativeLayout.LEFT_OF, 2131298514)

            // Outgoing rows hide the sender name and shift the date to the left of it, so only the
            // date shows beside the bubble.
            holder.timeName.setVisibility(View.GONE)

            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            params3.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            holder.surveyViews.setLayoutParams(params3)
        } else {
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            params1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            holder.talkText.setLayoutParams(params1)
            holder.talkText.setBackgroundResource(2131231313)
            holder.talkTextLink.setLayoutParams(params1)
            holder.talkTextLink.setBackgroundResource(2131231313)
            paramsPhone.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            paramsPhone.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            holder.personImg.setLayoutParams(paramsPhone)
            holder.personImg.setBackgroundResource(2131624933)
            paramstitle.removeRule(RelativeLayout.LEFT_OF)
            paramstitle.addRule(RelativeLayout.RIGHT_OF, 2131297318)
            holder.titleName.setLayoutParams(paramstitle)
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            params2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            holder.talkImageViews.setLayoutParams(params2)
            paramsTime.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            paramsDate.removeRule(RelativeLayout.LEFT_OF)
            paramsDate.addRule(RelativeLayout.RIGHT_OF, 2131298514)

            // Incoming messages sit below the delay layout
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            params1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // The text, push-notice and card sections are placed below the delay layout only for
            // incoming rows, so the countdown strip sits above them.
            params1.addRule(RelativeLayout.BELOW, 2131296807)
            holder.timeName.setVisibility(View.VISIBLE)
            holder.talkText.setLayoutParams(params1)
            holder.pushNotifyLayout.setLayoutParams(params1)
            holder.redeemCodeLayout.setLayoutParams(params1)

            params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            params3.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            holder.surveyViews.setLayoutParams(params3)
        }

        // The branches are tried in order, and the first match decides the row kind: image, embed,
        // redeem card, cloud-storage sale, rich notice, survey, link, then plain text. Each branch
        // hides the sections of the kinds it does not use, so a recycled row does not keep earlier
        // content.
        holder.run {
            val str = talks[key].contentTXT
            if (!TextUtils.isEmpty(str) && str.contains("img[")) {
                // Every "img[" and every "]" is removed, so "img[a.jpg]" becomes "a.jpg".
                val picUri = str.replace("img[", "").replace("]", "")


                Logger.debug("picUri", picUri)

                Glide.with(activity).load(picUri).i().into(talkImage2)

                talkImageViews.setLayoutParams(params2)
                talkImageViews.setVisibility(View.VISIBLE)
                talkText.visibility = View.GONE
                talkTextLink.visibility = View.GONE
                advertiseLayout.visibility = View.GONE
                // expiryTime > 0 turns on the ad countdown. The clock is started only the first
                // time its view enters redClocks, and the value it gets is offset by
                // countInterval.
                if (talks[key].expiryTime > 0) {
                    Glide.with(activity).load(2131624090).into(holder.adExpiryClock)
                    adDelayLayout.visibility = View.VISIBLE
                    if (!redClocks.contains(adExpiryTime)) {
                        redClocks.add(adExpiryTime)

                        // countInterval goes down by one each second, so the start value is cut by
                        // the time the ticker has already run. Example: expiryTime 600000 with
                        // countInterval −30 gives 600000 − 30000 = 570000.
                        adExpiryTime.setDownCountTime(talks[key].expiryTime + countInterval * 1000)
                        adExpiryTime.start()
                    }
                } else {
                    adDelayLayout.visibility = View.GONE
                    expiryTime2.reset()
                    delayLayout.visibility = View.GONE
                    adDelayLayout.visibility = View.GONE
                }

                // The stored flag uses the default false, so the agree buttons stay visible until
                // something writes this per-message key as true.
                val isNotAgree = PrefsUtil.getBoolean(activity, "CUSTOMER_AGREEN_INFO_MID_" + talks[key].getMsgID(), false)
                // The buttons show only when the message asks for them (showButton == 1) and the
                // per-message flag is not set.
                if (talks[key].showButton == 1 && !isNotAgree) {
                    agreenLayout.setVisibility(View.VISIBLE)
                } else {
                    agreenLayout.setVisibility(View.GONE)
                }

                // Opens the full-screen preview, passing the stripped URI under
                // "extra_chat_image_uri".
                talkImage2.setOnClickListener {
                    val intent =
                        Intent(activity, PreviewImage::class.java)
                    intent.putExtra("extra_chat_image_uri", picUri)
                    activity.startActivity(intent)
                }

                // Both handlers read talks[key] when clicked, using the position captured at bind
                // time.
                agreenNo.setOnClickListener { listener.onAgree(0, talks[key].getMsgID()) }
                agreenYes.setOnClickListener { listener.onAgree(1,  talks[key].getMsgID()) }

                notifySwitchLayout.visibility = View.GONE
                talkImageIn.setVisibility(View.GONE)
                redeemCodeLayout.setVisibility(View.GONE)
                redeemBt.setVisibility(View.GONE)
                redeemedLayout.setVisibility(View.GONE)
                advertiseSaleLayout.visibility = View.GONE
                surveyViews.setVisibility(View.GONE)
            } else if (!TextUtils.isEmpty(str) && str.contains("embed[")) {
                // Strips the "embed[" marker and every "]" the same way as the image case, giving
                // the media URI.
                val picUri = str.replace("embed[", "").replace("]", "")

                Glide.with(activity).load(picUri).into(talkImage2)

                talkImageViews.setLayoutParams(params2)
                talkImageViews.setVisibility(View.VISIBLE)
                advertiseLayout.visibility = View.GONE
                talkText.visibility = View.GONE
                talkTextLink.visibility = View.GONE
                advertiseSaleLayout.visibility = View.GONE
                surveyViews.setVisibility(View.GONE)
                agreenLayout.visibility = View.GONE

                // An embed row with a positive expiry starts the ad countdown on first use of its
                // clock.
                if (talks[key].expiryTime > 0) {
                    adDelayLayout.visibility = View.VISIBLE
                    if (!redClocks.contains(adExpiryTime)) {
                        redClocks.add(adExpiryTime)

                        adExpiryTime.setDownCountTime(talks[key].expiryTime + countInterval * 1000)
                        adExpiryTime.start()
                    } else {
                        adExpiryTime.reset()
                        adDelayLayout.visibility = View.GONE
                    }
                } else {
                    adDelayLayout.visibility = View.GONE
                    expiryTime2.reset()
                    delayLayout.visibility = View.GONE
                    adDelayLayout.visibility = View.GONE
                }

                // The tap hands the URI to any app that can view "video/mp4" through ACTION_VIEW.
                // startActivity throws if no such app is installed.
                talkImage2.setOnClickListener {
                    val intent1 = Uri.parse(picUri)
                    val intent =
                        Intent(Intent.ACTION_VIEW)

                    Logger.error("URI:::::::::", intent1.toString())
                    intent.setDataAndType(intent1, "video/mp4")
                    activity.startActivity(intent)
                }

                notifySwitchLayout.visibility = View.GONE
                // Unlike the image case, the inner image view stays visible here, on top of the
                // embed thumbnail.
                talkImageIn.setVisibility(View.VISIBLE)
                redeemCodeLayout.setVisibility(View.GONE)
                redeemBt.setVisibility(View.GONE)
                redeemedLayout.setVisibility(View.GONE)
            } else if (talks[key].cloudStorageCard != null
                    && !TextUtils.isEmpty(talks[key].cloudStorageCard.cardId)
                    && talks[key].fromName != DoorbellApplication.currentUserName
                    && talks[key].fromName != ServerConfig.instance.address) {

                // Redeem-card row, used only for incoming messages that carry a non-empty cardId.
                // While its details are not cached, it falls back to plain text and starts a
                // one-time lookup.
                talkText.visibility = View.GONE
                talkTextLink.visibility = View.GONE
                pushNotifyLayout.visibility = View.GONE
                notifySwitchLayout.visibility = View.GONE
                advertiseLayout.visibility = View.VISIBLE
                redeemBt.visibility = View.GONE
                redeemedLayout.visibility = View.GONE
                purchaseLayout.visibility = View.GONE
                redeemCodeLayout.setVisibility(View.VISIBLE)
                advertiseSaleLayout.visibility = View.GONE
                surveyViews.setVisibility(View.GONE)

                Glide.with(activity).l().load(2131624090).into(expiryClock)

                // The cache key is the uppercased cardId, while queryCodeSn stores under "CODESN:"
                // plus the uppercased 12-character code. So a hit needs the cardId to contain that
                // prefix, as in "codesn:abcd…" becoming "CODESN:ABCD…".
                val cardInfo = DoorbellApplication.codeSnInfoMap[talks[key].cloudStorageCard.cardId.uppercase(Locale.US)]
                if (cardInfo != null) {
                    // parseCard always returns a card, so fields that are missing from the cached
                    // response leave the title, content or image empty instead of skipping this
                    // block.
                    val card = parseCard(cardInfo, key)
                    if (card != null) {
                        cardTitle.text = card.title
                        cardContent.text = card.content
                        Glide.with(activity).load(card.imageUrl)
                                .apply(requestOptions).into(cardImage)
                        // Cards not yet exported show the redeem button and, with a positive
                        // expiry, the red countdown. Exported cards show the redeemed marker and
                        // reset the clock.
                        if (!card.isExported) {
                            redeemBt.setVisibility(View.VISIBLE)
                            redeemedLayout.setVisibility(View.GONE)

                            redeemBt.setOnClickListener {
                                listener.onRedeem(key, talks[key].cloudStorageCard.cardId)
                            }
                            if (talks[key].expiryTime > 0) {
                                delayLayout.visibility = View.VISIBLE
                                adDelayLayout.visibility = View.GONE
                                if (!redClocks.contains(expiryTime2)) {
                                    redClocks.add(expiryTime2)
                                }
                                // Unlike the ad clock, this one is given a new start value and
                                // restarted on every bind, whether or not it was already in
                                // redClocks.
                                expiryTime2.setDownCountTime(talks[key].expiryTime + countInterval * 1000)
                                expiryTime2.start()
                            } else {
                                expiryTime2.reset()
                                delayLayout.visibility = View.GONE
                                adDelayLayout.visibility = View.GONE
                            }
                        } else {
                            delayLayout.visibility = View.GONE
                            redeemBt.visibility = View.GONE
                            redeemedLayout.visibility = View.VISIBLE
                            expiryTime2.reset()
                            adDelayLayout.visibility = View.GONE
                        }
                    }
                } else {
                    // No cached details yet, so the raw content is shown as text until the lookup
                    // refreshes this row.
                    talkText.visibility = View.VISIBLE
                    talkTextLink.visibility = View.GONE
                    notifySwitchLayout.visibility = View.GONE
                    pushNotifyLayout.visibility = View.GONE
                    redeemCodeLayout.visibility = View.GONE
                    redeemBt.visibility = View.GONE
                    redeemedLayout.visibility = View.GONE
                    talkText.text = talks[key].contentTXT

                    // isAsync is set before the request, so later rebinds of the same message do
                    // not send a second query. If the lookup returns nothing, no further request
                    // is made for that message.
                    if (!talks[key].isAsync) {
                        talks[key].isAsync = true
                        queryCodeSn(activity, talks[key].cloudStorageCard.cardId, key)
                    }
                }

            } else if (talks[key].cloudStorage != null
                    && talks[key].cloudStorage.serviceDay > 0
                    && talks[key].fromName != DoorbellApplication.currentUserName
                    && talks[key].fromName != ServerConfig.instance.address) { // cloud storage sale info

                // Cloud-storage sale row, used for incoming messages whose cloudStorage has
                // serviceDay > 0. The price strings are chosen from price, then firstPrice, then a
                // trial offer.
                talkImageViews.visibility = View.GONE
                redeemBt.setVisibility(View.GONE)
                redeemedLayout.setVisibility(View.GONE)
                delayLayout.setVisibility(View.GONE)
                adDelayLayout.visibility = View.GONE
                advertiseLayout.setVisibility(View.GONE)
                purchaseLayout.visibility = View.GONE
                pushNotifyLayout.setVisibility(View.GONE)
                redeemCodeLayout.setVisibility(View.GONE)
                notifySwitchLayout.setVisibility(View.GONE)
                advertiseSaleLayout.setVisibility(View.VISIBLE)
                surveyViews.setVisibility(View.GONE)
                talkText.visibility = View.GONE
                talkTextLink.visibility = View.GONE

                    if (!TextUtils.isEmpty(talks[key].cloudStorage.price) && talks[key].cloudStorage.price.isNotEmpty()) {
                        // price is read as "total|discounted". indexOf > 0 requires some text
                        // before the bar, so "|9.99" or a string with no bar leaves both price
                        // views unchanged.
                        if (talks[key].cloudStorage.price.indexOf("|") > 0) {
                            // Example: "19.99|9.99" gives total "19.99" and discounted "9.99",
                            // shown as "$19.99" struck through and "$9.99".
                            val totalPrice = talks[key].cloudStorage.price.substring(0, talks[key].cloudStorage.price.indexOf("|"))
                            val price = talks[key].cloudStorage.price.substring(talks[key].cloudStorage.price.indexOf("|")
                                            + 1, talks[key].cloudStorage.price.length)

                            purchaseTotalPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
                            purchaseTotalPriceTv?.invalidate()

                            // In "$$price", the first "$" is a literal dollar sign and "$price" is
                            // the template, so the text reads "$9.99".
                            purchasePriceTv?.text = "$$price"
                            purchaseTotalPriceTv?.text = "$$totalPrice"
                        }

                        serviceSaleDay.text = "" + talks[key].cloudStorage.serviceDay
                        cycleSaleDay.text = "" + talks[key].cloudStorage.cycleDays
                    } else if (!TextUtils.isEmpty(talks[key].cloudStorage.firstPrice) && talks[key].cloudStorage.firstPrice.isNotEmpty()) {
                        purchaseSaleTitle?.text = activity.getString(2131821369)
                        purchasePriceTv.visibility = View.GONE
                        val price = "$" + talks[key].cloudStorage.firstPrice + activity.getString(2131821366)
                        purchaseTotalPriceTv?.text = price
                        purchaseTotalPriceTv?.setTextColor(activity.getColor(2131099753))

                        serviceSaleDay.text = "" + talks[key].cloudStorage.serviceDay
                        cycleSaleDay.text = "" + talks[key].cloudStorage.cycleDays
                        purchaseSaleBt.text = "" + talks[key].cloudStorage.cycleDays
                    } else {
                        // With neither price set, the title is formatted with trialDays and the
                        // price shows "$" followed by a format string filled with "0.00".
                        purchaseSaleTitle.text = String.format(activity.getString(2131821092), talks[key].cloudStorage.trialDays)
                        purchasePriceTv.visibility = View.GONE
                        purchaseTotalPriceTv?.text = "$" + String.format(activity.getString(2131821195), "0.00")
                        purchaseTotalPriceTv?.setTextColor(activity.getColor(2131100088))

                        serviceSaleDay.text = "" + talks[key].cloudStorage.serviceDay
                        cycleSaleDay.text = "" + talks[key].cloudStorage.cycleDays
                    }

                // The button text and background depend on isBuy first. The firstPrice check only
                // chooses the label for offers not yet bought, and the background is not changed
                // in the firstPrice case.
                if (talks[key].isBuy) {
                    purchaseSaleBt.text = activity.getString(2131820733)
                    purchaseSaleBt.setBackgroundResource(2131624777)
                } else {
                    if (!TextUtils.isEmpty(talks[key].cloudStorage.firstPrice) && talks[key].cloudStorage.firstPrice.isNotEmpty()) {
                        purchaseSaleBt.text = activity.getString(2131820700)
                    } else {
                        purchaseSaleBt.text = activity.getString(2131821443)
                        purchaseSaleBt.setBackgroundResource(2131624747)
                    }
                }


                // The whole sale card and its button both hand the same cloudStorage to
                // onCloudStorageBuy.
                advertiseSaleLayout.setOnClickListener { listener.onCloudStorageBuy(talks[key].cloudStorage) }

                purchaseSaleBt.setOnClickListener { listener.onCloudStorageBuy(talks[key].cloudStorage) }
                // Sale clocks live in clocks, not redClocks. They get a new offset start value and
                // restart on every bind while the expiry is positive.
                if (talks[key].expiryTime > 0) {
                    if (!clocks.contains(expirySaleTime)) {
                        clocks.add(expirySaleTime)
                    }
                    expirySaleTime.setDownCountTime(talks[key].expiryTime + countInterval * 1000)
                    expirySaleTime.start()
                } else {
                    expirySaleTime.reset()
                }


            } else if (talks[key].cloudStorage != null
                    && talks[key].cloudStorage.serviceDay > 0
                    && talks[key].fromName != DoorbellApplication.currentUserName
                    && talks[key].fromName != ServerConfig.instance.address) { // cloud storage purchase info

                Glide.with(activity).l().load(2131624090).into(expiryClock)

                talkText.visibility = View.GONE
                talkTextLink.visibility = View.GONE
                notifySwitchLayout.visibility = View.GONE
                advertiseLayout.visibility = View.VISIBLE
                advertiseSaleLayout.visibility = View.GONE
                surveyViews.visibility = View.GONE
                redeemBt.visibility = View.GONE
                redeemedLayout.visibility = View.GONE
                purchaseLayout.visibility = View.VISIBLE
                pushNotifyLayout.visibility = View.GONE
                redeemCodeLayout.visibility = View.GONE
                purchaseTitle.text = String.format(activity.getString(2131821092), talks[key].cloudStorage.trialDays)
                serviceDay2.text = "" + talks[key].cloudStorage.serviceDay
                cycleDay.text = "" + talks[key].cloudStorage.cycleDays

                purchaseBt.setOnClickListener { listener.onCloudStorageBuy(talks[key].cloudStorage) }
                if (talks[key].isBuy) {
                    purchaseBt.setText(activity.getString(2131820733))
                    purchaseBt.setBackgroundResource(2131230843)
                    purchaseBt.setTextColor(activity.getColor(2131099858))
                } else {
                    purchaseBt.setText(activity.getString(2131821089))
                    purchaseBt.setBackgroundResource(2131231258)
                    purchaseBt.setTextColor(activity.getColor(2131100244))
                }
                if(talks[key].expiryTime > 0){
                    if (!redClocks.contains(expiryTime2)) {
                        redClocks.add(expiryTime2)
                    }
                    expiryTime2.setDownCountTime(talks[key].expiryTime + countInterval * 1000)
                    expiryTime2.start()
                }else {
                    expiryTime2.reset()
                    delayLayout.visibility = View.GONE
                    adDelayLayout.visibility = View.GONE
                }
            } else if (talks[key].talkRichText != null && !TextUtils.isEmpty(talks[key].talkRichText.link)) {
                talkText.visibility = View.GONE
                talkTextLink.visibility = View.GONE
                advertiseLayout.visibility = View.VISIBLE

                redeemBt.visibility = View.GONE
                redeemedLayout.visibility = View.GONE
                notifySwitchLayout.visibility = View.GONE
                pushNotifyLayout.visibility = View.VISIBLE
                purchaseLayout.visibility = View.GONE
                redeemCodeLayout.visibility = View.GONE
                advertiseSaleLayout.visibility = View.GONE
                surveyViews.visibility = View.GONE

                if (talks[key].expiryTime > 0) {
                    delayLayout.visibility = View.VISIBLE
                    adDelayLayout.visibility = View.GONE
                    if (!redClocks.contains(expiryTime2)) {
                        redClocks.add(expiryTime2)
                    }
                    expiryTime2.setDownCountTime(talks[key].expiryTime + countInterval * 1000)
                    expiryTime2.start()
                } else {
                    expiryTime2.reset()
                    delayLayout.visibility = View.GONE
                    adDelayLayout.visibility = View.GONE
                }

                val params = talkImage.getLayoutParams() as LinearLayout.LayoutParams
                // Integer 16:9 height. Example: maxWidth 990 gives 990 × 9 / 16 = 8910 / 16 = 556
                // pixels, with the remainder dropped.
                params.height = maxWidth * 9 / 16
                params.width = maxWidth
                talkImage.setLayoutParams(params)


                Glide.with(activity).l().load(2131624090).into(expiryClock)
                val talkRichText = talks[key].talkRichText
                pushNotifyTitle.text = talkRichText.title
                pushNotifyContent.text = talkRichText.content
                pushNotifyLink.text = talkRichText.link
                Glide.with(activity).load(talkRichText.imageUrl).into(talkImage)

                pushNotifyLayout.setOnClickListener {
                    val intent = Intent(activity, CustomerServiceADDetailActivity::class.java)
                    intent.putExtra("jump_url", talkRichText.link)
                    activity.startActivity(intent)
                }

                // The switch style follows the shared DoorbellApplication.notifySwitchStatus: 0
                // uses one set of background, text and icon, and any other value uses the other.
                if (DoorbellApplication.notifySwitchStatus == 0) {
                    notifySwitchLayout.setBackgroundResource(2131231319)
                    notifySwitchText.setText(2131820883)
                    notifySwitchImg.setBackgroundResource(2131624786)
                    notifySwitchText.setTextColor(activity.getResources().getColor(2131100114))
                } else {
                    notifySwitchLayout.setBackgroundResource(2131231320)
                    notifySwitchText.setText(2131820882)
                    notifySwitchImg.setBackgroundResource(2131624788)
                    notifySwitchText.setTextColor(activity.getResources().getColor(2131100244))
                }

                notifySwitchLayout.setOnClickListener {
                    // Sends the opposite state (0 → 1, anything else → 0) to onToggle. The adapter
                    // does not change notifySwitchStatus itself, so the shown state changes only
                    // when the status is updated and the row is rebound.
                    var checked: Int = if (DoorbellApplication.notifySwitchStatus == 0) {
                        1
                    } else {
                        0
                    }
                    listener.onToggle(checked)
                }
            } else if (talks[key].talkSurvey != null) {
                talkText.visibility = View.GONE
                talkTextLink.visibility = View.GONE
                advertiseLayout.visibility = View.GONE
                redeemBt.visibility = View.GONE
                redeemedLayout.visibility = View.GONE
                notifySwitchLayout.visibility = View.GONE
                pushNotifyLayout.visibility = View.GONE
                purchaseLayout.visibility = View.GONE
                redeemCodeLayout.visibility = View.GONE
                advertiseSaleLayout.visibility = View.GONE
                surveyViews.visibility = View.VISIBLE

                val star = talks[key].talkSurvey.star
                val yesOrNo = talks[key].talkSurvey.zChoice

                // zChoice 0 and 1 give the two choice layouts swapped styles. Any other value
                // gives both the style that layout 1 has for 0 and layout 2 has for 1.
                when (yesOrNo) {
                    0 -> {
                        surveyZLayout1.setBackgroundResource(2131624923)
                        surveyZLayout2.setBackgroundResource(2131624924)
                        surveyZImg1.setImageResource(2131624925)
                        surveyZImg2.setImageResource(2131624928)
                        surveyZTxt1.setTextColor(activity.getColor(2131099898))
                        surveyZTxt2.setTextColor(activity.getColor(2131100244))
                    }
                    1 -> {
                        surveyZLayout1.setBackgroundResource(2131624924)
                        surveyZLayout2.setBackgroundResource(2131624923)
                        surveyZImg1.setImageResource(2131624926)
                        surveyZImg2.setImageResource(2131624927)
                        surveyZTxt1.setTextColor(activity.getColor(2131100244))
                        surveyZTxt2.setTextColor(activity.getColor(2131099898))
                    }
                    else -> {
                        surveyZLayout1.setBackgroundResource(2131624923)
                        surveyZLayout2.setBackgroundResource(2131624923)
                        surveyZImg1.setImageResource(2131624925)
                        surveyZImg2.setImageResource(2131624927)
                        surveyZTxt1.setTextColor(activity.getColor(2131099898))
                        surveyZTxt2.setTextColor(activity.getColor(2131099898))
                    }
                }

                // Star n fills the first n images with one drawable and the rest with another.
                // Example: 3 fills stars 1–3. A value outside 1..5 leaves all five unfilled.
                when (star) {
                    1 -> {
                        surveyStar1.setImageResource(2131624913)
                        surveyStar2.setImageResource(2131624912)
                        surveyStar3.setImageResource(2131624912)
                        surveyStar4.setImageResource(2131624912)
                        surveyStar5.setImageResource(2131624912)
                    }
                    2 -> {
                        surveyStar1.setImageResource(2131624913 )
                        surveyStar2.setImageResource(2131624913 )
                        surveyStar3.setImageResource(2131624912)
                        surveyStar4.setImageResource(2131624912)
                        surveyStar5.setImageResource(2131624912)
                    }
                    3 -> {
                        surveyStar1.setImageResource(2131624913)
                        surveyStar2.setImageResource(2131624913)
                        surveyStar3.setImageResource(2131624913)
                        surveyStar4.setImageResource(2131624912)
                        surveyStar5.setImageResource(2131624912)
                    }
                    4 -> {
                        surveyStar1.setImageResource(2131624913)
                        surveyStar2.setImageResource(2131624913)
                        surveyStar3.setImageResource(2131624913)
                        surveyStar4.setImageResource(2131624913)
                        surveyStar5.setImageResource(2131624912)
                    }
                    5 -> {
                        surveyStar1.setImageResource(2131624913)
                        surveyStar2.setImageResource(2131624913)
                        surveyStar3.setImageResource(2131624913)
                        surveyStar4.setImageResource(2131624913)
                        surveyStar5.setImageResource(2131624913)
                    }
                    else -> {
                        surveyStar1.setImageResource(2131624912)
                        surveyStar2.setImageResource(2131624912)
                        surveyStar3.setImageResource(2131624912)
                        surveyStar4.setImageResource(2131624912)
                        surveyStar5.setImageResource(2131624912)
                    }
                }

                surveyStar1.setOnClickListener {
                    // 120000 ms is two minutes. Example: a tap 90 s after timeMillis is accepted,
                    // and one 130 s after is ignored without any change.
                    if ((System.currentTimeMillis() - talks[key].timeMillis) > 120000L) return@setOnClickListener
                    talks[key].talkSurvey.star = 1
                    // Surveys on outgoing rows go to onSurveySubmit, and those on incoming rows go
                    // to onSurveyResult. Each receives the TalkSurvey object already changed in
                    // place.
                    if (talks[key].fromName == DoorbellApplication.currentUserName || talks[key].fromName == ServerConfig.instance.address) {
                        listener.onSurveySubmit(talks[key].talkSurvey)
                    } else {
                        listener.onSurveyResult(talks[key].talkSurvey)
                    }
                    // A full rebind is needed to redraw the star and choice images from the
                    // updated survey. Only this adapter's rows are refreshed.
                    notifyDataSetChanged()
                }
                surveyStar2.setOnClickListener {
                    if ((System.currentTimeMillis() - talks[key].timeMillis) > 120000L) return@setOnClickListener
                    talks[key].talkSurvey.star = 2
                    if (talks[key].fromName == DoorbellApplication.currentUserName || talks[key].fromName == ServerConfig.instance.address) {
                        listener.onSurveySubmit(talks[key].talkSurvey)
                    } else {
                        listener.onSurveyResult(talks[key].talkSurvey)
                    }
                    notifyDataSetChanged()
                }
                surveyStar3.setOnClickListener {
                    if ((System.currentTimeMillis() - talks[key].timeMillis) > 120000L) return@setOnClickListener
                    talks[key].talkSurvey.star = 3
                    if (talks[key].fromName == DoorbellApplication.currentUserName || talks[key].fromName == ServerConfig.instance.address) {
                        listener.onSurveySubmit(talks[key].talkSurvey)
                    } else {
                        listener.onSurveyResult(talks[key].talkSurvey)
                    }
                    notifyDataSetChanged()
                }
                surveyStar4.setOnClickListener {
                    if ((System.currentTimeMillis() - talks[key].timeMillis) > 120000L) return@setOnClickListener
                    talks[key].talkSurvey.star = 4
                    if (talks[key].fromName == DoorbellApplication.currentUserName || talks[key].fromName == ServerConfig.instance.address) {
                        listener.onSurveySubmit(talks[key].talkSurvey)
                    } else {
                        listener.onSurveyResult(talks[key].talkSurvey)
                    }
                    notifyDataSetChanged()
                }
                surveyStar5.setOnClickListener {
                    if ((System.currentTimeMillis() - talks[key].timeMillis) > 120000L) return@setOnClickListener
                    talks[key].talkSurvey.star = 5
                    if (talks[key].fromName == DoorbellApplication.currentUserName || talks[key].fromName == ServerConfig.instance.address) {
                        listener.onSurveySubmit(talks[key].talkSurvey)
                    } else {
                        listener.onSurveyResult(talks[key].talkSurvey)
                    }
                    notifyDataSetChanged()
                }

                surveyZLayout1.setOnClickListener {
                    if ((System.currentTimeMillis() - talks[key].timeMillis) > 120000L) return@setOnClickListener
                    // The first layout records zChoice 1 and the second records 0, which matches
                    // the swapped styles drawn above.
                    talks[key].talkSurvey.zChoice = 1
                    if (talks[key].fromName == DoorbellApplication.currentUserName || talks[key].fromName == ServerConfig.instance.address) {
                        listener.onSurveySubmit(talks[key].talkSurvey)
                    } else {
                        listener.onSurveyResult(talks[key].talkSurvey)
                    }
                    notifyDataSetChanged()
                }
                surveyZLayout2.setOnClickListener {
                    if ((System.currentTimeMillis() - talks[key].timeMillis) > 120000L) return@setOnClickListener
                    talks[key].talkSurvey.zChoice = 0
                    if (talks[key].fromName == DoorbellApplication.currentUserName || talks[key].fromName == ServerConfig.instance.address) {
                        listener.onSurveySubmit(talks[key].talkSurvey)
                    } else {
                        listener.onSurveyResult(talks[key].talkSurvey)
                    }
                    notifyDataSetChanged()
                }
                // The empty handler makes the survey container clickable, so taps between its
                // controls are taken by it.
                surveyViews.setOnClickListener {  }
            } else if (!TextUtils.isEmpty(str) && (str.contains("url[") || ToastUtil.isLink(str))) {
                // Removes "url[" and every "]", so "url[a.html]" becomes "a.html". Plain links
                // that pass isLink without a marker stay unchanged apart from any "]".
                val url = str.replace("url[", "").replace("]", "")

                talkText.visibility = View.GONE
                talkTextLink.visibility = View.VISIBLE
                notifySwitchLayout.visibility = View.GONE
                pushNotifyLayout.visibility = View.GONE
                redeemCodeLayout.visibility = View.GONE
                redeemBt.visibility = View.GONE
                redeemedLayout.visibility = View.GONE

                talkTextLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
                talkTextLink.text = url
                // This long-press listener is set whatever menuEnabled is, so link rows always
                // offer the menu unless showTalkMenu returns early.
                talkTextLink.setOnLongClickListener {
                    showTalkMenu(holder, key)
                    true
                }
                // The URL is shown inside CustomerOnlineActivity through the
                // DoorbellApplication.EXTRA_URL extra, not in an outside browser.
                talkTextLink.setOnClickListener {
                    val intent: Intent
                    intent = Intent(activity, CustomerOnlineActivity::class.java)
                    intent.putExtra(DoorbellApplication.EXTRA_URL, url)

                    activity.startActivity(intent)
                }
            } else {
                // Plain-text fallback: every special section is hidden and the raw contentTXT is
                // shown.
                talkImageViews.visibility = View.GONE
                redeemBt.visibility = View.GONE
                redeemedLayout.visibility = View.GONE
                delayLayout.visibility = View.GONE
                adDelayLayout.visibility = View.GONE
                advertiseLayout.visibility = View.GONE
                purchaseLayout.visibility = View.GONE
                pushNotifyLayout.visibility = View.GONE
                redeemCodeLayout.visibility = View.GONE
                notifySwitchLayout.visibility = View.GONE
                advertiseSaleLayout.visibility = View.GONE
                surveyViews.visibility = View.GONE

                talkText.visibility = View.VISIBLE
                talkTextLink.visibility = View.GONE
                talkText.text = talks[key].contentTXT
            }
        }

        // Sender name and time are filled for every row kind. On outgoing rows the name view was
        // already hidden above.
        holder.timeName.setText(talks[key].fromName)
        holder.talksDate.setText(talks[key].time)

        // In select mode, each row shows a checkbox whose background follows the message's
        // isSelected flag. Selection itself is not toggled here.
        if (selectMode) {
            holder.checkbox.setVisibility(View.VISIBLE)
            if (!talks[key].isSelected) {
                holder.checkbox.setBackgroundResource(2131624341)
            } else {
                holder.checkbox.setBackgroundResource(2131624340)
            }
        } else {
            holder.checkbox.setVisibility(View.GONE)
        }

        // Text is selectable only while the menu is off, so that when it is on, a long press on
        // the bubble reaches the menu listener.
        if(menuEnabled){
            holder.talkText.setTextIsSelectable(false)
        }else {
            holder.talkText.setTextIsSelectable(true)
        }
    }

    /**
     * Normalises a card code, queries it once and caches the JSON response under "CODESN:" plus
     * the code. Then it rebinds the given position so onBindViewHolder can find the cache entry.
     */
    fun queryCodeSn(activity: Activity?, sn: String, position: Int) {
        var codeSn = sn.replace(" ", "")
        codeSn = sn.uppercase(Locale.US).replace("CODESN:", "")
        // Only a 12-character code is queried. Example: "codesn:abcdef123456" becomes
        // "ABCDEF123456", which is sent, while any other length returns with no request.
        if (codeSn.length != 12) {
            return
        }
        val client = ApiClient.ApiClientHolder.get()
        val finalCodeSn = codeSn
        // activity!! throws when null is passed. A null or non-JSONObject value is never cached:
        // the null check skips it and the cast throws.
        client.query(activity!!, codeSn, object : ValueListener {
            override fun onValue(id: Int, value: Any?) {
                if (value != null) {
                    val jsonObject = value as JSONObject

                    // The key matches the form looked up in onBindViewHolder: "CODESN:" followed
                    // by the uppercased code.
                    DoorbellApplication.codeSnInfoMap["CODESN:" + finalCodeSn.uppercase(Locale.US)] = jsonObject

                    // notifyItemChanged runs on the UI thread. position is the one captured at
                    // query time, so the refresh goes to whatever row then sits there.
                    activity.runOnUiThread { notifyItemChanged(position) }
                }
            }
        })
    }

    /**
     * Builds a card from a cached response. Fields are filled only when resultCode is 0 and
     * "content" is present, and in every other case an empty CloudStorageCard is returned, never
     * null.
     */
    fun parseCard(jsonObject: JSONObject, position: Int): CloudStorageCard? {
        val card = CloudStorageCard()
        if (jsonObject.has("resultCode") && jsonObject.getInt("resultCode") == 0) {
            if (jsonObject.has("content") && jsonObject.getJSONObject("content") != null) {
                val content = jsonObject.getJSONObject("content")
                if (content.has("product_name")) {
                    // Note the mapping: product_name fills content and title fills title, both
                    // with newlines removed so they stay on one line in the card.
                    val title = content.get("product_name").toString().replace("\n", "")
                    card.content = title
                }
                if (content.has("title")) {
                    val title = content["title"].toString().replace("\n", "")
                    card.title = title
                }
                if (content.has("export_status")) {
                    // export_status 2 marks the card as exported and uses img2. Any other status
                    // marks it not exported and uses img1. With no export_status, isExported and
                    // imageUrl keep their defaults.
                    if (content.getInt("export_status") == 2) {
                        card.isExported = true
                        if (content.has("img2")) {
                            card.imageUrl = content.getString("img2")
                        }
                    } else {
                        card.isExported = false
                        if (content.has("img1")) {
                            card.imageUrl = content.getString("img1")
                        }
                    }
                }
            }
        }
        return card
    }

    /**
     * Shows the per-message popup menu anchored on the view that holds the content. It maps the
     * chosen label back to an action code for onMessageAction.
     */
    fun showTalkMenu(holder: ViewHolder, position: Int){
        holder.run {

            // Does nothing in select mode, and also for null, embed or card-code messages.
            if(selectMode) return

            val contentTXT: String? = talks[position].contentTXT
            if (contentTXT == null || contentTXT.contains("embed[")) return
            // The check is case-insensitive because the content is uppercased first, so "codesn:"
            // and "CodeSn:" both suppress the menu.
            if (contentTXT.uppercase(Locale.US).contains("CODESN:")) return

            val popup = ItemPopupMenu(activity)
            val show: View
            val items = ArrayList<String>()
            val copy = activity.getString(2131820769)
            val save = activity.getString(2131820782)
            val more = activity.getString(2131821621)
            val select = activity.getString(2131820909)
            // Images get save and more items on the image view, and links and plain text get only
            // copy on their text view.
            if (contentTXT.contains("img[")) {
                show= talkImage2
                items.add(save)
                items.add(more)
            } else if (contentTXT.contains("url[") || ToastUtil.isLink(contentTXT)) {
                show= talkTextLink
                items.add(copy)
            } else {
                show= talkText
                items.add(copy)
            }
            // The boolean passed is true for incoming messages, using the same sender test as the
            // row alignment.
            popup.showAt(show, position, 0f, 0f, items, talks[position].fromName != DoorbellApplication.currentUserName && talks[position].fromName != ServerConfig.instance.address, object : ItemPopupMenu.ItemPopupMenuListener {
                override fun onItemClick(contentView: View, clicked: Int, pos: Int) {
                    // The match is made by the label text, not by index: copy → 0, save → 1, more
                    // → 2. The labels therefore need to stay distinct strings.
                    if (copy.equals(items[pos])) {
                        listener.onMessageAction(talks[position], 0, position)
                    } else if (save.equals(items[pos])) {
                        listener.onMessageAction(talks[position], 1, position)
                    }else if(more.equals(items[pos])) {
                        listener.onMessageAction(talks[position], 2, position)
                    }else if(select.equals(items[pos])) {
                        listener.onMessageAction(talks[position], 3, position)
                    }
                }

                // Long clicks on menu items are consumed with no action.
                override fun onItemLongClick(
                    contentView: View,
                    clicked: View,
                    pos: Int
                ): Boolean {
                    return true
                }
            })
        }
    }

    /**
     * Stops the shared ticker and resets every clock listed in redClocks and clocks. countInterval
     * keeps its value.
     */
    fun stopClocks(){
        if (runnable != null)
            handler!!.removeCallbacks(runnable!!)
        if(redClocks != null && redClocks.size > 0){
            for (clock in redClocks) {
                clock.reset()
            }
        }
        if(clocks != null && clocks.size > 0){
            for (clock in clocks) {
                clock.reset()
            }
        }
    }

    /**
     * Changes the mode and rebinds every row, so checkboxes appear or disappear and showTalkMenu
     * starts or stops returning early.
     */
    fun setSelectMode(d: Boolean) {
        selectMode = d
        notifyDataSetChanged()
    }

    /**
     * Does not rebind, so existing rows keep their current long-press listeners and text
     * selectability until they are bound again.
     */
    fun setLongPressEnabled(d: Boolean) {
        menuEnabled = d
    }

    /**
     * Starts a one-second repeating task on handler that lowers countInterval. Every clock started
     * afterwards subtracts countInterval × 1000 ms of elapsed time from its expiry.
     */
    fun startClockTicker(){
        if(runnable == null){
            runnable = Runnable {
                // The count is reduced first and the task then posts itself again for the next
                // second, so it keeps running until stopClocks removes it.
                countInterval--
                handler!!.postDelayed(runnable!!, 1000)
            }
            handler!!.postDelayed(runnable!!, 1000)
        }

    }
}
