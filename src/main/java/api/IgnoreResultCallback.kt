/*
 * Both callbacks are empty, so every JSON response and every finish call is discarded.
 */
package api

import org.json.JSONObject

class IgnoreResultCallback : JsonListener {

    override fun onJson(jsonObject: JSONObject) {

    }

    override fun finish() { }
}
