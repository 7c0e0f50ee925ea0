/*
 * On success, unwraps the response's "content" object, which must exist or getJSONObject throws,
 * and passes it with code 0; failure sends -1, null.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class QueryTalksByServiceTypeCallBack(private val requestCallBack: RequestCallBack) : OKHttpCallBack {
    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        requestCallBack.onResult(0, jsonObject.getJSONObject("content"))
    }

    override fun onOKHttpFailure() {
        requestCallBack.onResult(-1, null)
    }
}
