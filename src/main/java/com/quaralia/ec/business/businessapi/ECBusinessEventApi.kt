/*
 * Gates the applet config call behind an authorization check before handing it to the inherited
 * config. config lets the call straight through when the auth resource flag is off, when the
 * caller is judged local, or when the page host is in the provider's authorized domain list.
 * Otherwise it asks AuthRepository for a server signature and has the sm.provider.operation plugin
 * route check it with verifySignSM2 over token, timestamp, app key, nonce and domain. Failures on
 * that path fall back to oldAuthApi, which decrypts the caller's ticket code through the same
 * route, recomputes a SHA-256 signature with signTicket and checks the ticket expiry.
 */
package com.quaralia.ec.business.businessapi

import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import com.quaralia.ec.api.ECAppletEventApi
import com.quaralia.ec.business.R
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.JsonObject
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.Locale
import unnamed.AppContext
import unnamed.AuthRepository
import unnamed.CryptoUtil
import unnamed.MiniAppNavigator
import unnamed.ServiceLocator
import unnamed.SchedulerProvider
import unnamed.ApiObserver
import unnamed.ResponseCallback
import unnamed.invokeWithJsonString

open class ECBusinessEventApi : ECAppletEventApi() {

    /**
     * Looked up once per instance and nullable; when null, isSysAuthDomain returns false and the
     * token in the verified plaintext becomes empty.
     */
    @JvmField
    val commonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    private fun getDomain(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        return try {
            Uri.parse(url).host
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Only the exact resource text "1" enables checking; any other value turns it off.
     */
    private fun isAuthEnable(): Boolean {
        return AppContext.getContext().getString(R.string.ejs_auth_enable) == "1"
    }

    /**
     * Exact, case-sensitive match against each configured domain; a null provider or a null list
     * means no domain matches.
     */
    private fun isSysAuthDomain(domain: String?): Boolean {
        if (domain.isNullOrEmpty()) return false
        val sysDomains = commonInfoProvider?.ejsAuthorizeDomains ?: return false
        for (d in sysDomains) {
            if (d == domain) return true
        }
        return false
    }

    /**
     * A Weex card view always counts as local, any owner that is neither a card view nor a web
     * fragment never does, and a web fragment is judged by its page URL.
     */
    private fun localEJSAuthorizationAllowed(lifecycleOwner: LifecycleOwner): Boolean {
        if (lifecycleOwner is ECWeexCardView) return true

        val isCallerLocal = when (lifecycleOwner) {
            is ECWebFragment -> {
                // A pageUrl argument that is present while the current page URL is still empty is
                // accepted as local before any URL checks.
                if (!lifecycleOwner.arguments?.getString("pageUrl").isNullOrEmpty() && lifecycleOwner.getPageUrl().isNullOrEmpty()) {
                    true
                } else {
                    when {
                        MiniAppNavigator.instance.isLocalUrl(lifecycleOwner.getPageUrl()) -> true
                        lifecycleOwner.getPageUrl()?.startsWith("file://") == true -> true
                        lifecycleOwner.getPageUrl()?.startsWith("local://") == true -> true
                        // A null page URL makes this comparison false, so only a non-null URL with
                        // no scheme separator, e.g. "index.html", matches here.
                        lifecycleOwner.getPageUrl()?.contains("://") == false -> true
                        else -> false
                    }
                }
            }

            else -> false
        }

        return isCallerLocal
    }

    /**
     * Fallback check using signing fields sent by the caller in the same JSON given to config; for
     * nonce and ticket code the camelCase key wins over the lowercase one when both exist.
     */
    internal fun oldAuthApi(
        lifecycleOwner: LifecycleOwner, appKey: String?, api: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        val timestamp = api?.get("timestamp")?.asString
        val noncestr = api?.get("nonceStr")?.asString ?: api?.get("noncestr")?.asString
        val signature = api?.get("signature")?.asString
        val ticketcode = api?.get("ticketCode")?.asString ?: api?.get("ticketcode")?.asString

        // Any missing or empty field ends here with the params error, before any plugin call.
        if (timestamp.isNullOrEmpty() || noncestr.isNullOrEmpty() || signature.isNullOrEmpty() || ticketcode.isNullOrEmpty()) {
            callback?.invokeWithJsonString(AppContext.getContext().getString(R.string.ec_error_params_not_correct))
            return
        }

        // 解密 ticket code
        val obj = HashMap<String, Any>().apply {
            put("method", "decryptSM2")
            put("ciphertext", ticketcode!!)
        }
        // Only a web fragment whose auth API is an ECBusinessAuthApi with a configured key pair
        // supplies the pair's second element as prik; otherwise the request carries no prik entry.
        if (lifecycleOwner is ECWebFragment) {
            val prik = (lifecycleOwner.apiRegistry?.getApi("auth") as? ECBusinessAuthApi)?.configuredSMKey?.second
            if (prik != null) {
                obj["prik"] = prik
            }
        }
        PluginRouter.getInstance().invokeByPath(AppContext.getContext(),
            "sm.provider.operation",
            obj,
            object : ResponseCallback<JsonObject> {
                override fun onResponse(json: JsonObject?) {
                    val result = json?.get("result")?.asString ?: ""
                    // The decrypted result is read as a query string behind a dummy URL, e.g.
                    // "expiredTime=1700&jsTicket=t1" yields both parameters; an empty result
                    // leaves expiredTime empty.
                    val params = Uri.parse("http://?$result")
                    val expiredTime = params.getQueryParameter("expiredTime") ?: ""
                    val jsticket = params.getQueryParameter("jsTicket")
                    // Keys are in fixed alphabetical order and must match the signer byte for
                    // byte, e.g. "appkey=k&jsticket=t1&noncestr=n&timestamp=9". A missing jsTicket
                    // or appKey is interpolated as the text "null".
                    val checkSign = signTicket("appkey=$appKey&jsticket=$jsticket&noncestr=${noncestr}&timestamp=$timestamp")
                    // Plain string comparison, so the caller's signature must be lowercase hex, as
                    // signTicket produces.
                    if (checkSign != signature) {
                        callback?.invokeWithJsonString("${
                            AppContext.getContext().getString(R.string.ec_error_signature_failed)
                        } >> sign check failed \rsm: $signature")
                        return
                    }
                    try {
                        // expiredTime is taken as epoch milliseconds; an empty or non-numeric
                        // value throws NumberFormatException, reported by the catch below. An
                        // expiry equal to now still passes.
                        if (expiredTime.toLong() - System.currentTimeMillis() < 0) {
                            callback?.invokeWithJsonString(
                                "${
                                    AppContext.getContext().getString(R.string.ec_error_signature_failed)
                                } >> ticket out of date"
                            )
                            return
                        }
                        // Reached only with a matching signature and an unexpired ticket, and
                        // passes the caller's original JSON on.
                        super@ECBusinessEventApi.config(lifecycleOwner, api, callback)
                    } catch (e: Exception) {
                        callback?.invokeWithJsonString(
                            "${
                                AppContext.getContext().getString(R.string.ec_error_signature_failed)
                            } >> $e"
                        )
                    }
                }

                // The route's message is appended to the error text; the code is dropped.
                override fun onFailure(code: Int, message: String?, json: JsonObject?) {
                    callback?.invokeWithJsonString(
                        "${
                            AppContext.getContext().getString(R.string.ec_error_signature_failed)
                        } >> $message"
                    )
                }
            })
    }

    /**
     * Hashes the string's UTF-8 bytes and returns lowercase hex; if the algorithm is unavailable
     * it returns an empty string, which cannot equal the non-empty signature oldAuthApi requires,
     * so that check fails.
     */
    private fun signTicket(te: String): String {
        var ret: String
        try {
            val sha: MessageDigest = MessageDigest.getInstance("SHA256")
            sha.update(te.toByteArray())
            ret = CryptoUtil.bytes2Hex(sha.digest()).lowercase(Locale.getDefault())
        } catch (e: NoSuchAlgorithmException) {
            ret = ""
        }
        return ret
    }

    override fun config(
        lifecycleOwner: LifecycleOwner, json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // Read from the lowercase key and passed unchanged to the repository and oldAuthApi, so it
        // may be null.
        val appKey = json?.get("appkey")?.asString
        // When auth is disabled the local-caller test is never evaluated.
        if (!isAuthEnable() || localEJSAuthorizationAllowed(lifecycleOwner)) {
            super.config(lifecycleOwner, json, callback)
            return
        }

        // Non-web owners pass an empty string, so domain is null and the system-domain check
        // cannot match.
        val domain = getDomain(if (lifecycleOwner is ECWebFragment) lifecycleOwner.wvContainer.url else "")
        if (isAuthEnable() && isSysAuthDomain(domain)) {
            super.config(lifecycleOwner, json, callback)
            return
        }

        // A null observable skips the subscription and reaches oldAuthApi through the elvis at the
        // end; AutoDispose disposes the subscription when the owner's lifecycle ends.
        AuthRepository.instance.getAuthObservable(appKey, domain)?.compose(SchedulerProvider.io())?.`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    lifecycleOwner
                )
            )
        )?.subscribe(object : ApiObserver<JsonObject?>() {
            // Failures on the server path, here and in the branches below, fall back to oldAuthApi
            // instead of reporting an error.
            override fun onFailure(code: Int, message: String?, response: JsonObject?) {
                oldAuthApi(lifecycleOwner, appKey, json, callback)
            }

            override fun onResponse(response: JsonObject?) {
                if (response == null) {
                    oldAuthApi(lifecycleOwner, appKey, json, callback)
                    return
                }
                val signature = response.get("signature")?.asString
                val noncestr = response.get("noncestr")?.asString
                val timestamp = response.get("timestamp")?.asString
                if (signature.isNullOrEmpty() || noncestr.isNullOrEmpty() || timestamp.isNullOrEmpty()) {
                    oldAuthApi(lifecycleOwner, appKey, json, callback)
                    return
                }

                val token = commonInfoProvider?.token?.optString("access_token") ?: ""
                // Field order must match what the server signed, e.g. token tk, timestamp 9, app
                // key k, nonce n and domain h.test give "tk&9&k&n&h.test"; an empty token leaves a
                // leading ampersand.
                val plaintext = "$token&$timestamp&$appKey&$noncestr&$domain"

                // 验签
                val obj = HashMap<String, Any>().apply {
                    put("method", "verifySignSM2")
                    put("plaintext", plaintext) // 待加签的明文
                    put("sign", signature) // 待核对的签名
                }
                PluginRouter.getInstance().invokeByPath(AppContext.getContext(),
                    "sm.provider.operation",
                    obj,
                    object : ResponseCallback<JsonObject> {
                        override fun onResponse(responseJson: JsonObject?) {
                            val result = responseJson?.get("result")?.asString
                            // Only the exact string "1" counts as verified; any other or missing
                            // result falls back.
                            if (result == "1") {
                                // Passes the caller's original JSON, not the server response, to
                                // the inherited config.
                                super@ECBusinessEventApi.config(lifecycleOwner, json, callback)
                            } else {
                                oldAuthApi(lifecycleOwner, appKey, json, callback)
                            }
                        }

                        override fun onFailure(code: Int, message: String?, responseJson: JsonObject?) {
                            oldAuthApi(lifecycleOwner, appKey, json, callback)
                        }
                    })
            }
        }) ?: oldAuthApi(lifecycleOwner, appKey, json, callback)
    }
}
