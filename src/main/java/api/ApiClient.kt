package api

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.base.PrefsUtil
import app.config.ServerConfig
import com.dravivia.doorbell.DoorbellApplication
import com.dravivia.doorbell.bean.Device
import com.dravivia.onlinehelp.net.AllDevicesFromServerCallBack
import com.dravivia.onlinehelp.net.OverseaPackWithQrcodeCallBack
import com.dravivia.onlinehelp.net.PublishMessageCallBack
import com.dravivia.onlinehelp.net.QrKeyDeviceRegisterCallBack
import com.dravivia.onlinehelp.net.QueryChatForQuestionCallBack
import com.dravivia.onlinehelp.net.QuestionIdsCallBack
import com.dravivia.onlinehelp.net.ReadMessageCallBack
import com.dravivia.onlinehelp.net.RequestCallBack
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

    /** The account's devices, owned and shared: content.list of device objects (Device.fromJson reads one). */
    fun getDevicesAndCheckSession(context: Context, listener: ValueListener) =
        call(context, "getDevicesAndCheckSession", JSONObject(), ForwardJsonCallback9(listener))

    /** Renames the device with this id (the owner's call). */
    fun updateDeviceName(context: Context, name: String, id: Int, listener: ValueListener) =
        call(context, "updateDeviceName", JSONObject().put("name", name).put("id", id), ForwardJsonCallback10(listener))

    fun updateDeviceTimezone(context: Context, sn: String, timezone: String, listener: ValueListener) =
        call(context, "updateDeviceTimezone", JSONObject().put("sn", sn).put("timezone", timezone), ForwardJsonCallback11(listener))

    /** Records the ring volume the device took; nobody hears the answer. */
    fun updateRingVolume(context: Context, sn: String, volume: String) =
        call(context, "updateRingVolume", JSONObject().put("sn", sn).put("volume", volume), IgnoreResultCallback())

    /** The firmware that moves the device from SD-card to cloud storage: content {mcu_ver, firmware_ver, download_url}. */
    fun getStorageUpgradeVersion(context: Context, sn: String, listener: ValueListener) =
        call(context, "getStorageUpgradeVersion", JSONObject().put("sn", sn), ForwardJsonCallback12(listener))

    /** Shares the device with the account of that email: 10024 no such account, 10031 the user's own. */
    fun shareDeviceByEmail(context: Context, sn: String, email: String, listener: ValueListener) =
        call(context, "shareDeviceByEmail", JSONObject().put("sn", sn).put("email", email), ForwardJsonCallback13(listener))

    /** A key that shares the device with whoever scans it: content.qrKey. */
    fun fetchQrCode(context: Context, sn: String, listener: ValueListener) =
        call(context, "fetchQrCode", JSONObject().put("sn", sn), ForwardJsonCallback14(listener))

    /** The device's upgrade as the server knows it: content {state, plus firmware_ver and mcu_ver while one is under way}. */
    fun queryUpgradeInfo(context: Context, sn: String, listener: ValueListener) =
        call(context, "queryUpgradeInfo", JSONObject().put("sn", sn), ForwardJsonCallback15(listener))

    /** Tells the server the device's upgrade state (1 upgrading, 0 none). */
    fun reportUpgradeState(context: Context, device: Device, state: Int, listener: ValueListener) =
        call(context, "reportUpgradeState", JSONObject().put("sn", device.sn).put("state", state), ForwardJsonCallback16(listener))

    // ---- device settings, sharing, transfer and deletion (DeviceSettingActivity and its pages,
    // DeviceSettingInfoActivity, the share screens, DeleteDeviceActivity). Calls whose callers look only at the
    // code pass the server's resultCode as it (ResultCodeCallback). ----

    /** The accounts the device is shared with: the content array of {email, day, uid}. */
    fun getShareList(sn: String, context: Context, listener: ValueListener) =
        call(context, "getShareList", JSONObject().put("sn", sn), ContentArrayCallback1(listener))

    /** Ends the device's shares with these accounts (emails joined by commas); the owner's call. */
    fun unshareDevice(context: Context, emails: String, sn: String, listener: ValueListener) =
        call(context, "unshareDevice", JSONObject().put("sn", sn).put("emails", emails), ResultCodeCallback(listener))

    /** Gives the device to the account of that email: 10024 no such account, 10031 the user's own. */
    fun transferDevice(context: Context, sn: String, email: String, listener: ValueListener) =
        call(context, "transferDevice", JSONObject().put("sn", sn).put("email", email), ResultCodeCallback(listener))

    /** The device's properties as the server keeps them: content {properties {PIR, ring_volume, nn_sens, ...}}. */
    fun getDeviceProperties(context: Context, sn: String, listener: ValueListener) =
        call(context, "getDeviceProperties", JSONObject().put("sn", sn), ContentJsonCallback2(listener))

    /** Keeps on the server the properties the device took (setProperties, then its save-property request). */
    fun saveProperties(context: Context, sn: String, properties: JSONObject, listener: ValueListener) =
        call(context, "saveProperties", JSONObject().put("sn", sn).put("properties", properties), ResultCodeCallback(listener))

    /** Which alerts of the device this account gets (1 ring, 2 motion, 3 both, 0 none). */
    fun setDeviceNotification(context: Context, sn: String, notification: Int, listener: ValueListener) =
        call(context, "setDeviceNotification", JSONObject().put("sn", sn).put("notification", notification),
            ResultCodeCallback(listener))

    /** A shared user leaves the device: it goes from this account's list. */
    fun ignoreDevice(context: Context, device: Device, listener: ValueListener) =
        call(context, "ignoreDevice", JSONObject().put("sn", device.sn), ResultCodeCallback(listener))

    /**
     * The owner deletes the device from the account, with the user's feedback text, the reasons ticked
     * (options, e.g. "1,2") and whether to delete its cloud files (retain 1) or keep them (0).
     */
    fun deleteDevice(context: Context, device: Device, feedback: String, retain: Int, options: String, listener: ValueListener) =
        call(context, "deleteDevice",
            JSONObject().put("sn", device.sn).put("feedback", feedback).put("retain", retain).put("options", options),
            ResultCodeCallback(listener))

    // Account deletion (UserAccountLogoutActivity).
    /** Deletes the logged-in account, giving the user's reason; its session ends with it. */
    fun deleteAccount(context: Context, reason: String, listener: ValueListener) =
        call(context, "deleteAccount", JSONObject().put("reason", reason), ForwardJsonCallback26(listener))

    // The main screen (device list, me tab, adding a device): the listener gets the whole reply.
    /** The models one can add, in groups: the content array of {name, selected_img, default_img, child_note [...]}. */
    fun getAllDevicesFromServer(context: Context, callback: RequestCallBack) =
        call(context, "getAllDevicesFromServer", JSONObject(), AllDevicesFromServerCallBack(callback))

    /** Adds the device shared by the QR code with this key to the account: 10031 the user owns it. */
    fun addDeviceFromScanQRCode(context: Context, qrKey: String, callback: RequestCallBack) =
        call(context, "addDeviceFromScanQRCode", JSONObject().put("qrkey", qrKey), QrKeyDeviceRegisterCallBack(callback))

    /** Records the device's light switched on (1) or off (0). */
    fun updateDeviceLED(context: Context, sn: String, led: Int, listener: ValueListener) =
        call(context, "updateDeviceLED", JSONObject().put("sn", sn).put("led", led), ForwardingCallbackY1(listener))

    /** Records for how long, in seconds, the device's light stays on (0: off). */
    fun setDeviceLEDTime(context: Context, sn: String, seconds: Int, listener: ValueListener) =
        call(context, "setDeviceLEDTime", JSONObject().put("sn", sn).put("seconds", seconds), ForwardingCallbackY2(listener))

    /** The account's doorbells stay silent for this many minutes (0 ends it). */
    fun setDoNotDisturb(context: Context, minutes: Int, listener: ValueListener) =
        call(context, "setDoNotDisturb", JSONObject().put("minutes", minutes), ForwardingCallbackZ0(listener))

    /** As setDoNotDisturb, for a time the user picked. */
    fun setCustomDoNotDisturb(context: Context, minutes: Int, listener: ValueListener) =
        call(context, "setCustomDoNotDisturb", JSONObject().put("minutes", minutes), ForwardingCallbackZ1(listener))

    /** content.mute_time_diff: the seconds of do-not-disturb left, 0 when not muted. */
    fun getMuteState(context: Context, listener: ValueListener) =
        call(context, "getMuteState", JSONObject(), ForwardingCallbackZ2(listener))

    /** The package a scanned package code names: the content array of {product_name, packno, send_qty, ...}. */
    fun queryPackageInfo(context: Context, data: String, callback: RequestCallBack) =
        call(context, "queryPackageInfo", JSONObject().put("data", data), OverseaPackWithQrcodeCallBack(callback))

    // The cloud event history (the history screens and the two-camera clip player). day "yyyyMMdd",
    // month "yyyyMM", sns comma-joined serial numbers.
    /**
     * A page (from 1, 30 a page) of one day's events of the devices, newest first: content {item_count, item_date,
     * items[{deviceSn, deviceName, fileName, length, type, duration, pk, bucket, endpoint, accept, expire, is_vip,
     * ossFromId, mark[]}]}. type 0 all, 1 phone calls, 2 motion, 3 doorbell presses.
     */
    fun requestHistoricalVideos(context: Context, day: String, sns: String, page: Int, type: Int, listener: ValueListener) =
        call(context, "requestHistoricalVideos",
            JSONObject().put("date", day).put("sns", sns).put("page", page).put("type", type), ForwardJsonCallback18(listener))

    /** Deletes the events with these file names (comma-joined), their clips and covers. */
    fun deleteEvents(context: Context, fileNames: String, listener: ValueListener) =
        call(context, "requestStatus", JSONObject().put("file_names", fileNames), ForwardJsonCallback18(listener))

    /** The device's latest event: content {deviceSn, fileName}. */
    fun queryVideos(context: Context, sn: String, listener: ValueListener) =
        call(context, "queryVideos", JSONObject().put("sn", sn), ForwardJsonCallback18(listener))

    /** The month's days with events of the devices: content {normal[day], exp[day whose events all expired]}. */
    fun queryCalendarDays(context: Context, month: String, sns: String, listener: ValueListener) =
        call(context, "queryCalendarDays", JSONObject().put("month", month).put("sns", sns), ForwardJsonCallback18(listener))

    /** The month's days with events of the device and their counts: content [[day, count]]. */
    fun loadDayList(context: Context, month: String, sn: String, listener: ValueListener) =
        call(context, "loadDayList", JSONObject().put("month", month).put("sn", sn), ForwardJsonCallback18(listener))

    /** The last 7 days of the device, oldest first: content ["[day,count,expired]"] (expired 1: all expired). */
    fun queryWeekEvents(context: Context, sn: String, listener: ValueListener) =
        call(context, "queryWeekEvents", JSONObject().put("sn", sn), ForwardJsonCallback18(listener))

    /** The last 14 days of the device, as queryWeekEvents gives 7. */
    fun getDayEvents(context: Context, sn: String, listener: ValueListener) =
        call(context, "getDayEvents", JSONObject().put("sn", sn), ForwardJsonCallback18(listener))

    /** Tells the server the device's history was opened; nobody hears the answer. */
    fun queryCloudStatus(context: Context, sn: String) =
        call(context, "queryCloudStatus", JSONObject().put("sn", sn), IgnoreResultCallback())

    // ---- support chat and questions (onlinehelp): a question per device chat or posted question, and its talks.
    // The callers of the older names (onlinehelp.net.RequestManager, CloudRequestManager) hand a RequestCallBack,
    // and the reply goes through the onlinehelp.net adapter of that call. ----

    /** Posts a question {session_id, title, content, device_sn, os, type, app_version}: content.question_id. */
    fun createQuestion(context: Context, params: Map<String, String>, listener: ValueListener) =
        call(context, "createQuestion", JSONObject(params), ContentJsonCallback5(listener))

    /**
     * The chat of the device params.device_sn: the account's question for it, made on first use (same params as
     * createQuestion): content {question_id, dev_name, dev_firmware, oem}.
     */
    fun postCreateQuestion(context: Context, params: Map<String, String>, listener: ValueListener) =
        call(context, "postCreateQuestion", JSONObject(params), ContentJsonCallback6(listener))

    /**
     * The account's questions (support staff: everyone's), newest first, from row startId (counted from 1; 0 is the
     * first too), pageSize of them, of type (-1 any) with keyword in title or content ("nil" any): the content array.
     */
    fun getQuestions(context: Context, startId: Int, pageSize: Int, type: Int, keyword: String, callback: RequestCallBack) =
        call(context, "getQuestions",
            JSONObject().put("start_id", startId).put("page_size", pageSize).put("type", type).put("keyword", keyword),
            QuestionIdsCallBack(callback))

    /** The question's talks after latestId, oldest first: the content array of {id, question_id, from, role, ctime, service|develop|advertise {content {txt}}}. */
    fun getTalks(context: Context, questionId: Int, latestId: Int, callback: RequestCallBack) =
        call(context, "getTalks", JSONObject().put("question_id", questionId).put("latest_id", latestId),
            QueryChatForQuestionCallBack(callback))

    /** Adds a talk to the question on channel msgType (0 service, 1 develop, 2 promotions): content is the talk. */
    fun sendTalk(context: Context, questionId: Int, msgType: Int, text: String, callback: RequestCallBack) =
        call(context, "sendTalk", JSONObject().put("question_id", questionId).put("msg_type", msgType).put("txt", text),
            PublishMessageCallBack(callback))

    /** Marks the question's talks with these ids read. */
    fun markTalksRead(context: Context, questionId: Int, ids: List<Int>, callback: RequestCallBack) =
        call(context, "markTalksRead", JSONObject().put("question_id", questionId).put("ids", JSONArray(ids)),
            ReadMessageCallBack(callback))

    /** Removes the question's talks with these ids from the user's chat. */
    fun deleteTalks(context: Context, questionId: Int, ids: List<Int>, callback: RequestCallBack) =
        call(context, "deleteTalks", JSONObject().put("question_id", questionId).put("ids", JSONArray(ids)),
            ForwardJsonCallback20(callback))

    /** Promotion messages for the account: status 0 takes them, 1 stops them. */
    fun updatePromotion(context: Context, status: Int, listener: ValueListener) =
        call(context, "updatePromotion", JSONObject().put("status", status), NullResultCallback1(listener))

    /** Redeems a 12-character code for the device: the whole reply (resultCode 0 done, 10203 unknown code, 10079 used). */
    fun redeemCode(context: Context, code: String, sn: String, listener: ValueListener) =
        call(context, "redeemCode", JSONObject().put("code", code).put("sn", sn), ForwardJsonCallback21(listener))

    /** What a redeem code is: the whole reply, content {product_name, title, export_status (2 redeemed), img1, img2}. */
    fun getConfigsByRedeem(context: Context, code: String, callback: RequestCallBack) =
        call(context, "getConfigsByRedeem", JSONObject().put("code", code), ForwardJsonCallback22(callback))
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
