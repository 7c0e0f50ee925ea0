/*
 * Uploads a picked image under a generated object key, then posts a chat message that points at
 * where that key is served. The key is a date prefix from the center's formatter and a slash, then
 * WifiUtils.md5 of the login account, an underscore, a time-based number and the lowercased
 * extension.
 */
package com.dravivia.onlinehelp.views

import android.net.Uri
import android.text.TextUtils
import app.base.CacheUploadTask
import app.base.WifiUtils
import com.dravivia.doorbell.DoorbellApplication
import java.io.File
import java.util.Date
import java.util.Locale
import java.util.Random

class ImageUploadAction(
        private val filePath: String,
        private val center: CustomerServiceCenter,
        private val uri: Uri
) : () -> Unit {

    override fun invoke() {
        val f = File(filePath)
        val name = f.name
        // Keeps the dot and lowercases the extension, so "a.JPG" becomes ".jpg". A name without a
        // dot gives no extension.
        val suffix = (if (name.contains(".")) name.substring(name.lastIndexOf(".")) else "").lowercase(Locale.US)

        val random = Random()
        val subFolder = WifiUtils.md5(DoorbellApplication.loginAccount)
        val prefix = center.dateFormat.format(Date())

        // The number is the current millis plus a random 0 to 9999; for example, 1000 plus 25
        // gives "_1025.jpg".
        val fileName = subFolder + "_" + (System.currentTimeMillis() + random.nextInt(10000)) + suffix
        val objectKey = prefix + "/" + fileName
        val task = CacheUploadTask(center, uri)
        task.setProgressListener(center.uploadListener)
        task.upload(filePath, objectKey)

        val imageUrl = "https://usw-aiwit-chat.oss-us-west-1.aliyuncs.com/" + objectKey
        val message = "img[$imageUrl]"

        // No message is sent once the center is closing.
        if (!center.isClosing) {
            Thread.sleep(20L)
            if (!TextUtils.isEmpty(message) && message.trim().isNotEmpty()) {
                center.serviceCenterPresenter.sendMessage(center.currentTab, message)
            }
        }
    }
}
