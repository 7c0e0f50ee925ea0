/*
 * Shows a looping bundled background video with login and register buttons, and puts both behind a
 * one-time privacy dialog whose acceptance is stored in preferences under "SHOW_PRIVACY". The font
 * scale is pinned to 1.0 in two places: attachBaseContext handles versions above N, and
 * getResources handles N and below. A button tap goes through checkPrivacyThenNavigate, which
 * either navigates at once or shows a MessageDialog first; agreeing stores the flag and then
 * navigates. navigateToLoginOrRegister opens RegisterOrLogin with extras picked by type (0 login,
 * 1 register) and then finishes this screen.
 */
package com.dravivia.doorbell.activity

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.base.ActivityStack
import app.base.PrefsUtil
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.sth.APPUpdateUtil
import com.dravivia.doorbell.widget.dialog.MessageDialog
import kotlinx.android.synthetic.main.activity_start.*

class StartActivity : AppCompatActivity() {

    // Cancelled in onStop whenever it has been set.
    private var appUpdateUtil: APPUpdateUtil? = null
    // Loaded from preferences in onCreate and never updated afterwards; every navigation finishes
    // this screen, so the stale value is not read again.
    private var privacyAccepted: Boolean = false
    // Becomes true only when the user agrees to the dialog on the register path; it is then
    // forwarded as the show_privacy_this_time extra.
    private var showPrivacyThisTime: Boolean = false

    // ignore the system font scale
    override fun attachBaseContext(newBase: Context) {
        // The conditions above N here and at or below N in getResources are complementary, so each
        // API level gets exactly one override.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            val configuration = newBase.resources.configuration
            configuration.fontScale = 1.0f
            super.attachBaseContext(newBase.createConfigurationContext(configuration))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun getResources(): Resources? {
        val resources = super.getResources()
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val configuration = resources.configuration
            configuration.fontScale = 1.0f
            // On older versions this runs on every getResources call, which keeps the scale at 1.0
            // even if the system changes it later.
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These flags let the layout draw behind the transparent status bar so the video fills
            // the top of the screen.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        }

        // The URI is built from the package name and the raw resource id so VideoView can play the
        // bundled file.
        var path: String = "android.resource://${packageName}/${R.raw.birds}"
        video_view.setVideoURI(Uri.parse(path))
        // Looping and the scaling mode can only be set once the MediaPlayer exists, which is when
        // this prepared callback fires.
        video_view.setOnPreparedListener { player ->
            run {
                configureVideoPlayer(player)
            }
        }

        version.text = DoorbellApplication.appVersion

        // finish if ActivateAccount is already on the stack
        if (ActivityStack.getInstance().countOf(ActivateAccount::class.java) > 0) {
            // finish() does not return from onCreate, so the rest of the setup below still runs.
            finish()
        }

        // The default of false means the first launch always shows the dialog.
        privacyAccepted = PrefsUtil.get(this, "SHOW_PRIVACY", false)

        // login
        go_login.setOnClickListener { onGoLoginClick(it) }

        // register
        go_register.setOnClickListener { onGoRegisterClick(it) }
    }

    private fun configureVideoPlayer(player: MediaPlayer) {
        player.apply {
            isLooping = true
            // The video fills the view and crops any overflow instead of showing bars.
            setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
        }
    }

    private fun onGoLoginClick(it: View) {
        checkPrivacyThenNavigate(0)
    }

    private fun onGoRegisterClick(it: View) {
        checkPrivacyThenNavigate(1)
    }

    // type is 0 for login and 1 for register, and navigateToLoginOrRegister uses the same values
    // to choose its extras.
    private fun checkPrivacyThenNavigate(type: Int) {
        if (privacyAccepted) {
            navigateToLoginOrRegister(type)
            return
        }
        val messageDialog = MessageDialog(this, getString(R.string.privacy_title), getString(R.string.agreement_and_policy))
        messageDialog.setMessage(getString(R.string.agreement_and_policy_content))
        messageDialog.setPositiveButton(getString(R.string.enter_app)) { onPrivacyAgreed(messageDialog, type, it) }
        messageDialog.setAgreementClickListener { onOpenUserAgreement(it) }
        messageDialog.setPrivacyClickListener { onOpenPrivacyPolicy(it) }
        messageDialog.show()
    }

    private fun onPrivacyAgreed(messageDialog: MessageDialog, type: Int, it: View) {
        messageDialog.dismiss()
        // Persisting the flag means later launches skip the dialog.
        PrefsUtil.put(this, "SHOW_PRIVACY", true)
        if (type == 1) {
            showPrivacyThisTime = true
        }
        navigateToLoginOrRegister(type)
    }

    private fun navigateToLoginOrRegister(type: Int) {
        val intent = Intent(this, RegisterOrLogin::class.java)
        // Type 0 sends login_or_register=false and is_login=true; any other value takes the
        // register branch.
        if (type == 0) {
            intent.putExtra("login_or_register", false)
            intent.putExtra("is_login", true)
        } else {
            intent.putExtra("login_or_register", true)
            intent.putExtra("is_login", false)
            intent.putExtra("show_privacy_this_time", showPrivacyThisTime)
        }
        startActivity(intent)
        // Finishing here means Back from RegisterOrLogin does not return to this screen.
        finish()
    }

    private fun onOpenUserAgreement(it: View) {
        val intent = Intent(this, UserAgreementActivity::class.java)
        // Page type 0 opens the agreement and 1 opens the privacy policy; the dialog is not
        // dismissed, so it is still shown when the user comes back.
        intent.putExtra(DoorbellApplication.EXTRA_PAGE_TYPE, 0)
        startActivity(intent)
    }

    private fun onOpenPrivacyPolicy(it: View) {
        val intent = Intent(this, UserAgreementActivity::class.java)
        intent.putExtra(DoorbellApplication.EXTRA_PAGE_TYPE, 1)
        startActivity(intent)
    }

    override fun onPause() {
        super.onPause()
        video_view.pause()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs after onCreate, so this call starts the first playback.
        video_view.start()
    }

    override fun onStop() {
        super.onStop()
        if (appUpdateUtil != null) {
            appUpdateUtil?.cancel()
        }
    }
}
