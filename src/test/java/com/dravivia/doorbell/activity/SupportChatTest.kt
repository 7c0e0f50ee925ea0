/*
 * Tests the support chat that can be opened before sign-in, and the unread badge on the sign-in
 * screen, against the server StandIn.start provides. The first test sends a text and then a
 * gallery picture: Robolectric leaves the permission result and the picker's answer to the test,
 * which grants the permission, calls onRequestPermissionsResult itself and feeds the pick result
 * with a content URI whose bytes the shadow resolver supplies. The uploaded object must match
 * those bytes, and a second chat screen shows the staff replies. The second test checks that
 * opening the chat from the badge marks replies read and that the badge clears once the sign-in
 * screen resumes.
 */
package com.dravivia.doorbell.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.AppPaths
import app.base.PrefsUtil
import com.dravivia.aiwit.R
import com.dravivia.doorbell.StandIn
import com.dravivia.doorbell.StandIn.texts
import com.dravivia.doorbell.StandIn.until
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

/** The support chat before sign-in, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SupportChatTest {
    /**
     * A new server for each test instance, stopped after each test.
     */
    private val server = StandIn.start()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    /**
     * Defaults to a plain intent, but also takes the intent the sign-in screen started when the
     * chat is reached from its badge.
     */
    private fun openChat(intent: Intent = Intent(app, CustomerServiceForSignInLogin::class.java)) =
        Robolectric.buildActivity(CustomerServiceForSignInLogin::class.java, intent).setup().get()

    /**
     * The chat list's texts as StandIn.texts gathers them, which the tests search for sent and
     * received messages.
     */
    private fun Activity.rows() = texts(findViewById(R.id.recycle_view))

    /**
     * The send is not awaited here; callers poll for its effect.
     */
    private fun Activity.send(text: String) {
        findViewById<EditText>(R.id.edit_text).setText(text)
        findViewById<View>(R.id.send).performClick()
    }

    @Test
    fun sendsATextAndAGalleryImageAndShowsTheStaffReplies() {
        val chat = openChat()
        // Waits until the chat has stored a non-empty value under this prefs key before the first
        // message is sent.
        until { PrefsUtil.getString(app, "online" + AppPaths.ossEndpoint + "9", "").isNotEmpty() }
        chat.send("Hello support")
        until { "Hello support" in chat.rows() }

        // The gallery: asked for its permission first, then picked, uploaded and sent as img[url].
        chat.findViewById<View>(R.id.send_image).performClick()
        // The gallery choice asks for a permission first; its request is read back below to answer
        // it by hand.
        chat.findViewById<View>(R.id.select_picture_img).performClick()
        val asked = shadowOf(chat).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Robolectric never answers a permission request on its own, so the test grants it and
        // calls the result handler with the same request code and permissions.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val pick = shadowOf(chat).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        val picture = Uri.parse("content://media/external/images/media/7")
        val bytes = byteArrayOf(1, 2, 3, 4, 5)
        // Makes the resolver hand these five bytes to whatever opens the picked URI.
        shadowOf(chat.contentResolver).registerInputStream(picture, ByteArrayInputStream(bytes))
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picture))
        until { chat.messages.any { it.msgContent.startsWith("img[") } }
        // The picture message reads img[<url>]; stripping the URL prefix and the closing bracket
        // leaves the storage key of the upload.
        val key = chat.messages.last().msgContent.removePrefix("img[https://chat-images.example/").removeSuffix("]")
        assertArrayEquals(bytes, server.`object`(AppPaths.ossBucket, key))
        val list = chat.findViewById<RecyclerView>(R.id.recycle_view)
        // At least one row must show its image view, proving the picture message is drawn as an
        // image.
        until { (0 until list.childCount).any { list.getChildAt(it).findViewById<View>(R.id.talk_image_views).isShown } }

        // A second chat screen loads the history again, now with the staff's answers to both
        // messages.
        val again = openChat()
        until { again.rows().any { it.startsWith("Thank you, we got your picture") } }
        // Role 1 marks the staff side; its reply quotes the text that was sent.
        assertTrue(again.messages.any { it.role == 1 && it.msgContent.startsWith("Thank you, we got your message \"Hello support\"") })
    }

    @Test
    fun unreadBadgeOpensTheChatWhichReportsTheRepliesRead() {
        openChat().send("Is anyone there?")
        // The sign-in screen in the mode this extra selects, which shows the support badge.
        val controller = Robolectric.buildActivity(RegisterOrLogin::class.java,
            Intent(app, RegisterOrLogin::class.java).putExtra("login_or_register", true)).setup()
        val login = controller.get()
        val badge = login.findViewById<TextView>(R.id.tvMessageCount)
        until { badge.visibility == View.VISIBLE }
        // One unread staff reply for the one message sent.
        assertEquals("1", badge.text.toString())

        login.findViewById<View>(R.id.support).performClick()
        val chat = openChat(shadowOf(login).nextStartedActivity)
        // Opening the chat marks the staff reply read on the server.
        until { chat.messages.any { it.role == 1 && it.isRead == 1 } }
        // Pausing and resuming makes the sign-in screen check the unread count again.
        controller.pause().resume()
        until { badge.visibility == View.GONE }
    }
}
