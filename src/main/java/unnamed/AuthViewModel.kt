/*
 * Exposes three read-only LiveData streams fed by two platform calls, each run through
 * SchedulerProvider.io and disposed with the view model via AutoDispose. App info goes to its own
 * stream. Authorisation answers, success or not, go to the result stream. Only the missing-service
 * case and app-info failures reach the error stream.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import com.quaralia.workplatform.data.restapi.domain.WplAuthAppInfoBean
import com.quaralia.workplatform.features.auth.bean.WplAuthResultBean
import com.uber.autodispose.AutoDispose

/**
 * Authorisation of another app (its app key) to use the signed-in account: the app's name and
 * logo from the platform, then the user's authorisation code for it (code 1 with authCode).
 */
class AuthViewModel : BaseViewModel() {
    private val appInfo = MutableLiveData<WplAuthAppInfoBean>()
    private val authResult = MutableLiveData<WplAuthResultBean>()
    private val error = MutableLiveData<Exception>()

    fun appInfoLiveData(): LiveData<WplAuthAppInfoBean> = appInfo
    fun authResultLiveData(): LiveData<WplAuthResultBean> = authResult
    fun errorLiveData(): LiveData<Exception> = error

    fun loadAppInfo(appKey: String) {
        // Without a service the error is set synchronously and no request is made.
        val call = AppApi.getAppInfo(appKey) ?: return error.setValue(IllegalStateException("no platform address"))
        call.compose(SchedulerProvider.io<BaseData<JsonObject>>()).`as`(AutoDispose.autoDisposable(this))
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(data: JsonObject?) {
                    // Keys are tried in order and JSON null is skipped:
                    // {"appname":null,"applicationname":"Mail"} gives Mail.
                    fun field(vararg keys: String) = keys.firstNotNullOfOrNull { k -> data?.get(k)?.takeIf { !it.isJsonNull }?.asString }
                    appInfo.value = WplAuthAppInfoBean(field("appname", "applicationname"), field("logourl", "icon"))
                }

                // A null message becomes empty, so ResponseException always gets text.
                override fun onFailure(code: Int, message: String?, data: JsonObject?) = error.setValue(ResponseException(code, message.orEmpty(), data))
            })
    }

    fun authorize(appKey: String) {
        // True marks this request as the user's consent, unlike AuthManager's plain lookup.
        val call = AuthCodeService.requestUserAuthCode(appKey, true) ?: return error.setValue(IllegalStateException("no platform address"))
        call.compose(SchedulerProvider.io<BaseData<Map<String, Any>>>()).`as`(AutoDispose.autoDisposable(this))
            .subscribe(object : ApiObserver<Map<String, Any>>() {
                override fun onSuccess(data: Map<String, Any>?) {
                    authResult.value = WplAuthResultBean(1, null, data?.get("authcode")?.toString())
                }

                override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                    // Refusals and server errors arrive here as codes, so the page reads every
                    // answer from one stream.
                    authResult.value = WplAuthResultBean(code, message)
                }
            })
    }
}
