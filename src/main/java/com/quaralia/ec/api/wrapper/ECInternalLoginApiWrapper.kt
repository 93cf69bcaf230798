/*
 * Exposes the internal login operations of ECInternalLoginApi to a JavaScript bridge under the API
 * name "internallogin" at level 1. injectLifecycleOwner has to run before invoke, because every
 * branch of invoke passes the lateinit owner to the api. invoke matches the method name against
 * the companion constants and checks required string parameters for five of the nine methods. It
 * then forwards the owner, the raw params and the callback to the same-named method on the lazily
 * created api. A failed check answers through the callback with an error response, and the api is
 * never reached.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.workplatform.api.ECInternalLoginApi
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import unnamed.Callback1
import androidx.lifecycle.LifecycleOwner
import unnamed.ResponseBuilder

@Keep
class ECInternalLoginApiWrapper : JsApiBridge<LifecycleOwner> {

    companion object {
        /**
         * Returned by provideApiLevel as the level of the whole "internallogin" API, not of any
         * single method.
         */
        const val API_LEVEL = 1

        const val METHOD_SMS_ENABLE = "smsEnable"

        const val METHOD_DEVICE_CODE_LOGIN = "deviceCodeLogin"

        const val METHOD_FACE_LOGIN = "faceLogin"

        const val METHOD_ARCFACE_ENABLE = "arcfaceEnable"

        const val METHOD_JUMP_PRIVACY = "jumpPrivacy"

        const val METHOD_AGREE_PRIVACY = "agreePrivacy"

        const val METHOD_GET_USER_INFO = "getUserInfo"

        const val METHOD_GET_DEVICE_INFO = "getDeviceInfo"

        /**
         * invoke matches this string exactly, so callers must send "moblieLogin" spelled as here.
         */
        const val METHOD_MOBLIE_LOGIN = "moblieLogin"

    }

    /**
     * Created on first access, so the ECInternalLoginApi is built only when provideApi or a
     * dispatched call first touches it; the same instance then serves every later call.
     */
    val api by lazy { ECInternalLoginApi() }

    /**
     * Set only by injectLifecycleOwner; reading it in invoke before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lifecycleOwner: LifecycleOwner

    @Keep
    override fun provideApiName() = "internallogin"

    @Keep
    override fun provideApiLevel() = API_LEVEL

    @Keep
    override fun provideApi() = api

    /**
     * Lists the nine method names that invoke handles, in an order that differs from the constants
     * and from invoke's branches.
     */
    @Keep
    override fun provideMethodNames() = arrayListOf(
        METHOD_MOBLIE_LOGIN,
        METHOD_AGREE_PRIVACY,
        METHOD_JUMP_PRIVACY,
        METHOD_FACE_LOGIN,
        METHOD_GET_USER_INFO,
        METHOD_ARCFACE_ENABLE,
        METHOD_SMS_ENABLE,
        METHOD_DEVICE_CODE_LOGIN,
        METHOD_GET_DEVICE_INFO,

        )

    /**
     * Builds a fresh set on each call; every listed name has an empty branch and any other name,
     * including null, matches nothing, so the result is always empty.
     */
    @Keep
    override fun provideCheckListByMethodName(methodName: String?) = hashSetOf<String>().apply {

        when (methodName) {

            METHOD_SMS_ENABLE -> {

            }

            METHOD_DEVICE_CODE_LOGIN -> {

            }

            METHOD_FACE_LOGIN -> {

            }

            METHOD_ARCFACE_ENABLE -> {

            }

            METHOD_JUMP_PRIVACY -> {

            }

            METHOD_AGREE_PRIVACY -> {

            }

            METHOD_GET_USER_INFO -> {

            }

            METHOD_GET_DEVICE_INFO -> {

            }

            METHOD_MOBLIE_LOGIN -> {

            }

        }

    }

    /**
     * Same shape as the check set: a new, empty set for every method name.
     */
    @Keep
    override fun provideWhiteListByMethodName(methodName: String?) = hashSetOf<String>().apply {

        when (methodName) {

            METHOD_SMS_ENABLE -> {

            }

            METHOD_DEVICE_CODE_LOGIN -> {

            }

            METHOD_FACE_LOGIN -> {

            }

            METHOD_ARCFACE_ENABLE -> {

            }

            METHOD_JUMP_PRIVACY -> {

            }

            METHOD_AGREE_PRIVACY -> {

            }

            METHOD_GET_USER_INFO -> {

            }

            METHOD_GET_DEVICE_INFO -> {

            }

            METHOD_MOBLIE_LOGIN -> {

            }

        }

    }

    /**
     * Likewise empty for every method name, known or not.
     */
    @Keep
    override fun provideBlackListByMethodName(methodName: String?) = hashSetOf<String>().apply {

        when (methodName) {

            METHOD_SMS_ENABLE -> {

            }

            METHOD_DEVICE_CODE_LOGIN -> {

            }

            METHOD_FACE_LOGIN -> {

            }

            METHOD_ARCFACE_ENABLE -> {

            }

            METHOD_JUMP_PRIVACY -> {

            }

            METHOD_AGREE_PRIVACY -> {

            }

            METHOD_GET_USER_INFO -> {

            }

            METHOD_GET_DEVICE_INFO -> {

            }

            METHOD_MOBLIE_LOGIN -> {

            }

        }

    }

    @Keep
    override fun injectLifecycleOwner(l: LifecycleOwner) {

        // Replaces any earlier owner; the latest one injected is what later invoke calls pass to
        // the api.
        lifecycleOwner = l

    }

    /**
     * Results, including validation errors, come back only through callback, so with a null
     * callback the caller gets no answer at all.
     */
    @Keep
    override fun invoke(apiName: String?, methodName: String?, params: JsonObject?, callback: Callback1<in JsonObject?, Unit>?, callbacks: HashMap<String, Callback1<JsonObject, Unit>>?) {

        // Null or empty names end the call without touching the callback.
        if (methodName.isNullOrEmpty()) {
            return
        }

        // There is no else branch, so an unrecognised name is ignored and the callback is never
        // invoked.
        when (methodName) {

            METHOD_SMS_ENABLE -> {
                // Forwarded with no parameter checks; params may be null here.
                api.smsEnable(lifecycleOwner, params, callback)
            }

            METHOD_DEVICE_CODE_LOGIN -> {
                // Required parameters must be present and non-empty strings
                run {
                    // return inside this inline run leaves invoke itself, so the api call below
                    // runs only when every check passed.
                    try {
                        val tokenValue = params?.get("token")
                        // The element must exist and not be JSON null; asString turns Gson
                        // primitives into text, so {"token": 5} passes as "5" while {"token": ""}
                        // fails with the message below.
                        if (tokenValue == null || tokenValue.isJsonNull || params.get("token").asString.isNullOrEmpty()) {
                            callback?.invoke(ResponseBuilder.instance.errorResponse("required string param: token"))
                            return
                        }

                    } catch (e: Exception) {
                        // A non-primitive value such as {"token": {}} makes asString throw; the
                        // exception text becomes the error response instead of escaping to the
                        // bridge.
                        callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                        return
                    }

                }
                api.deviceCodeLogin(lifecycleOwner, params, callback)
            }

            METHOD_FACE_LOGIN -> {
                run {
                    try {
                        val agreeValue = params?.get("agree")
                        // Same rule for agree: {"agree": true} passes because asString yields
                        // "true", but an empty string or a missing key is rejected.
                        if (agreeValue == null || agreeValue.isJsonNull || params.get("agree").asString.isNullOrEmpty()) {
                            callback?.invoke(ResponseBuilder.instance.errorResponse("required string param: agree"))
                            return
                        }

                    } catch (e: Exception) {
                        callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                        return
                    }

                }
                // Receives the original params unchanged; the check only guards and does not
                // normalise the value.
                api.faceLogin(lifecycleOwner, params, callback)
            }

            METHOD_ARCFACE_ENABLE -> {
                // Forwarded without checks, like smsEnable.
                api.arcfaceEnable(lifecycleOwner, params, callback)
            }

            METHOD_JUMP_PRIVACY -> {
                run {
                    try {
                        val typeValue = params?.get("type")
                        // A missing, null or empty type stops jumpPrivacy before the api is
                        // reached.
                        if (typeValue == null || typeValue.isJsonNull || params.get("type").asString.isNullOrEmpty()) {
                            callback?.invoke(ResponseBuilder.instance.errorResponse("required string param: type"))
                            return
                        }

                    } catch (e: Exception) {
                        callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                        return
                    }

                }
                api.jumpPrivacy(lifecycleOwner, params, callback)
            }

            METHOD_AGREE_PRIVACY -> {
                run {
                    try {
                        val agreeValue = params?.get("agree")
                        // Same agree check as the faceLogin branch, repeated here for this method.
                        if (agreeValue == null || agreeValue.isJsonNull || params.get("agree").asString.isNullOrEmpty()) {
                            callback?.invoke(ResponseBuilder.instance.errorResponse("required string param: agree"))
                            return
                        }

                    } catch (e: Exception) {
                        callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                        return
                    }

                }
                api.agreePrivacy(lifecycleOwner, params, callback)
            }

            METHOD_GET_USER_INFO -> {
                // No required fields; params go through as received, possibly null.
                api.getUserInfo(lifecycleOwner, params, callback)
            }

            METHOD_GET_DEVICE_INFO -> {
                api.getDeviceInfo(lifecycleOwner, params, callback)
            }

            METHOD_MOBLIE_LOGIN -> {
                run {
                    try {
                        val loginidValue = params?.get("loginid")
                        // loginid is checked first, so a request missing both fields reports only
                        // loginid.
                        if (loginidValue == null || loginidValue.isJsonNull || params.get("loginid").asString.isNullOrEmpty()) {
                            callback?.invoke(ResponseBuilder.instance.errorResponse("required string param: loginid"))
                            return
                        }

                        val passwordValue = params?.get("password")
                        // Reached only once loginid passed; {"loginid":"a","password":""} fails
                        // here with the password message.
                        if (passwordValue == null || passwordValue.isJsonNull || params.get("password").asString.isNullOrEmpty()) {
                            callback?.invoke(ResponseBuilder.instance.errorResponse("required string param: password"))
                            return
                        }

                    } catch (e: Exception) {
                        // Covers both fields: an object value for loginid or password throws
                        // inside asString and ends up here.
                        callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                        return
                    }

                }
                // Once both fields pass, the whole params object, including any extra keys, goes
                // to moblieLogin.
                api.moblieLogin(lifecycleOwner, params, callback)
            }

        }

    }

}
