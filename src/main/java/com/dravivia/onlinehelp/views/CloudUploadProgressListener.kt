/*
 * Forwards upload progress to the center on the UI thread as a shifted state value. At 100 it
 * closes the upload dialog one second later and clears that state.
 */
package com.dravivia.onlinehelp.views

import app.base.CacheUploadTask

class CloudUploadProgressListener(private val center: CustomerServiceCenter) : CacheUploadTask.ProgressListener {

    override fun onProgress(progress: Int) {
        // Touching the lateinit views fails early if they were never set up
        center.uploadPB
        center.uploadPTV
        center.runOnUiThread { setUploadProgress(center, progress) }
        if (progress == 100) {
            val handler = center.handler
            handler.postDelayed({ dismissUploadDialog(center) }, 1000L)
        }
    }

    private fun setUploadProgress(center: CustomerServiceCenter, progress: Int) {
        // The stored state is progress plus 100, so 42 is passed on as 142; it goes back to 0 only
        // when the dialog is actually dismissed.
        center.uploadState = progress + 100
        center.applyUploadProgress(center.uploadState)
    }

    private fun dismissUploadDialog(center: CustomerServiceCenter) {
        val dialog = center.uploadDialog
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss()
            center.uploadState = 0
        }
    }
}
