package com.dravivia.onlinehelp.net

import api.ValueListener

/**
 * The older name of api.ValueListener, the caller's end of an ApiClient call: onResult is onValue (0 and the reply's
 * data, or -1 and null).
 */
interface RequestCallBack : ValueListener {
    fun onResult(res: Int, data: Any?)

    override fun onValue(code: Int, value: Any?) = onResult(code, value)
}
