/*
 * Turns the auth-code observable into a callback. The request runs through SchedulerProvider.io,
 * and success or failure is mapped onto a WplAuthResultBean; code 400 also raises the consent
 * screen.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import com.quaralia.workplatform.features.auth.bean.WplAuthResultBean
import com.quaralia.workplatform.features.auth.view.AuthActivity

/**
 * Signs an app (its app key) in with the current account: the platform's authorisation code of the
 * user for it (code 1 with authCode, else the platform's code and message). When the user has not
 * authorised the app yet (400) the authorisation screen is opened on [context].
 */
object AuthManager {
    @JvmStatic
    fun login(context: Context?, appKey: String, callback: (WplAuthResultBean) -> Unit) {
        val call = AuthCodeService.requestUserAuthCode(appKey)
            ?: return callback(WplAuthResultBean(0, "no platform address"))
        call.compose(SchedulerProvider.io<BaseData<Map<String, Any>>>())
            .subscribe(object : ApiObserver<Map<String, Any>>() {
                override fun onSuccess(data: Map<String, Any>?) {
                    callback(WplAuthResultBean(1, null, data?.get("authcode")?.toString()))
                }

                override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                    // The screen starts in a new task because the context need not be an activity;
                    // the callback still receives 400, and a null context only skips the screen.
                    if (code == 400 && context != null) {
                        context.startActivity(Intent(context, AuthActivity::class.java).putExtra("appkey", appKey)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    callback(WplAuthResultBean(code, message))
                }
            })
    }
}
