/*
 * Callback interface for receiving JSONObject values; onJson may throw JSONException, and finish
 * is a separate call.
 */
package api

import org.json.JSONException
import org.json.JSONObject

interface JsonListener {
    @Throws(JSONException::class)
    fun onJson(json: JSONObject)

    fun finish()
}
