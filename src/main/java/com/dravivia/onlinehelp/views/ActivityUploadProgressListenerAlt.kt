/*
 * Reports upload progress to the center: each callback sets the progress bar and a percentage
 * label on the UI thread. A value of exactly 100 schedules closing the center's dialog after one
 * second through its handler.
 */
package com.dravivia.onlinehelp.views

import app.base.CacheUploadTask

class ActivityUploadProgressListenerAlt(
        private val center: CustomerServiceCenter
) : CacheUploadTask.ProgressListener {

    override fun onProgress(progress: Int) {
        // Touching the lateinit views fails early if they were never set up
        center.uploadProgressBar
        center.uploadProgressTV
        center.runOnUiThread { updateProgress(center, progress) }
        if (progress == 100) {
            val handler = center.handler
            handler.postDelayed({ dismissProgressDialog(center) }, 1000L)
        }
    }

    private fun updateProgress(center: CustomerServiceCenter, progress: Int) {
        center.uploadProgressBar.setProgress(progress)
        val progressText = StringBuilder().append(progress).append('%').toString()
        center.uploadProgressTV.setText(progressText)
    }

    private fun dismissProgressDialog(center: CustomerServiceCenter) {
        val dialog = center.dialog
        // The dialog may be null or already hidden by the time this runs, so it is dismissed only
        // while it is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss()
        }
    }
}
