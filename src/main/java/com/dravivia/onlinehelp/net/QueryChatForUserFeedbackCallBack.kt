/*
 * Delivers the "content" array of a successful response with code 0, throwing if that key is
 * missing; failure reports -1 with null.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class QueryChatForUserFeedbackCallBack(private val requestCallBack: RequestCallBack) : OKHttpCallBack {
    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        requestCallBack.onResult(0, jsonObject.getJSONArray("content"))
    }

    override fun onOKHttpFailure() {
        requestCallBack.onResult(-1, null)
    }
}
