/*
 * Exposes login-page checks to H5: token login to choose a login mode, a login-state query and
 * token saving. Results are wrapped with MessageFactory success or error responses, or passed
 * through the callback classes in this package.
 */
package com.quaralia.workplatform.api

import com.quaralia.app.R
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import unnamed.AppContextProvider
import androidx.annotation.Keep
import unnamed.ApiAccess as JsApi
import androidx.lifecycle.LifecycleOwner as LifecycleHost
import unnamed.MessageFactory
import unnamed.ServiceLocator
import unnamed.WplAuthManager

/**
 * ECLoginApi 是 H5 与业务插件中关于登录页面 js 的交互api
 */
@Keep
class ECLoginApi : JsApi {

	/**
	 * 根据后端返回设置登录方式
	 */
	fun dealLoginResult(lifecycleOwner: LifecycleHost, message: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
		// Missing "token" gives null; a non-object value makes asJsonObject throw.
		val token: String? = message?.get("token")?.asJsonObject?.toString()
		WplAuthManager.loginWithToken(token, LoginModeCallback(lifecycleOwner, callback))
	}

	/**
	 * 判断用户是否已登录
	 */
	fun isLogin(message: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
		(callback ?: return).invoke(MessageFactory.successResponse(JsonObject().apply {
			// Runs only when a callback exists, because a null callback returns before this. Login
			// status maps to 1 or 0.
			val loginStatus = ServiceLocator.get(ICommonInfoProvider::class.java).isLogin()
			addProperty("isLogin", if (loginStatus) 1 else 0)
		}))
	}


	/**
	 * 传递token
	 */
	fun saveToken(lifecycleOwner: LifecycleHost, message: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
		val token: String? = message?.get("token")?.asJsonObject?.toString()
		// Only a missing token is rejected here, because a present object serializes to at least
		// "{}". The error carries the localized parameter-error text.
		if (token.isNullOrEmpty()) {
			val str = AppContextProvider.getApplication().getString(R.string.params_error)
			(callback ?: return).invoke(MessageFactory.errorResponse(str))
			return
		}
		WplAuthManager.saveSmsLoginToken(token, SetLoginCallback(callback))
	}
}
