/*
 * Serves the personal security page by three routes: getBindInfo delegates to UserAccountService;
 * changePassword goes through send, which runs an AppApi call on SchedulerProvider's IO scheduler
 * and relays ApiObserver's success or failure to the callback; registerFace and uploadHead hand a
 * method map to a plugin through PluginRouter. User details come from the ICommonInfoProvider that
 * ServiceLocator returns.
 */
package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import io.reactivex.Observable

/** The calls of the personal security page: bindings, password, face and head photo of the user. */
class ApiClient {
    /**
     * A getter, so the provider is looked up again on every access rather than kept.
     */
    private val info get() = ServiceLocator.get(ICommonInfoProvider::class.java)

    /** The account's bindings (cellphonebinding, facebinding) as checkloginid reports them. */
    fun getBindInfo(loginId: String, callback: ResponseCallback<JsonObject?>) =
        UserAccountService(loginId).loadUserInfoById(callback as ResponseCallback<JsonObject>)

    fun changePassword(newPassword: String, callback: ResponseCallback<JsonObject?>) =
        send(AppApi.changePassword(newPassword), callback)

    /** Records the user's face through the arcface plugin. */
    fun registerFace(callback: ResponseCallback<JsonObject?>) {
        // Read at call time, so the face is registered under whoever the provider reports as the
        // user now.
        val user = info.getUserInfo()
        val params = hashMapOf("method" to "registerface", "uuid" to user.optString("loginid"),
            "name" to user.optString("displayname"), "version" to "8.2.0")
        PluginRouter.getInstance().invokeByPath(AppContext.get(), "arcface.provider.operation", params, callback)
    }

    /** Uploads the image file at [filePath] as the user's head photo (contact plugin). */
    fun uploadHead(filePath: String, callback: ResponseCallback<JsonObject?>) {
        val params = hashMapOf("method" to "updatePersonalPhoto", "picpath" to filePath,
            "piccontenttype" to filePath.substringAfterLast('.', "jpg"))
        PluginRouter.getInstance().invokeByPath(AppContext.get(), "contact.provider.serverOperation", params, callback)
    }

    private fun send(call: Observable<BaseData<JsonObject>>?, callback: ResponseCallback<JsonObject?>) {
        // A null call is reported as failure code -1 with the wpl_warn_input_param_error text, and
        // no request is made.
        if (call == null) return callback.onFailure(-1, AppContext.get().getString(com.quaralia.app.R.string.wpl_warn_input_param_error), null)
        // ApiObserver unwraps the BaseData envelope, so only a successful status reaches
        // onResponse; every other status or error arrives as onFailure with its code and message.
        call.compose(SchedulerProvider.io()).subscribe(object : ApiObserver<JsonObject>() {
            override fun onSuccess(data: JsonObject?) = callback.onResponse(data)
            override fun onFailure(code: Int, message: String?, data: JsonObject?) = callback.onFailure(code, message, data)
        })
    }
}
