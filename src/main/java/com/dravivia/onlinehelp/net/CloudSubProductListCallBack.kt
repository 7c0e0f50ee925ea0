/*
 * Handles a raw OkHttp call and closes the LoadingDialog on both paths before reporting anything
 * to RequestCallBack. A network failure reports -1 with null. On a response, the body is parsed as
 * JSON, and the "content" array is passed with 0 only when "resultCode" is 0 and "content" exists.
 * A missing key, a nonzero code or a body that isn't valid JSON reports -1 with null.
 */
package com.dravivia.onlinehelp.net

import app.base.Logger
import com.dravivia.doorbell.widget.LoadingDialog
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class CloudSubProductListCallBack(private val requestCallBack: RequestCallBack) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        LoadingDialog.dismiss()
        requestCallBack.onResult(-1, null)
    }

    override fun onResponse(call: Call, response: Response) {
        LoadingDialog.dismiss()
        // string() reads the whole body at once, and the HTTP status is never checked, so only the
        // parsed resultCode decides success.
        val responseBody = response.body!!.string()
        try {
            val jsonObject = JSONObject(responseBody)
            Logger.debug("getCloudProductList", jsonObject.toString())
            if (jsonObject.has("resultCode")) {
                val resultCode = jsonObject.getInt("resultCode")
                if (resultCode == 0) {
                    if (jsonObject.has("content")) {
                        // If "content" isn't an array, getJSONArray throws and the catch below
                        // reports -1.
                        val jsonArray = jsonObject.getJSONArray("content")
                        requestCallBack.onResult(0, jsonArray)
                    } else {
                        requestCallBack.onResult(-1, null)
                    }
                } else {
                    requestCallBack.onResult(-1, null)
                }
            } else {
                requestCallBack.onResult(-1, null)
            }
        } catch (e: JSONException) {
            requestCallBack.onResult(-1, null)
        }
    }

}
