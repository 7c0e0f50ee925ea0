/*
 * On success, takes the response's "content" object (getJSONObject throws if it is absent) and
 * passes it to the RequestCallBack with code 0.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class PropertiesFromHttpCallBack1(private val requestCallBack: RequestCallBack) : OKHttpCallBack {
    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        val content = jsonObject.getJSONObject("content")
        requestCallBack.onResult(0, content)
    }

    override fun onOKHttpFailure() {

    }
}
