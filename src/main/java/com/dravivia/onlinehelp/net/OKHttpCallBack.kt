package com.dravivia.onlinehelp.net

import api.JsonListener
import org.json.JSONObject

/**
 * The older name of api.JsonListener, which ApiClient hands each reply to: onOKHttpSuccess is onJson (a JSON reply
 * came), onOKHttpFailure is finish (none came).
 */
interface OKHttpCallBack : JsonListener {
    fun onOKHttpSuccess(jsonObject: JSONObject)

    fun onOKHttpFailure()

    override fun onJson(json: JSONObject) = onOKHttpSuccess(json)

    override fun finish() = onOKHttpFailure()
}
