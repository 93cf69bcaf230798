/*
 * Intercepts the auth.getUserInfo and auth.getUserAuthCode bridge calls that provideAuthorityBeans
 * declares. Ordinary applets are granted at once. Applets flagged isisv need a logged-in user and
 * an appkey, and then request an auth code asynchronously; AuthCodeCallback, and if needed
 * AuthResultCallback, finish the flow. Returning true tells the caller this class has handled the
 * call, whether it granted or refused.
 */
package com.quaralia.workplatform.service.impl

import com.quaralia.app.R
import com.quaralia.ec.core.bridge.domain.ECAuthorityActiveBean
import com.quaralia.ec.core.bridge.domain.ECAuthorityStrategyBean
import com.quaralia.ec.serviceprovider.IECAuthorityServiceProvider
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.platform.service.providers.ICommonInfoProvider
import unnamed.AppContextProvider
import unnamed.AuthRequester
import unnamed.ServiceLocator
import unnamed.SchedulerProvider
import androidx.lifecycle.LifecycleOwner

open class WplAuthorityServiceImpl : IECAuthorityServiceProvider {

    private val commonInfoProvider = ServiceLocator.getOrNull(ICommonInfoProvider::class.java)


    override fun interceptCustomAuthorityActive(
        lifecycleOwner: LifecycleOwner, activeBean: ECAuthorityActiveBean
    ): Boolean {
        // The isisv flag is read from the applet detail of a web fragment or a Weex card; any
        // other owner, or a missing detail, counts as not isisv.
        val isRedirect = when (lifecycleOwner) {
            is ECWebFragment -> {
                lifecycleOwner.viewModel.appletDetailLiveData.value?.isisv == "1"
            }
            is ECWeexCardView -> {
                lifecycleOwner.appletCardDetailLiveData.value?.isisv == "1"
            }
            else -> { //其他使用默认的权限处理
                false
            }
        }
        var result = false
        // Only these two auth methods are handled; every other call returns false and is left to
        // default handling.
        if ((activeBean.apiName == "auth" && activeBean.methodName == "getUserInfo") || (activeBean.apiName == "auth" && activeBean.methodName == "getUserAuthCode")) {
            result = true
            if (isRedirect) { //isisv应用
                // A missing appkey becomes an empty string, which leads to the parameter-error
                // refusal below.
                val appKey = activeBean.params?.get("appkey")?.asString ?: ""
                // A missing or empty "scopes" value defaults to "userinfo".
                val scope = activeBean.params?.get("scopes")?.asString.run {
                    if (this.isNullOrEmpty()) {
                        "userinfo"
                    } else {
                        this
                    }
                }
                if (commonInfoProvider?.isLogin == true && appKey.isNotEmpty()) {
                    // Dashes in the scope are turned into semicolons for the request, for example
                    // "a-b" becomes "a;b"; the retry in AuthCodeCallback receives the unconverted
                    // scope.
                    val observable = AuthRequester.requestAuthCode(appKey, scope.replace("-", ";"))
                    // isErr is true when requestAuthCode returns no observable, and the request is
                    // then refused with the generic auth error.
                    val isErr = observable?.compose(SchedulerProvider.io())
                        ?.subscribe(AuthCodeCallback(lifecycleOwner, appKey, scope, activeBean)) == null
                    if (isErr) {
                        activeBean.onRefusedCallback(AppContextProvider.application.getString(R.string.wpl_warn_auth_error))
                    }
                } else {
                    // Not being logged in takes priority in the message; a logged-in user with an
                    // empty appkey gets the parameter error.
                    activeBean.onRefusedCallback(
                        if (commonInfoProvider?.isLogin != true) {
                            AppContextProvider.application.getString(R.string.wpl_warn_user_unlogin)
                        } else {
                            AppContextProvider.application.getString(R.string.ec_error_param)
                        }
                    )
                }
            } else {
                // Applets without the isisv flag are granted without any network call.
                activeBean.onGrantedCallback()
            }
        }
        return result
    }

    override fun provideAuthorityBeans(): Set<ECAuthorityStrategyBean> {
        // These two strategy beans name the same api and method pairs that
        // interceptCustomAuthorityActive handles.
        return setOf(
            ECAuthorityStrategyBean("auth", "getUserInfo", "",""),
            ECAuthorityStrategyBean("auth", "getUserAuthCode", "","")
        )
    }
}
