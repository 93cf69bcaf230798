/*
 * Declares what each JS API group exposes to the bridge: name, level, method names, per-method
 * visit lists and the call entry point. An extension adapts a non-null reply callback to the
 * nullable one that invoke expects.
 */
package unnamed

import com.google.gson.JsonObject

/**
 * A JS API group as the bridge sees it: the generated "<Api>Wrapper" classes implement it around one
 * [ApiAccess] object. [invoke] gets the callback port, the method name, the params and the reply
 * callback (plus named extra callbacks); the lists say which visit types may call a method.
 */
interface JsApiBridge<L> {

    fun provideApiName(): String

    fun provideApiLevel(): Int

    fun provideApi(): ApiAccess?

    fun provideMethodNames(): List<String>

    fun provideWhiteListByMethodName(methodName: String?): HashSet<String>

    fun provideBlackListByMethodName(methodName: String?): HashSet<String>

    fun provideCheckListByMethodName(methodName: String?): HashSet<String>

    fun injectLifecycleOwner(lifecycleOwner: L)

    /**
     * Because callbacks defaults to null, callers with only a single reply callback may omit it.
     */
    operator fun invoke(
        apiName: String?,
        methodName: String?,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?,
        callbacks: HashMap<String, (JsonObject) -> Unit>? = null
    )
}

/**
 * Calls method [resultCode] of this API group with no extra callbacks; [callback] takes only
 * non-null replies, so a null reply is dropped.
 */
fun JsApiBridge<*>.invokeWithDefaults(apiName: String?, resultCode: String?, json: JsonObject?, callback: ((JsonObject) -> Unit)?) =
    invoke(apiName, resultCode, json, callback?.let { cb -> { reply: JsonObject? -> if (reply != null) cb(reply) } })
