package com.dravivia.doorbell.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.base.PrefsUtil
import com.dravivia.aiwit.R
import com.dravivia.doorbell.StandIn
import com.dravivia.doorbell.StandIn.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The account jobs, through their screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit builds a new instance for each test, so each test starts its own server here, and
     * ServerConfig points at it before any screen is built.
     */
    private val server = StandIn.start()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    private fun <T : Activity> open(type: Class<T>, fill: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(type, Intent(app, type).apply(fill)).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        // The check holds on the first pass, so this runs exactly one 100 ms step of the main
        // looper and returns without sleeping.
        until { true } // lets the debounced button take the next tap
    }

    /**
     * Null when no toast has been shown. Callers compare the result against string resources.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun registerActivateByMailAndLogIn() {
        val register = open(RegisterOrLogin::class.java) {
            putExtra("login_or_register", true); putExtra("show_privacy_this_time", true)
        }
        // Waits until the form's serverPort is no longer 0 before filling it in.
        until { register.serverPort != 0 }
        register.type(R.id.email_register_edit_text, "ann@example.com")
        register.type(R.id.pwdc_register_edit_text, "ann@example.com")
        register.type(R.id.pwd_register_edit_text, "secret1")
        register.click(R.id.btnRegister)
        // The activation steps show while the server waits for the mail's link.
        until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.step1)?.isShown == true }
        assertEquals("Back to log in", ShadowDialog.getLatestDialog().findViewById<Button>(R.id.secondary).text.toString())

        // Opening the mailed link activates the account. The form then closes the dialog and
        // switches to its login panel with the email already filled in.
        StandIn.openLink(server.latestMail("ann@example.com").text)
        until { register.findViewById<View>(R.id.rl_login).visibility == View.VISIBLE }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("ann@example.com", register.findViewById<EditText>(R.id.email_login_edit_text).text.toString())

        register.type(R.id.pwd_login_edit_text, "secret1")
        register.findViewById<CheckBox>(R.id.ckRememberMe).isChecked = true
        register.click(R.id.btnLogin)
        // peekNextStartedActivity leaves the intent in place, and the wait succeeds once the
        // started screen is Devices.
        until { shadowOf(register).peekNextStartedActivity()?.component?.className == Devices::class.java.name }
        assertTrue(register.isFinishing)
        assertTrue(PrefsUtil.getString(app, "session_id", "").isNotEmpty())
        assertEquals("ann@example.com", PrefsUtil.getString(app, "login_username", ""))
        // Remember me: the next login form starts with the email.
        assertEquals("ann@example.com", open(RegisterOrLogin::class.java).findViewById<EditText>(R.id.email_login_edit_text).text.toString())
    }

    @Test
    fun wrongPasswordShowsItsMessage() {
        StandIn.account(server, "bob@example.com", "secret1")
        val login = open(RegisterOrLogin::class.java)
        login.type(R.id.email_login_edit_text, "bob@example.com")
        login.type(R.id.pwd_login_edit_text, "wrong12")
        login.click(R.id.btnLogin)
        until { toast() == login.getString(R.string.Account_error) }
        // A failed login stores no session.
        assertEquals("", PrefsUtil.getString(app, "session_id", ""))
    }

    @Test
    fun lostPasswordIsResetWithTheMailCode() {
        StandIn.account(server, "cy@example.com", "secret1")
        val lost = open(LostPassword::class.java)
        lost.type(R.id.emailET, "cy@example.com")
        lost.click(R.id.getCodeBtn)
        // After sending, the button shows a countdown ending in " S" and takes no taps until it
        // ends.
        until { lost.findViewById<TextView>(R.id.getCodeBtn).text.endsWith(" S") }
        assertFalse(lost.findViewById<View>(R.id.getCodeBtn).isClickable)

        // The code is read from the server's latest mail to this address.
        lost.type(R.id.mailCodeET, server.latestMail("cy@example.com").code)
        lost.type(R.id.PSWET, "newpass1")
        lost.click(R.id.okBtn)
        until { lost.isFinishing }
        // Logging in with the new password proves the reset was stored.
        StandIn.logIn("cy@example.com", "newpass1")

        // An address with no account sends the app back to login.
        val unknown = open(LostPassword::class.java)
        unknown.type(R.id.emailET, "nobody@example.com")
        unknown.click(R.id.getCodeBtn)
        // Asking for a code for an address with no account sends a TO_RELOGIN_ACTION broadcast.
        until { shadowOf(app).broadcastIntents.any { it.action == "TO_RELOGIN_ACTION" } }
    }

    @Test
    fun changePasswordThenLogsOut() {
        StandIn.account(server, "dee@example.com", "secret1")
        // A session is set here so the test can see it cleared once the password changes.
        PrefsUtil.putString(app, "session_id", "old-session")
        val modify = open(ModifyPassword::class.java) { putExtra("username", "dee@example.com") }
        assertFalse(modify.findViewById<View>(R.id.nEmail).isEnabled)
        modify.type(R.id.mPSW, "wrong12")
        modify.type(R.id.nPSW1, "newpass2")
        modify.type(R.id.nPSW2, "newpass2")
        modify.click(R.id.btn_submit)
        until { toast() == modify.getString(R.string.old_password_wrong) }

        modify.type(R.id.mPSW, "secret1")
        modify.click(R.id.btn_submit)
        // The default "x" keeps an unset key from passing the check, so the wait ends only once
        // the app has stored an empty session.
        until { PrefsUtil.getString(app, "session_id", "x").isEmpty() }
        assertTrue(modify.isFinishing)
        StandIn.logIn("dee@example.com", "newpass2")
    }

    @Test
    fun updateDialogShowsANewerVersion() {
        server.setNewestVersion("1.1", "Faster live view", true, false)
        open(RegisterOrLogin::class.java)
        // Waits until a dialog holding update_title has been shown.
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.update_title) != null }
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog title ends with the server's newest version in parentheses.
        assertTrue(dialog.findViewById<TextView>(R.id.update_title).text.endsWith("(1.1)"))
        assertEquals("Faster live view", dialog.findViewById<TextView>(R.id.update_content).text.toString())
    }
}
