/*
 * Mirrors upload progress into the center's progress bar and percentage label, and closes the
 * center's dialog once progress reaches 100. Widget updates are posted to the UI thread, and the
 * dismissal is posted one second later through the center's handler.
 */
package com.dravivia.onlinehelp.views

import app.base.CacheUploadTask

class ActivityUploadProgressListener(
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
        val textView = center.uploadProgressTV
        // Builds the label as the number plus a percent sign, so 42 becomes "42%".
        val textValue = StringBuilder().append(progress).append('%').toString()
        textView.setText(textValue)
    }

    private fun dismissProgressDialog(center: CustomerServiceCenter) {
        val dlg = center.dialog
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss()
        }
    }
}
