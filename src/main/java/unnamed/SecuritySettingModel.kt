package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The platform's device codes: one is issued to the logged-in user and checked by the new device (checkdevicecode). */
class SecuritySettingModel : ISecuritySettingModel {
    interface Service {
        @FormUrlEncoded @POST("getdevicecode")
        fun getDeviceCode(@Field("params") params: String): Observable<BaseData<JsonObject>>
    }

    override fun requestDeviceCode(callback: ResponseCallback<JsonObject>) {
        val call = AppConfig.createService(AppApi.getPlatformUrl(), Service::class.java)
            ?.getDeviceCode(JsonObject().apply { addProperty("deviceid", DeviceUtil.getDeviceCode()) }.toString())
            ?: return callback.onFailure(-1, null, null)
        call.compose(SchedulerProvider.io<BaseData<JsonObject>>()).subscribe(object : ApiObserver<JsonObject>() {
            override fun onSuccess(data: JsonObject?) = callback.onResponse(data)
            override fun onFailure(code: Int, message: String?, data: JsonObject?) = callback.onFailure(code, message, data)
        })
    }
}
