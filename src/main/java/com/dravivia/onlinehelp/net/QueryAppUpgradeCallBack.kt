/*
 * On success, extracts the response's "content" object, which getJSONObject throws on if absent,
 * and delivers it with code 0; failure gives -1, null.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class QueryAppUpgradeCallBack(private val requestCallBack: RequestCallBack) : OKHttpCallBack {
    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        requestCallBack.onResult(0, jsonObject.getJSONObject("content"))
    }

    override fun onOKHttpFailure() {
        requestCallBack.onResult(-1, null)
    }

}
