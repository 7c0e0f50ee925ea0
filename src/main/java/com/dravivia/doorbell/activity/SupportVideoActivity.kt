/*
 * Plays the video found at DoorbellApplication.supportVideoPath with standard media controls and a
 * back button that closes the screen. When the screen is destroyed it resets the shared
 * DoorbellApplication.supportVideoShowing flag.
 */
package com.dravivia.doorbell.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import app.base.BaseActivity
import com.dravivia.aiwit.R
import com.dravivia.doorbell.DoorbellApplication
import kotlinx.android.synthetic.main.activity_support_video.*

class SupportVideoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The light-status-bar flag makes the status bar icons dark so they show against the light
        // bar colour.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = resources.getColor(R.color.dark_white)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and above, white replaces the dark_white colour set just before.
            window.statusBarColor = resources.getColor(R.color.white)
        }

        setContentView(R.layout.activity_support_video)

        /** Set MediaController  */
        val mediacontroller: MediaController = MediaController(this)
        /**Specify video path  */
        video_view.setVideoPath(DoorbellApplication.supportVideoPath)
        video_view.setMediaController(mediacontroller)
        // Seeking to 0 before start makes playback begin at the start of the video.
        video_view.seekTo(0)
        video_view.requestFocus()
        video_view.start()

        btn_left.setOnClickListener { onBackClick(it) }
    }

    private fun onBackClick(it: View) {
        finish()
    }

    override fun onPause() {
        super.onPause()
        video_view.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag is cleared in onDestroy rather than onPause, so it stays set while the screen
        // is only paused in the background.
        DoorbellApplication.supportVideoShowing = false
    }
}
