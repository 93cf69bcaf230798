/*
 * Logs a user in by one of two paths. For SSO, a plugin route first encrypts the password, and the
 * result goes to BusinessApi.login. Otherwise the password goes straight to BusinessApi.register.
 * Either request runs on the IO scheduler, is tied to this view model's lifecycle through
 * AutoDispose, and reports to the caller's observer.
 */
package unnamed

import android.text.TextUtils
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.JsonObject
import com.uber.autodispose.AutoDispose

class LoginManager : BaseViewModel() {

    fun login(loginid: String, password: String, isSSOLogin: Boolean, observer: ApiObserver<JsonObject>) {
        if (isSSOLogin) {
            val map = hashMapOf<String, String>().apply {
                this["method"] = "encryptSM2"
                this["plaintext"] = password
                // The public key is sent only when a non-empty one is stored; otherwise the map
                // holds just the method and the plaintext.
                val pubk: String? = PrefsStore.getString("sm2-public-key")
                if (!TextUtils.isEmpty(pubk)) {
                    this["pubk"] = pubk!!
                }
            }
            PluginRouter.getInstance()
                .invokeByPath(
                    AppContext.getContext(), "sm.provider.operation",
                    map, object : ResponseCallback<JsonObject?> {
                        override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                            observer.onFailure(0, "密码加密失败", null)
                        }

                        override fun onResponse(result: JsonObject?) {
                            // If BusinessApi returns no Observable, the safe-call chain yields
                            // null and the observer gets a failure rather than no callback. A
                            // missing result field sends an empty string as the password.
                            if (BusinessApi.login(
                                    loginid,
                                    result?.get("result")?.asString ?: ""
                                )?.compose(SchedulerProvider.io())?.`as`(
                                    AutoDispose.autoDisposable(this@LoginManager)
                                )?.subscribe(observer) == null
                            ) {
                                observer.onFailure(0, "登录失败", null)
                            }
                        }
                    })
        } else {
            if (BusinessApi.register(loginid, password)?.compose(SchedulerProvider.io())
                    ?.`as`(
                        AutoDispose.autoDisposable(this@LoginManager)
                    )?.subscribe(observer) == null
            ) {
                observer.onFailure(0, "登录失败", null)
            }
        }
    }

}
