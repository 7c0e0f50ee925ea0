/*
 * On success, hands the response's "content" JSON array, required or getJSONArray throws, to the
 * RequestCallBack with code 0; failure gives -1, null.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class QueryTalksByAdvertisementTypeCallBack(private val requestCallBack: RequestCallBack) : OKHttpCallBack {
    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        requestCallBack.onResult(0, jsonObject.getJSONArray("content"))
    }

    override fun onOKHttpFailure() {
        requestCallBack.onResult(-1, null)
    }
}
