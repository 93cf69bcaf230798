/*
 * Supplies networking pieces for the HTTP client. createInterceptors returns one OkHttp
 * interceptor that adds auth and client headers, encrypts the form field named params, and remaps
 * configured status codes to 403. handleException turns any throwable from a request into an
 * ApiException with a numeric code and a user-facing message. The interceptor uses the security
 * settings and auth flag given at creation, plus values read from PrefsStore and AppConfig on each
 * request.
 */
package com.quaralia.platform.business

import android.net.ParseException
import android.text.TextUtils

import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.INetworkProvider
import com.quaralia.platform.service.providers.ISecurityProvider
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializer

import java.io.IOException
import java.io.NotSerializableException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.X509TrustManager

import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException

import unnamed.ApiException
import unnamed.AppConfig
import unnamed.NetworkClientHolder
import unnamed.PrefsStore
import unnamed.RequestParams
import unnamed.ServiceLocator
import unnamed.TextHolder
import okhttp3.Response
import retrofit2.HttpException
import okhttp3.FormBody
import okhttp3.Interceptor

open class NetworkServiceImpl : INetworkProvider {

    companion object {
        /**
         * 接口拦截器
         */
        @Throws(IOException::class)
        private fun interceptRequest(
            needAuth: Boolean,
            param: SecurityParam?,
            chain: Interceptor.Chain
        ): Response {
            val originRequest = chain.request()
            val builder = originRequest.newBuilder()
            // Lowercasing makes the applogin and refreshtoken checks ignore case, so .../AppLogin
            // still matches; isAppParamsUrl also receives this lowercased string.
            val url = originRequest.url().toString().lowercase(Locale.ROOT)
            val authKey = AppConfig.getAuthorization()

            // Authorization is added only when needAuth is set, the URL is not a login or
            // token-refresh call, and AppConfig holds a non-empty key.
            if (needAuth) {
                if (!url.contains("applogin") && !url.contains("refreshtoken") && !TextUtils.isEmpty(
                        authKey
                    )
                ) {
                    builder.addHeader("Authorization", authKey)
                }
            }

            // These three headers go on every request, with their values rebuilt each time.
            builder.addHeader("clientid", PrefsStore.getString("oauth-client-id"))
            builder.addHeader("User-Token", RequestParams.buildRequestParams())
            builder.addHeader("MobileFrame-Info", RequestParams.buildHeaderJson())

            // Only form-encoded bodies are rebuilt; other bodies, or no body, are sent unchanged.
            val formBody = originRequest.body() as? FormBody

            if (formBody != null) {
                val formBodyBuilder = FormBody.Builder()
                val size = formBody!!.size()
                // Fields keep their order. A field named params gets its possibly encrypted value
                // through add, which encodes it; all other fields are copied already encoded via
                // addEncoded, so they are not encoded twice.
                for (i in 0 until size) {
                    if (TextUtils.equals(formBody!!.name(i), "params")) {
                        var params = formBody!!.value(i)

                        // 特定接口的参数使用固定的加密参数加密
                        if (NetworkClientHolder.isAppParamsUrl(url)) {
                            val providerService = ServiceLocator[ISecurityProvider::class.java]
                            params = providerService.encryptWithFlag(
                                formBody!!.value(i),
                                SecurityParam(2, arrayOf("")),
                                1
                            )
                        } else if (param != null && param.isSecurityEnable()) {
                            val providerService = ServiceLocator[ISecurityProvider::class.java]
                            params = providerService.encrypt(params, param)
                        }
                        formBodyBuilder.add("params", params)
                    } else {
                        formBodyBuilder.addEncoded(formBody!!.encodedName(i), formBody!!.encodedValue(i))
                    }
                }
                builder.method(originRequest.method(), formBodyBuilder.build())
            }

            val response = chain.proceed(builder.build())

            val code = response.code()

            // 配置的错误状态码统一转换为 403，如 ejs_error-status-code=403,500
            val error_codes = PrefsStore.getString("ejs_error-status-code")
            // This is a substring test on the raw setting. With 403,500, a 500 response is
            // returned as 403 and a 200 passes. Only the status code changes.
            if (!TextUtils.isEmpty(error_codes) && error_codes.contains(code.toString())) {
                val responseBuilder = response.newBuilder()
                responseBuilder.code(403)
                return responseBuilder.build()
            }

            return response
        }
    }

    override fun provideTrustManager(): X509TrustManager? {
        return null
    }

    override fun provideHostnameVerifier(): HostnameVerifier? {
        return null
    }

    override fun createInterceptors(
        securityParam: SecurityParam?,
        isAuth: Boolean
    ): MutableList<Interceptor> {
        // Each call builds a new one-item list whose interceptor captures the given securityParam
        // and isAuth.
        return mutableListOf(Interceptor { chain ->
            interceptRequest(
                isAuth,
                securityParam,
                chain
            )
        })
    }

    override fun handleException(e: Throwable): ApiException {
        // Branches are tried in order and the first matching type wins; an existing ApiException
        // is returned unchanged.
        val exception: ApiException = when (e) {
            is ApiException -> {
                e
            }
            is HttpException -> {
                // 服务端的错误信息，和http状态
                var message = e.message
                val response = e.response()
                var json: String? = null
                if (response != null) {
                    val responseBody = response.errorBody()
                    if (responseBody != null) {
                        // 从响应体body中获取服务器返回的错误提示信息
                        json = responseBody.string()
                    }
                }
                // When the error body is JSON with a text field, that text replaces the exception
                // message. Parse failures keep the original message. The HTTP status becomes the
                // code.
                if (json != null && json.isNotEmpty()) {
                    try {
                        val jsonObject: TextHolder = Gson().fromJson(json, TextHolder::class.java)
                        if (jsonObject.text != null) {
                            //json 对象中包含 text 字段，则直接取其中的提示信息
                            message = jsonObject.text
                        }
                    } catch (jsonEx: Exception) {
                        // 解析失败时保留原有的提示信息
                        jsonEx.printStackTrace()
                    }

                }
                //网络层抛出的HTTP状态码异常
                ApiException(e.code(), message, e.code())
            }
            is SocketTimeoutException -> {
                // Timeouts and connection failures all map to 4001, with a Chinese prompt to check
                // the network and retry.
                ApiException(4001, "网络连接超时，请检查您的网络状态，稍后重试！", e)
            }
            is ConnectException -> {
                ApiException(4001, "网络连接异常，请检查您的网络状态，稍后重试！", e)
            }
            is ConnectTimeoutException -> {
                ApiException(4001, "网络连接超时，请检查您的网络状态，稍后重试！", e)
            }
            is UnknownHostException -> {
                ApiException(4001, "网络连接异常，请检查您的网络状态，稍后重试！", e)
            }
            is NullPointerException -> {
                // Codes 4002 to 4006 separate null pointers, SSL handshake failures, cast errors,
                // parse errors and illegal state; anything else becomes 4000.
                ApiException(4002, "空指针异常", e)
            }
            is SSLHandshakeException -> {
                ApiException(4003, "证书验证失败", e)
            }
            is ClassCastException -> {
                ApiException(4004, "类型转换错误", e)
            }
            is JsonParseException, is JSONException, is JsonSerializer<*>, is NotSerializableException, is ParseException -> {
                ApiException(4005, "解析错误", e)
            }
            is IllegalStateException -> {
                ApiException(4006, e)
            }
            else -> {
                ApiException(4000, e)
            }
        }
        return exception
    }
}
