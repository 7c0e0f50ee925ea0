/*
 * Exercises the support screens as a registered, confirmed and logged-in user against a local
 * CloudServer. The server's supportDesk is used both to seed staff replies, redeem codes and
 * promotions and to read back what the app sent. logIn sets DoorbellApplication's shared login
 * fields and replaces its device list with the single test device before any screen opens. Each
 * test drives a screen, then waits with the ten-second until for the server round trip to show up
 * as visible text, which shown and texts collect. Raw API calls go through post, which adds the
 * saved session.
 */
package com.dravivia.onlinehelp

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.PrefsUtil
import app.config.ServerConfig
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.StandIn
import com.dravivia.doorbell.bean.Device
import com.dravivia.onlinehelp.views.CreateQuestion
import com.dravivia.onlinehelp.views.CustomerServiceCenter
import com.dravivia.onlinehelp.views.DialogueDetailsForOfficial
import com.dravivia.onlinehelp.views.DialogueDetailsForUser
import com.dravivia.onlinehelp.views.QuestionsList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.CloudServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** A device's support chat and the questions screens, against the stand-in server, as a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class SupportChatTest {
    /**
     * lateinit because logIn creates and starts it before every test.
     */
    private lateinit var server: CloudServer
    private val email = "ann@example.com"
    /**
     * Every chat intent carries this device, and its sn keys the promotions and redemptions on the
     * server.
     */
    private val device = Device().apply { sn = "SN100"; name = "Front door" }

    @Before
    fun logIn() {
        server = CloudServer().start(0)
        ServerConfig.address = "127.0.0.1"
        ServerConfig.port = server.port()
        // Prefs start with no session here, so post sends the register and login bodies without a
        // session_id.
        post("register", JSONObject().put("email", email).put("password", "secret1"))
        // The account is confirmed by opening the mailed link before logging in. check throws
        // IllegalStateException unless the link answers 200.
        val link = Regex("http://\\S+").find(server.latestMail(email).text)!!.value
        (URL(link).openConnection() as HttpURLConnection).apply { check(responseCode == 200) }.disconnect()
        val session = post("login", JSONObject().put("email", email).put("password", "secret1"))
            .getJSONObject("content").getString("session_id")
        // What the login screen keeps.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "session_id", session)
        // These shared fields are set before any screen opens, so every test starts from the same
        // user, promotion state, empty redeem configs and one device.
        DoorbellApplication.mUserName = email
        DoorbellApplication.loginAccount = email
        DoorbellApplication.mPromotionState = 0
        DoorbellApplication.redeemConfigs.clear()
        DoorbellApplication.deviceList.clear()
        DoorbellApplication.deviceList.add(device)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun userChatShowsTheWelcomeTalkThenItsHistory() {
        // The controller is kept rather than the activity, so the first screen can be taken
        // through pause, stop and destroy before the second one opens.
        val first = Robolectric.buildActivity(DialogueDetailsForUser::class.java, chatIntent(DialogueDetailsForUser::class.java)).setup()
        val welcome = "Hi,this is support center,how can I help you?"
        // A new chat shows the welcome line before any history exists.
        until { shown(first.get(), R.id.recycle_view).contains(welcome) }
        // Replies to the user's first question id, which exists once the chat has opened against
        // the server.
        server.supportDesk().staffReply(server.supportDesk().questionIds(email)[0], "Your doorbell is online again.", 0)
        until { shown(first.get(), R.id.recycle_view).contains("Your doorbell is online again.") }
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(DialogueDetailsForUser::class.java, chatIntent(DialogueDetailsForUser::class.java)).setup()
        until { shown(again.get(), R.id.recycle_view).contains("Your doorbell is online again.") }
        // When reopened, the chat shows its history, and the welcome line is no longer among the
        // visible texts.
        assertFalse(shown(again.get(), R.id.recycle_view).contains(welcome))
    }

    @Test
    fun userChatClosesWithAMessageWhenTheServerCannotBeReached() {
        // Stopping the server before the screen opens makes the chat's first request fail.
        server.stop()
        val chat = Robolectric.buildActivity(DialogueDetailsForUser::class.java, chatIntent(DialogueDetailsForUser::class.java)).setup().get()
        until { chat.isFinishing }
        // The latest dialog the screen showed must no longer be showing once it closes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun textAndPictureReachTheDeviceChatAndStaffAnswer() {
        val chat = openCenter()
        chat.findViewById<EditText>(R.id.edit_text).setText("It rings late")
        chat.findViewById<View>(R.id.send).performClick()
        // The server's automatic answer quotes the text sent. startsWith allows the rest of the
        // answer to differ.
        until { shown(chat, R.id.recycle_view_service).any { it.startsWith("Thank you, we got your message \"It rings late\"") } }
        assertTrue(shown(chat, R.id.recycle_view_service).contains("It rings late"))

        // A file of exactly 3000 bytes, so the size of the uploaded object can be matched exactly.
        val picture = File(chat.cacheDir, "porch.jpg").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        chat.findViewById<View>(R.id.send_image).performClick()
        chat.findViewById<View>(R.id.select_picture).performClick()
        // The picker was started for a result. Sending back RESULT_OK with a file Uri is how the
        // chosen picture reaches the chat.
        val pick = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        until { shown(chat, R.id.recycle_view_service).contains("Thank you, we got your picture. Support staff will look at it.") }
        // The sent picture appears in the question's talks as a line containing img[ with the
        // storage address inside the brackets. The object key is the text after the storage host,
        // without the closing bracket.
        val sent = server.supportDesk().talks(server.supportDesk().questionIds(email)[0]).first { it.contains("img[") }
        val key = sent.substringAfter(".aliyuncs.com/").removeSuffix("]")
        // The key is looked up in the chat bucket, and its size of 3000 shows the whole file was
        // uploaded.
        assertEquals(3000, server.`object`("usw-aiwit-chat", key).size)
        val rows = chat.findViewById<RecyclerView>(R.id.recycle_view_service)
        // At least one laid-out row must have its image view visible.
        assertTrue((0 until rows.childCount).any { rows.getChildAt(it).findViewById<View>(R.id.talk_image_views).visibility == View.VISIBLE })
    }

    @Test
    fun promotionSwitchReachesTheServer() {
        // Starting from 1 is what lets the promotion layout show on the advertise tab, as the next
        // assertion checks.
        DoorbellApplication.mPromotionState = 1
        val chat = openCenter()
        chat.findViewById<View>(R.id.tab_advertise).performClick()
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.promotion_layout).visibility)
        val switch = chat.findViewById<Switch>(R.id.promotion_sw)
        // The switch is set pressed before the click, as a finger would leave it.
        switch.isPressed = true
        switch.performClick()
        // The wait covers both the value stored on the server and the hidden layout, so it ends
        // only when both have changed.
        until { server.supportDesk().promotion(email) == 0 && chat.findViewById<View>(R.id.promotion_layout).visibility == View.GONE }
        // The shared promotion state follows the server to 0.
        assertEquals(0, DoorbellApplication.mPromotionState)
    }

    @Test
    fun knownRedeemCodeIsAcceptedAndAnUnknownOneShowsItsMessage() {
        server.supportDesk().addRedeemCode("ABCD1234EFGH", "A gift", "Cloud storage, 30 days")
        val chat = openCenter()
        // Two promotions are added for the device: one with the known code and one with a code the
        // server never received.
        server.supportDesk().promote(device.sn, "CODESN:ABCD1234EFGH", JSONObject().put("card_id", "ABCD1234EFGH"))
        server.supportDesk().promote(device.sn, "CODESN:ZZZZ9999YYYY", JSONObject().put("card_id", "ZZZZ9999YYYY"))
        chat.findViewById<View>(R.id.tab_advertise).performClick()
        // findViewHolderForAdapterPosition gives null until a row is bound, hence the safe calls
        // inside the wait.
        until { row(chat, 0)?.findViewById<View>(R.id.redeem_bt)?.visibility == View.VISIBLE && row(chat, 1)?.findViewById<View>(R.id.redeem_bt)?.visibility == View.VISIBLE }
        assertEquals("Cloud storage, 30 days", row(chat, 0)!!.findViewById<TextView>(R.id.card_content).text.toString())

        row(chat, 0)!!.findViewById<View>(R.id.redeem_bt).performClick()
        // The redemption result arrives as an AlertDialog. dialogTitle reads it only while it is
        // showing.
        until { dialogTitle() == "Code redeemed" }
        assertEquals(device.sn, server.supportDesk().redeemedFor("ABCD1234EFGH"))
        // After redeeming, the first row switches to its redeemed layout.
        until { row(chat, 0)?.findViewById<View>(R.id.redeemed_layout)?.visibility == View.VISIBLE }

        row(chat, 1)!!.findViewById<View>(R.id.redeem_bt).performClick()
        // The unknown code brings up the failure dialog instead.
        until { dialogTitle() == "This code is not valid or has been used" }
    }

    @Test
    fun questionIsCreatedListedOpenedAndAnswered() {
        val list = Robolectric.buildActivity(QuestionsList::class.java).setup().get()
        // btn_right on the list starts the question form, and the form is built from that intent.
        list.findViewById<View>(R.id.btn_right).performClick()
        val form = Robolectric.buildActivity(CreateQuestion::class.java, shadowOf(list).nextStartedActivity).setup().get()
        form.findViewById<EditText>(R.id.title_input).setText("Night vision")
        form.findViewById<EditText>(R.id.content_input).setText("The picture is black at night.")
        form.findViewById<View>(R.id.category_select_views).performClick()
        // Position 1 in the category dialog is the one that then shows as issue.
        choose(1)
        assertEquals("issue", form.findViewById<TextView>(R.id.category_select).text.toString())
        form.findViewById<View>(R.id.btn_right).performClick()
        // The form closes once the question has been submitted.
        until { form.isFinishing }

        val again = Robolectric.buildActivity(QuestionsList::class.java).setup().get()
        until { shown(again, R.id.recycle_view).contains("Night vision") }
        // The new question is the first row. Tapping it starts the official chat, built from that
        // intent.
        again.findViewById<RecyclerView>(R.id.recycle_view).getChildAt(0).performClick()
        val chat = Robolectric.buildActivity(DialogueDetailsForOfficial::class.java, shadowOf(again).nextStartedActivity).setup().get()
        chat.findViewById<EditText>(R.id.edit_text).setText("Still black tonight")
        chat.findViewById<View>(R.id.send).performClick()
        until { shown(chat, R.id.recycle_view_service).contains("Still black tonight") }
        val question = server.supportDesk().questionIds(email)[0]
        // Talks are stored as the sender's email, a colon and a space, then the text.
        assertTrue(server.supportDesk().talks(question).contains("$email: Still black tonight"))
    }

    @Test
    fun unreadCountFallsAfterReading() {
        // Created through the API, so the list opens with one question that has one staff reply.
        post("createQuestion", JSONObject().put("title", "Battery").put("content", "It drains in two days.").put("device_sn", device.sn))
        server.supportDesk().staffReply(server.supportDesk().questionIds(email)[0], "Please update the firmware.", 0)
        val list = Robolectric.buildActivity(QuestionsList::class.java).setup().get()
        // The badge shows 1 for the single unread reply.
        until { unread(list) == "1" }
        list.findViewById<RecyclerView>(R.id.recycle_view).getChildAt(0).performClick()
        // Opening the question hides the badge, which unread reports as null.
        until { unread(list) == null }

        // Read stays read: the list counts again from its cache when opened anew.
        val again = Robolectric.buildActivity(QuestionsList::class.java).setup().get()
        until { shown(again, R.id.recycle_view).contains("Please update the firmware.") }
        // The reopened list shows the reply but no badge.
        assertEquals(null, unread(again))
    }

    // ---- helpers ----

    private fun chatIntent(type: Class<*>) =
        Intent(RuntimeEnvironment.getApplication(), type).putExtra("DEVICE_EXTRA", device)

    /**
     * Waits until the server holds a question for the user and no dialog is showing, so tests
     * begin after the screen has finished loading.
     */
    private fun openCenter(): CustomerServiceCenter {
        val chat = Robolectric.buildActivity(CustomerServiceCenter::class.java, chatIntent(CustomerServiceCenter::class.java)).setup().get()
        until { server.supportDesk().questionIds(email).isNotEmpty() && ShadowDialog.getLatestDialog()?.isShowing != true }
        return chat
    }

    /**
     * Rows are looked up by adapter position and are null while not yet bound.
     */
    private fun row(chat: Activity, position: Int): View? =
        chat.findViewById<RecyclerView>(R.id.recycle_view_advertise).findViewHolderForAdapterPosition(position)?.itemView

    /**
     * Three outcomes: the string none when the list has no row yet, null when the badge is hidden,
     * and otherwise the badge text. A wait for null therefore needs the row to exist.
     */
    private fun unread(list: Activity): String? {
        val row = list.findViewById<RecyclerView>(R.id.recycle_view).getChildAt(0) ?: return "none"
        val badge = row.findViewById<TextView>(R.id.question_unread)
        return if (badge.visibility == View.VISIBLE) badge.text.toString() else null
    }

    /** Taps the choice at position in the open choice dialog. */
    private fun choose(position: Int) {
        // The dialog's list is measured at an exact 800 width and at most 1200 height, then laid
        // out, so its rows exist before one is tapped. The !! throws if that position has no row.
        val choices = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.list_select)
        choices.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST))
        choices.layout(0, 0, 800, 1200)
        choices.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun dialogTitle(): String? {
        // Only a showing AlertDialog counts, and any other kind of dialog gives null.
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog ?: return null
        return if (dialog.isShowing) shadowOf(dialog).title?.toString() else null
    }

    /** The texts of the shown text views in the list. */
    private fun shown(activity: Activity, list: Int): List<String> = texts(activity.findViewById(list))

    /**
     * Walks the views depth first. A parent that is not visible hides its whole subtree. Only
     * TextView texts are kept, which includes EditText and Button.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** StandIn.until with 10 s. */
    private fun until(check: () -> Boolean) = StandIn.until(10, check)

    /**
     * Adds the saved session_id when there is one, writes the body to /api/<call> and parses the
     * JSON answer. A status of 400 or above makes inputStream throw IOException.
     */
    private fun post(call: String, body: JSONObject): JSONObject {
        val session = PrefsUtil.getString(RuntimeEnvironment.getApplication(), "session_id", "")
        if (session.isNotEmpty()) body.put("session_id", session)
        val connection = URL("http://127.0.0.1:${server.port()}/api/$call").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText()).also { connection.disconnect() }
    }
}
