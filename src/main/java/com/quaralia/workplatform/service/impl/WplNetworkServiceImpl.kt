/*
 * Adds one OkHttp interceptor after the ones the parent network service builds. On each request it
 * may attach a language header. For auth-token calls it replaces the form field params with the
 * output of the registered ISecurityProvider's decrypt, using the SecurityParam passed in when the
 * interceptors were built.
 */
package com.quaralia.workplatform.service.impl

import android.text.TextUtils
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.business.NetworkServiceImpl
import com.quaralia.platform.service.providers.ISecurityProvider
import unnamed.ContextHelper
import okhttp3.FormBody
import okhttp3.Interceptor
import androidx.annotation.Keep
import okhttp3.Response
import unnamed.ServiceLocator
import unnamed.WplConfigReader

@Keep
class WplNetworkServiceImpl : NetworkServiceImpl() {
    override fun createInterceptors(
        securityParam: SecurityParam?,
        isSelf: Boolean
    ): MutableList<Interceptor> {
        val interceptors = mutableListOf<Interceptor>()
        interceptors.addAll(super.createInterceptors(securityParam, isSelf))
        // The lambda captures securityParam, so every request through this interceptor uses the
        // value given when the list was created.
        interceptors.add(Interceptor { chain -> encryptAuthParams(securityParam, chain) })
        return interceptors
    }

    companion object {

        // Adds the language header and rewrites the "params" form field of auth token requests
        fun encryptAuthParams(securityParam: SecurityParam?, chain: Interceptor.Chain): Response {
            val request = chain.request()
            val requestBuilder = request.newBuilder()

            if (WplConfigReader.isFlagOn("use_multilingual")) {
                // OkHttp's addHeader appends, so a request that already carries languagetype ends
                // up with two values.
                requestBuilder.addHeader("languagetype", ContextHelper.getLanguageType())
            }

            // Lowercasing makes the match case-insensitive, so a path such as /GetUserAuthToken is
            // also caught.
            val url = request.url().toString().lowercase()

            if (url.contains("getuserauthtoken")) {
                (request.body() as? FormBody)?.let {
                    val builder = FormBody.Builder()
                    // Only fields named params are copied into the new body, and any other field
                    // of the original form is left out. A body that is not a FormBody is passed on
                    // unchanged.
                    for (i in 0 until it.size()) {
                        if (TextUtils.equals(it.name(i), "params")) {
                            val params = it.value(i)

                            val securityProvider =
                                ServiceLocator.get(ISecurityProvider::class.java)
                            val decryptString =
                                securityProvider.decrypt(params, securityParam)
                            builder.add(
                                "params", decryptString
                            )
                        }
                    }
                    requestBuilder.method(request.method(), builder.build())
                }
            }

            return chain.proceed(requestBuilder.build())
        }
    }
}
