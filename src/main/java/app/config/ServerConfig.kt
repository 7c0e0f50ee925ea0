/*
 * Holds process-wide mutable server address and port, a plain and a zone-offset SimpleDateFormat,
 * and a free-form extra string, all shared through the companion object.
 */
package app.config

import android.annotation.SuppressLint
import java.text.SimpleDateFormat

class ServerConfig {
    companion object {
        var address: String = "203.0.113.10"
        var port: Int = 8282

        @SuppressLint("SimpleDateFormat")
        val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        @SuppressLint("SimpleDateFormat")
        val zonedDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ")

        var extraData: String = ""
    }
}
