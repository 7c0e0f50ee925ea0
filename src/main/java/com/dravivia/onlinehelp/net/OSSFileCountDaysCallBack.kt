/*
 * Reports -1 with null on failure, or 0 with the full response object on success.
 */
package com.dravivia.onlinehelp.net

import org.json.JSONObject

class OSSFileCountDaysCallBack(private val requestCallBack: RequestCallBack) : OKHttpCallBack {
    override fun onOKHttpFailure() {
        requestCallBack.onResult(-1, null)
    }

    override fun onOKHttpSuccess(jsonObject: JSONObject) {
        requestCallBack.onResult(0, jsonObject)
    }

}
