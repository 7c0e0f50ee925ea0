/*
 * Hands RequestCallBack -1 and null on failure, or 0 together with the unchanged response object
 * on success.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class MailCodeForLastPWDCallBack(private val requestCallBack: RequestCallBack) : OKHttpCallBack {

    override fun onOKHttpFailure() {
        // 请求失败
        requestCallBack.onResult(-1, null)
    }

    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        requestCallBack.onResult(0, jsonObject)

    }

}
