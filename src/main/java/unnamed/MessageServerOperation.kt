/*
 * Turns a plugin call into a form POST to the message server and passes the answer back through
 * the callback. invoke takes the method name out of the params and puts the rest into a JSON body.
 * The companion's call then builds the request on the configured URL. A getLastMsg answer is also
 * stored through MessageLocalOperation.keep before the callback runs, so a local getLastMsg made
 * from that callback already sees it.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Server actions of the message plugin ("message.provider.serverOperation"), on the message REST
 * URL (app param message-rest-url): each method is POSTed to message/<method in lower case> with
 * the other params as the JSON "params" field, and the server's answer is the callback's answer.
 * Methods the app calls: getLastMsg (latest message of each type, kept as the local copy that
 * localOperation getLastMsg answers), getHistoryMsg {typeid, currentpageindex, pagesize},
 * getMsgList {currentpageindex, pagesize} (unread notices), setStatusByMessageguid {messageguid,
 * status}, ignoreMsgByTypeId {typeid}, deleteMsg {messageguid}, deleteMsgByTypeId {typeid},
 * setMsgTop {typeid, istop}, setMsgNoDisturb {typeid, isnodisturb}, getMsgTypeSetting {typeid},
 * getMsgTypeList, setMsgTypeEnable {typeid, isenable}, delayMsg {messageguid, delayminutes},
 * updateDeviceNum {devicenumber}, unRegisterMqttPush.
 */
open class MessageServerOperation : PluginMethod() {

    interface Service {
        @FormUrlEncoded
        @POST("message/{method}")
        fun call(@Path("method") method: String, @Field("params") params: String): Observable<BaseData<JsonObject>>
    }

    override fun invoke(context: Context?, params: Map<String, String?>?, callback: ResponseCallback<JsonObject>) {
        val method = params?.get("method")
        // A missing or empty method fails before any request is made.
        if (method.isNullOrEmpty()) return dataError(callback)
        val body = JsonObject()
        // Every other param goes into the body, and a null value becomes a JSON null.
        params.forEach { (k, v) -> if (k != "method") body.addProperty(k, v) }
        // Without the message URL, the call fails with code -1.
        val call = call(method, body) ?: return callback.onFailure(-1, "message: no message-rest-url", null)
        call.compose(SchedulerProvider.io()).subscribe(object : ApiObserver<JsonObject>() {
            override fun onSuccess(data: JsonObject?) {
                // A success without data answers an empty object.
                val answer = data ?: JsonObject()
                if (method.equals("getLastMsg", true)) MessageLocalOperation.keep(answer)
                callback.onResponse(answer)
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) = callback.onFailure(code, message, data)
        })
    }

    companion object {
        /** The request of [method] with [body] on the message server, null without its URL. */
        @JvmStatic
        fun call(method: String, body: JsonObject): Observable<BaseData<JsonObject>>? {
            val url = ServerUrlConfig.messageUrl
            if (url.isEmpty()) return null
            // The path is the method name in lower case, so getHistoryMsg posts to
            // message/gethistorymsg. The body is sent as the text of the params field.
            return AppConfig.createService(url, Service::class.java)?.call(method.lowercase(), body.toString())
        }
    }
}
