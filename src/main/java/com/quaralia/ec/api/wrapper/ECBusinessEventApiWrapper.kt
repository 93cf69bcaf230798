/*
 * Forwards JavaScript calls on the "event" API to ECBusinessEventApi. It tells JsApiBridge the API
 * name, a level of 2 and nine method names, and returns empty white, black and check lists for
 * every method. invoke picks the api method from the call name. Every name except "config" must
 * first pass the same check for a non-empty string "key"; a failed check answers webViewCallback
 * with an error and stops there. injectLifecycleOwner must run before invoke for any name except
 * "isRegisterEvent", because the other branches read the lateinit lifecycleOwner.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.ec.business.businessapi.ECBusinessEventApi
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import androidx.lifecycle.LifecycleOwner
import unnamed.ResponseBuilder

/**
 * 将 JS 端的 "event" 接口转发给 ECBusinessEventApi。
 */
@Keep
class ECBusinessEventApiWrapper : JsApiBridge<LifecycleOwner> {

    /**
     * Built on first access from invoke or provideApi. The lazy delegate keeps that one instance
     * for the life of the wrapper.
     */
    val api: ECBusinessEventApi by lazy { ECBusinessEventApi() }
    /**
     * Reading this before injectLifecycleOwner throws UninitializedPropertyAccessException. The
     * "isRegisterEvent" branch is the only one that does not read it.
     */
    lateinit var lifecycleOwner: LifecycleOwner

    /**
     * Each call replaces the previous owner, so later invoke calls use the newest one.
     */
    override fun injectLifecycleOwner(l: LifecycleOwner) {
        this.lifecycleOwner = l
    }

    override fun provideApiLevel(): Int = 2

    override fun provideApiName(): String = "event"

    /**
     * These nine names match the nine when branches in invoke one to one. A name added here
     * without a branch there reaches no api method and gets no response.
     */
    override fun provideMethodNames(): ArrayList<String> {
        return arrayListOf(
            "config",
            "registerEvent",
            "unRegisterEvent",
            "isRegisterEvent",
            "dispatchEventToNative",
            "on",
            "once",
            "emit",
            "off"
        )
    }

    /**
     * Each branch, and the else, builds a new empty set. The result is therefore empty for every
     * name, including null.
     */
    override fun provideWhiteListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "registerEvent" -> hashSetOf(

            )
            "config" -> hashSetOf(

            )
            "dispatchEventToNative" -> hashSetOf(

            )
            "unRegisterEvent" -> hashSetOf(

            )
            "on" -> hashSetOf(

            )
            "off" -> hashSetOf(

            )
            "emit" -> hashSetOf(

            )
            "once" -> hashSetOf(

            )
            "isRegisterEvent" -> hashSetOf(

            )
            else -> hashSetOf()
        }
    }
    /**
     * Like the white list, this returns an empty set for every name, including null.
     */
    override fun provideBlackListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "registerEvent" -> hashSetOf(

            )
            "config" -> hashSetOf(

            )
            "dispatchEventToNative" -> hashSetOf(

            )
            "unRegisterEvent" -> hashSetOf(

            )
            "on" -> hashSetOf(

            )
            "off" -> hashSetOf(

            )
            "emit" -> hashSetOf(

            )
            "once" -> hashSetOf(

            )
            "isRegisterEvent" -> hashSetOf(

            )
            else -> hashSetOf()
        }
    }
    /**
     * Again an empty set for every name, including null.
     */
    override fun provideCheckListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "registerEvent" -> hashSetOf(

            )
            "config" -> hashSetOf(

            )
            "dispatchEventToNative" -> hashSetOf(

            )
            "unRegisterEvent" -> hashSetOf(

            )
            "on" -> hashSetOf(

            )
            "off" -> hashSetOf(

            )
            "emit" -> hashSetOf(

            )
            "once" -> hashSetOf(

            )
            "isRegisterEvent" -> hashSetOf(

            )
            else -> hashSetOf()
        }
    }

    /**
     * backName is passed on only in the "registerEvent" branch. The other branches give the api
     * only the owner, the body and the callback.
     */
    override fun invoke(
        backName: String?,
        name: String?,
        body: JsonObject?,
        webViewCallback: ((JsonObject?) -> Unit)?,
        callbackMap: HashMap<String, (JsonObject) -> Unit>?
    ) {
        // A null or empty name returns without calling webViewCallback. A name that matches no
        // branch below also falls through the when and gets no response.
        if (name.isNullOrEmpty()) return
        when (name) {
            "config" -> {
                //这个API不需要参数检查
                api.config(lifecycleOwner, body, webViewCallback)
            }
            "registerEvent" -> {
                // let is inline, so the return inside it leaves invoke itself and the api is never
                // called. get gives null when body is null or has no "key". isJsonNull catches an
                // explicit JSON null. asString rejects "", and some non-primitive values make it
                // throw, which the catch handles. Examples: {"key":""} gets the "required string
                // param: key" error, while {"key":5} passes because asString gives "5".
                body.let {
                    try {
                        val key = it?.get("key")
                        if (key == null || key.isJsonNull || it?.get("key")?.asString.isNullOrEmpty()) {
                            webViewCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: key"))
                            return
                        }
                    } catch (e: Exception) {
                        // The message sent back is the exception's toString(), meaning its class
                        // name plus any message.
                        webViewCallback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                        return
                    }
                }
                // The api gets the whole body unchanged and reads "key" out of it again itself.
                api.registerEvent(lifecycleOwner, backName, body, webViewCallback)
            }

            "unRegisterEvent" -> {
                body.let {
                    try {
                        val key = it?.get("key")
                        if (key == null || key.isJsonNull || it?.get("key")?.asString.isNullOrEmpty()) {
                            webViewCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: key"))
                            return
                        }
                    } catch (e: Exception) {
                        webViewCallback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                        return
                    }
                }
                // This needs the same key check as registerEvent, but backName is not passed on.
                api.unRegisterEvent(lifecycleOwner, body, webViewCallback)
            }

            "isRegisterEvent" -> {
                body.let {
                    try {
                        val key = it?.get("key")
                        if (key == null || key.isJsonNull || it?.get("key")?.asString.isNullOrEmpty()) {
                            webViewCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: key"))
                            return
                        }
                    } catch (e: Exception) {
                        webViewCallback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                        return
                    }
                }
                // This branch takes no lifecycleOwner, so it works even before
                // injectLifecycleOwner has run.
                api.isRegisterEvent(body, webViewCallback)
            }

            "dispatchEventToNative" -> {
                body.let {
                    try {
                        val key = it?.get("key")
                        if (key == null || key.isJsonNull || it?.get("key")?.asString.isNullOrEmpty()) {
                            webViewCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: key"))
                            return
                        }
                    } catch (e: Exception) {
                        webViewCallback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                        return
                    }
                }
                // lifecycleOwner is read here, so the owner must already be injected.
                api.dispatchEventToNative(lifecycleOwner, body, webViewCallback)
            }

            "on" -> {
                body.let {
                    try {
                        val key = it?.get("key")
                        if (key == null || key.isJsonNull || it?.get("key")?.asString.isNullOrEmpty()) {
                            webViewCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: key"))
                            return
                        }
                    } catch (e: Exception) {
                        webViewCallback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                        return
                    }
                }
                // The "on", "once", "emit" and "off" branches below all follow this pattern: the
                // key check, then one api call with the owner, the body and the callback.
                api.on(lifecycleOwner, body, webViewCallback)
            }

            "once" -> {
                body.let {
                    try {
                        val key = it?.get("key")
                        if (key == null || key.isJsonNull || it?.get("key")?.asString.isNullOrEmpty()) {
                            webViewCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: key"))
                            return
                        }
                    } catch (e: Exception) {
                        webViewCallback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                        return
                    }
                }
                api.once(lifecycleOwner, body, webViewCallback)
            }

            "emit" -> {
                body.let {
                    try {
                        val key = it?.get("key")
                        if (key == null || key.isJsonNull || it?.get("key")?.asString.isNullOrEmpty()) {
                            webViewCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: key"))
                            return
                        }
                    } catch (e: Exception) {
                        webViewCallback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                        return
                    }
                }
                // Only the presence of "key" is checked here. Any payload fields are left for the
                // api to read from body.
                api.emit(lifecycleOwner, body, webViewCallback)
            }

            "off" -> {
                body.let {
                    try {
                        val key = it?.get("key")
                        if (key == null || key.isJsonNull || it?.get("key")?.asString.isNullOrEmpty()) {
                            webViewCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: key"))
                            return
                        }
                    } catch (e: Exception) {
                        webViewCallback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                        return
                    }
                }
                api.off(lifecycleOwner, body, webViewCallback)
            }
        }
    }

    /**
     * Returns the same lazy instance that invoke uses, and creates it if nothing has touched it
     * yet.
     */
    override fun provideApi(): ECBusinessEventApi = api
}
