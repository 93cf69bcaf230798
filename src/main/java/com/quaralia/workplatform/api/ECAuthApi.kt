/*
 * Serves auth bridge calls from web pages, each with a JSON parameter and a nullable native
 * callback that receives a JSON element or an error string. Login state and user data come from
 * ICommonInfoProvider, and ISV status comes from a hosting ECWebFragment's applet details. Auth
 * codes arrive asynchronously from AuthRequester through AuthCodeCallback, disposed with the
 * owner's lifecycle, while applyAuthResult completes a callback parked in AuthResultStore.
 */
package com.quaralia.workplatform.api

import androidx.lifecycle.LifecycleOwner
import com.quaralia.app.R
import com.quaralia.ec.business.businessapi.ECBusinessAuthApi
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import unnamed.AppContext
import unnamed.AuthRequester
import unnamed.AuthResultStore
import unnamed.ContextHelper
import androidx.annotation.Keep
import unnamed.PrefsStore
import unnamed.SchedulerProvider
import unnamed.ServerUrlConfig
import unnamed.ServiceLocator
import unnamed.WplRouter
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

@Keep
open class ECAuthApi : ECBusinessAuthApi() {
    /**
     * Resolved once per instance; when null, isLogin checks fail and the login-only methods answer
     * with the unlogin warning.
     */
    @JvmField
    val commonInfoProvider: ICommonInfoProvider? = ServiceLocator.get(ICommonInfoProvider::class.java)

    /** The app's ISV key pair, the one its EJS pages use (see the ejs AuthApi). */
    override val configuredSMKey: Pair<String, String>?
        get() = com.quaralia.ejs.api.AuthApi.getConfiguredSMKey()?.let { Pair(it.first, it.second) }


    /**
     * Completes a pending auth flow by passing the 'success' string, or '0' when absent, to the
     * callback stored in AuthResultStore.
     */
    fun applyAuthResult(
        lifecycleOwner: LifecycleOwner,
        param: JsonObject?,
        nativeCallback: ((JsonObject) -> Unit)?,
    ) {

        val success = param?.get("success")?.asString
        AuthResultStore.callback?.invoke(success ?: "0")
        // Cleared right after use so a later call finds nothing and the stored result is delivered
        // at most once.
        AuthResultStore.callback = null
        nativeCallback?.invokeWithJsonElement()

    }

    fun getAppInfo(param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        nativeCallback?.invokeWithJsonElement(
            JsonObject().apply {
                addProperty("name", AppContext.getApplication().getString(R.string.app_name))
                addProperty("iconurl", PrefsStore.getString("iconurl"))
            }
        )
    }

    override fun getUserAuthCode(lifecycleOwner: LifecycleOwner, param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        if (commonInfoProvider?.isLogin() == true) {
            // An existing 'code' object in the parameter is echoed back as is, with no request
            // made.
            val code = param?.get("code")?.asJsonObject
            if (code != null) {
                nativeCallback?.invokeWithJsonElement(code)
            } else {
                // Any owner other than an ECWebFragment leaves webView null, so isIsv is false and
                // there is no appId fallback.
                val webView =
                    if (lifecycleOwner is ECWebFragment) lifecycleOwner else null
                val isIsv = webView?.viewModel?.appletDetailLiveData?.value?.isisv == "1"
                var appkey = param?.get("appkey")?.asString
                val scopes = param?.get("scopes")?.asString

                // Non-ISV applets fall back to the hosting page's app key
                if (appkey.isNullOrEmpty() && !isIsv) appkey = webView?.appId ?: ""

                // Scopes default to 'userinfo' when empty; the Elvis branch reports the auth-error
                // text only when requestAuthCode returns null.
                AuthRequester.requestAuthCode(appkey, if (scopes.isNullOrEmpty()) "userinfo" else scopes)
                    ?.observeOn(SchedulerProvider.main())
                    ?.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                    ?.subscribe(AuthCodeCallback(nativeCallback))
                    ?: nativeCallback?.invokeWithJsonString(AppContext.getApplication().getString(R.string.wpl_warn_auth_error))
            }
        } else {
            nativeCallback?.invokeWithJsonString(AppContext.getApplication().getString(R.string.wpl_warn_user_unlogin))
        }
    }

    /**
     * ISV applets receive only display name and head URL, while other callers receive every field
     * of the provider's user info; either way the object is sent as a JSON string under
     * 'userInfo'.
     */
    override fun getUserInfo(lifecycleOwner: LifecycleOwner, param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        val webView = if (lifecycleOwner is ECWebFragment) lifecycleOwner else null
        val isIsv = webView?.viewModel?.appletDetailLiveData?.value?.isisv == "1"
        if (commonInfoProvider?.isLogin() == true) {
            val userInfoJsonObject = commonInfoProvider.getUserInfo()
            if (isIsv) {
                val userInfo = JsonObject().apply {
                    addProperty("displayname", userInfoJsonObject.optString("displayname"))
                    addProperty("photourl", commonInfoProvider.getMyHeadUrl())
                }
                nativeCallback?.invokeWithJsonElement(
                    JsonObject().apply {
                        addProperty("userInfo", userInfo.toString())
                    }
                )
            } else {
                val userInfo = JsonObject()
                // Values are stored through toString, so numbers and objects arrive as text, while
                // photourl is replaced by getMyHeadUrl.
                userInfoJsonObject.keys()?.forEach {
                    try {
                        // For photoexist, only a value equal to Boolean true gives 1; a string
                        // 'true' or a number gives 0.
                        when (it) {
                            "photoexist" -> userInfo.addProperty(
                                it,
                                if (userInfoJsonObject.get(it) == true) 1 else 0
                            )

                            "photourl" -> userInfo.addProperty(it, commonInfoProvider.getMyHeadUrl())
                            else -> userInfo.addProperty(it, userInfoJsonObject[it]?.toString())
                        }
                    } catch (e: Exception) {
                        // A failure on one key only skips that key; the remaining keys are still
                        // copied.
                        e.printStackTrace()
                    }
                }

                nativeCallback?.invokeWithJsonElement(
                    JsonObject().apply {
                        addProperty("userInfo", userInfo.toString())
                    }
                )
            }
        } else {
            nativeCallback?.invokeWithJsonString(AppContext.getApplication().getString(R.string.wpl_warn_user_unlogin))
        }
    }

    fun jumpAuthentication(lifecycleOwner: LifecycleOwner, param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        // Swaps the '/rest/mobile/' segment of the platform REST URL for the certification page
        // path, then adds appguid, empty without a provider, and languagetype; the callback is
        // answered at once.
        WplRouter.openPage(lifecycleOwner, ServerUrlConfig.getPlatformRestUrl().replace("/rest/mobile/", "/frame/pages/agreement/certification.html") + "?appguid=" + commonInfoProvider?.appKey.orEmpty() + "&languagetype=" + ContextHelper.getLanguageType())
        nativeCallback?.invokeWithJsonElement()
    }

}
