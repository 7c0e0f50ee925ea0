package api

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.base.PrefsUtil
import app.config.ServerConfig
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.onlinehelp.bean.CloudStorage
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * The app's client of the cloud server at ServerConfig.address:port. Each call is a POST to /api/<name> with a JSON
 * body of its arguments, plus app_id (this install) and, once logged in, session_id. The reply
 * {"resultCode", "msg", "content"} goes through a JsonListener adapter to the caller's ValueListener on the main
 * thread: 0 with what the adapter passes on, or -1 when no JSON reply came.
 */
class ApiClient private constructor() {
    private val http = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    fun login(context: Context, email: String, password: String, listener: ValueListener) =
        call(context, "login", JSONObject().put("email", email).put("password", password), ForwardJsonCallback1(listener))

    /** Creates the account, not yet active; the server mails the activation link. */
    fun register(context: Context, email: String, password: String, listener: ValueListener) =
        call(context, "register", JSONObject().put("email", email).put("password", password), ForwardJsonCallback2(listener))

    /** Sends the activation mail again; content.emails names the address it comes from. */
    fun queryEmails(context: Context, email: String, listener: ValueListener) =
        call(context, "queryEmails", JSONObject().put("email", email), ForwardJsonCallback3(listener))

    /** content.ip and content.port: the server's socket listener. */
    fun getServerAddress(context: Context, listener: ValueListener) =
        call(context, "getServerAddress", JSONObject(), ForwardJsonCallback4(listener))

    /** content.count: support messages to this install not read yet. */
    fun getUnreadCount(context: Context, listener: ValueListener) =
        call(context, "getUnreadCount", JSONObject(), ForwardJsonCallback5(listener))

    /** Mails a password-reset code. */
    fun sendEmailCode(context: Context, email: String, listener: ValueListener) =
        call(context, "sendEmailCode", JSONObject().put("email", email), ForwardJsonCallback6(listener))

    fun resetPassword(context: Context, email: String, password: String, mailCode: String, listener: ValueListener) =
        call(context, "resetPassword", JSONObject().put("email", email).put("password", password).put("code", mailCode),
            ForwardJsonCallback7(listener))

    fun changePassword(context: Context, email: String, oldPassword: String, newPassword: String, listener: ValueListener) =
        call(context, "changePassword",
            JSONObject().put("email", email).put("old_password", oldPassword).put("new_password", newPassword),
            ForwardJsonCallback8(listener))

    /** The newest app version: content {version "a.b.c@x", content, is_toast, is_force} is passed on. */
    fun checkUpdate(context: Context, listener: ValueListener) =
        call(context, "checkUpdate", JSONObject(), ContentCallback(listener))

    /** Ends the session; the listener is told 0 once the server answered. */
    fun logout(context: Context, listener: ValueListener) =
        call(context, "logout", JSONObject(), NullResultCallback1(listener))

    /** orders: a JSON array of {order, deviceId}. */
    fun updateDeviceOrder(context: Context, orders: String, listener: ValueListener) =
        call(context, "updateDeviceOrder", JSONObject().put("orders", JSONArray(orders)), NullResultCallback2(listener))

    /** The app config (content: its "ad" settings); a failure is not reported. */
    fun getAppConfig(context: Context, listener: ValueListener) =
        call(context, "getAppConfig", JSONObject(), ContentJsonCallback1(listener))

    /** Support chat before login: this install's messages after lastId, as the content array. */
    fun loadHistory(context: Context, lastId: String, listener: ValueListener) =
        call(context, "loadHistory", JSONObject().put("last_id", lastId.toLong()), ForwardingCallbackX(listener))

    /** Support chat before login: sends a message; content is the message as stored. */
    fun postMessage(context: Context, text: String, listener: ValueListener) =
        call(context, "postMessage", JSONObject().put("txt", text), ForwardingCallbackY0(listener))

    /** Support chat before login: ids is {"msg_id":[...]} of the staff messages shown. */
    fun markRead(context: Context, ids: String, listener: ValueListener) =
        call(context, "markRead", JSONObject(ids), ForwardingCallbackZ(listener))

    /** STS credentials for the bucket: content {AccessKeyId, AccessKeySecret, SecurityToken, Expiration}. */
    fun fetchOssCredentials(context: Context, bucket: String?, endpoint: String?, ossFromId: String, listener: ValueListener) =
        call(context, "fetchOssCredentials",
            JSONObject().put("bucket", bucket).put("endpoint", endpoint).put("oss_from_id", ossFromId),
            ForwardingCallbackX0(listener))

    // ---- cloud storage: plans, a device's service, purchase reports (CloudServer's Billing answers) ----

    /** The plans for the device: the whole reply, {curr_service, content [plan]}. */
    fun getEKENCloudServicetList(context: Context, sn: String, listener: ValueListener) =
        call(context, "getEKENCloudServicetList", JSONObject().put("sn", sn), ForwardJsonCallback20(listener))

    /** The plans that match the support chat's offer (its service and history days): the content array. */
    fun getEKENCloudServicetListWithCond(context: Context, sn: String, cloudStorage: CloudStorage, listener: ValueListener) =
        call(context, "getEKENCloudServicetListWithCond",
            JSONObject().put("sn", sn).put("service_days", cloudStorage.serviceDay).put("cycle_days", cloudStorage.cycleDays),
            ContentArrayCallback1(listener))

    /** The plans offered on the history screens: the whole reply, {curr_service, content {cloud_storage, popup_config}}. */
    fun getEKENCloudServiceListFromHistory(context: Context, sn: String, listener: ValueListener) =
        call(context, "getEKENCloudServiceListFromHistory", JSONObject().put("sn", sn), ForwardJsonCallback21(listener))

    /** The plans around the offer shown with the device: the whole reply, {curr_service, content [plan]}. */
    fun getCloudSubSale(context: Context, sn: String, cloudProductId: String, cycleDays: Int, event: Int, listener: ValueListener) =
        call(context, "getCloudSubSale",
            JSONObject().put("sn", sn).put("cloud_product_id", cloudProductId).put("cycle_days", cycleDays).put("event", event),
            ForwardJsonCallback22(listener))

    /** The in-app (consumable) plans: content {curr_service, purchase [plan]}. */
    fun getCloudProductList(context: Context, sn: String, listener: ValueListener) =
        call(context, "getCloudProductList", JSONObject().put("sn", sn), ContentJsonCallback6(listener))

    /** The subscriptions in the older list shape: the content array. */
    fun getCloudSubProductList(context: Context, sn: String, listener: ValueListener) =
        call(context, "getCloudSubProductList", JSONObject().put("sn", sn), ContentArrayCallback2(listener))

    /** The device's current service and its queue: the content object. */
    fun queryServiceInfo(context: Context, sn: String, listener: ValueListener) =
        call(context, "queryServiceInfo", JSONObject().put("sn", sn), ContentJsonCallback7(listener))

    /** Reports a consumable purchase Google Play made: the whole reply; resultCode 0 once the server confirmed it. */
    fun reportPayResultTo(context: Context, sn: String, orderId: String, purchaseToken: String, packageName: String,
                          sku: String, listener: ValueListener) =
        call(context, "reportPayResultTo", order(sn, orderId, purchaseToken, packageName, sku), ForwardJsonCallback23(listener))

    /** Reports a subscription Google Play made (source: the screen it was bought from): the whole reply, as above. */
    fun reportPaySubResultTo(context: Context, sn: String, orderId: String, purchaseToken: String, packageName: String,
                             sku: String, source: Int, listener: ValueListener) =
        call(context, "reportPaySubResultTo", order(sn, orderId, purchaseToken, packageName, sku).put("source", source),
            ForwardJsonCallback24(listener))

    /** Reports again a subscription found in Google Play's history: the whole reply. */
    fun reportPaySubResultToLog(context: Context, sn: String, purchaseToken: String, sku: String, listener: ValueListener) =
        call(context, "reportPaySubResultToLog",
            JSONObject().put("sn", sn).put("purchase_token", purchaseToken).put("sku", sku), ForwardJsonCallback25(listener))

    /** The device's confirmed orders of this subscription: the whole reply, {content [order]}. */
    fun checkPaySubResult(context: Context, sn: String, sku: String, listener: ValueListener) =
        call(context, "checkPaySubResult", JSONObject().put("sn", sn).put("sku", sku), ForwardJsonCallback26(listener))

    private fun order(sn: String, orderId: String, purchaseToken: String, packageName: String, sku: String) =
        JSONObject().put("sn", sn).put("order_id", orderId).put("purchase_token", purchaseToken)
            .put("package_name", packageName).put("sku", sku)

    private fun call(context: Context, name: String, args: JSONObject, callback: JsonListener) {
        args.put("app_id", DoorbellApplication.appId)
        val session = PrefsUtil.getString(context, "session_id", "")
        if (!session.isNullOrEmpty()) args.put("session_id", session)
        val request = Request.Builder()
            .url("http://${ServerConfig.address}:${ServerConfig.port}/api/$name")
            .post(args.toString().toRequestBody(JSON))
            .build()
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback.finish() }
            }

            override fun onResponse(call: Call, response: Response) {
                val json = try {
                    response.use { JSONObject(it.body!!.string()) }
                } catch (e: Exception) {
                    null
                }
                main.post {
                    if (json == null) {
                        callback.finish()
                    } else {
                        try {
                            callback.onJson(json)
                        } catch (e: JSONException) {
                            callback.finish()
                        }
                    }
                }
            }
        })
    }

    /** The holder form of access: ApiClient.holder.get(), ApiClient.ApiClientHolder.getInstance(), ... */
    object ApiClientHolder {
        @JvmStatic
        fun get() = instance

        @JvmStatic
        fun getInstance() = instance
    }

    /** The one client, under each name its callers use. */
    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        @JvmField
        val instance = ApiClient()

        @JvmField
        val holder = ApiClientHolder

        fun getInstance() = instance

        fun get() = instance
    }
}
