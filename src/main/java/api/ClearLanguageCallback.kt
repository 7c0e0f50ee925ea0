/*
 * Clears DoorbellApplication.language to an empty string on every JSON response; finish does
 * nothing.
 */
package api

import com.dravivia.doorbell.DoorbellApplication
import org.json.JSONObject

class ClearLanguageCallback : JsonListener {

    override fun onJson(jsonObject: JSONObject) {
        DoorbellApplication.language = ""
    }

    override fun finish() { }
}
