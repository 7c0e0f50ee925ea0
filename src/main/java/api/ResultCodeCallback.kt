package api

import org.json.JSONObject

/**
 * Passes the whole response on with its resultCode as the code, so a refusal reaches the listener as a failure;
 * finish sends -1 and null.
 */
class ResultCodeCallback(private val listener: ValueListener) : JsonListener {

    override fun onJson(jsonObject: JSONObject) {
        listener.onValue(jsonObject.optInt("resultCode", -1), jsonObject)
    }

    override fun finish() {
        listener.onValue(-1, null)
    }
}
