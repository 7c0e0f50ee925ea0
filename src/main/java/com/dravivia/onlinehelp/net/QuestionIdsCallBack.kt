/*
 * Delivers the "content" array of a successful response with code 0, throwing if it is absent; on
 * failure it reports -1 and null.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class QuestionIdsCallBack(private val requestCallBack: RequestCallBack) : OKHttpCallBack {
    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        requestCallBack.onResult(0, jsonObject.getJSONArray("content"))
    }

    override fun onOKHttpFailure() {
        requestCallBack.onResult(-1, null)
    }
}
