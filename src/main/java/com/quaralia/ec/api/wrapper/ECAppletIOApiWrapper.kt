/*
 * Exposes eight file operations under the bridge name "io" by answering the JsApiBridge queries
 * for names, level and per-method tag sets, and by routing each call to a lazily created
 * ECAppletIOApi. For a call, invoke picks one when branch by method name. That branch may check
 * required string fields in params and reply with an error through callback; otherwise it hands
 * the untouched params and callback to the matching api method. injectLifecycleOwner must run
 * before invoke, because every branch except getFileSize passes lifecycleOwner to the api.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.ec.api.ECAppletIOApi
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import androidx.lifecycle.LifecycleOwner
import unnamed.ResponseBuilder

@Keep
class ECAppletIOApiWrapper : JsApiBridge<LifecycleOwner> {

    override fun provideApiName() = "io"
    override fun provideApiLevel() = 0
    /**
     * Each name here has a matching branch in invoke. A new name needs a branch too, because
     * invoke does nothing for names it does not match.
     */
    override fun provideMethodNames(): ArrayList<String> {
        return arrayListOf(
            "downloadFile",
            "selectFile",
            "openFile",
            "deleteFile",
            "renameFile",
            "copyFile",
            "getFileSize",
            "screenShot"
        )
    }

    /**
     * Each method name maps to a fresh set of tags, and the three list functions use the same
     * keys, so a new method should get an entry in all three. For example, screenShot carries "mp"
     * here, "weex" in the black list and "h5" in the check list. Null or unknown names fall to
     * else and get an empty set.
     */
    override fun provideWhiteListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "downloadFile" -> hashSetOf("mp", "weex")
            "selectFile" -> hashSetOf("mp", "weex")
            "openFile" -> hashSetOf()
            "deleteFile" -> hashSetOf("mp", "weex")
            "renameFile" -> hashSetOf("mp", "weex")
            "copyFile" -> hashSetOf("mp", "weex")
            "getFileSize" -> hashSetOf()
            "screenShot" -> hashSetOf("mp")
            else -> hashSetOf()
        }
    }

    /**
     * Only screenShot has a non-empty set here; every other listed method and any unknown name
     * returns an empty set.
     */
    override fun provideBlackListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "downloadFile" -> hashSetOf()
            "selectFile" -> hashSetOf()
            "openFile" -> hashSetOf()
            "deleteFile" -> hashSetOf()
            "renameFile" -> hashSetOf()
            "copyFile" -> hashSetOf()
            "getFileSize" -> hashSetOf()
            "screenShot" -> hashSetOf("weex")
            else -> hashSetOf()
        }
    }

    /**
     * Every method with a non-empty white list also has "h5" here, while openFile and getFileSize
     * are empty in all three lists.
     */
    override fun provideCheckListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "downloadFile" -> hashSetOf("h5")
            "selectFile" -> hashSetOf("h5")
            "openFile" -> hashSetOf()
            "deleteFile" -> hashSetOf("h5")
            "renameFile" -> hashSetOf("h5")
            "copyFile" -> hashSetOf("h5")
            "getFileSize" -> hashSetOf()
            "screenShot" -> hashSetOf("h5")
            else -> hashSetOf()
        }
    }

    /**
     * This must run before invoke reaches any branch that reads lifecycleOwner; reading the
     * lateinit property earlier throws UninitializedPropertyAccessException.
     */
    override fun injectLifecycleOwner(l: LifecycleOwner) {
        lifecycleOwner = l
    }

    /**
     * Created on first access, whether from provideApi or from invoke, and then reused for every
     * call on this wrapper instance.
     */
    val api: ECAppletIOApi by lazy {
        ECAppletIOApi()
    }

    /**
     * Replaced on each injectLifecycleOwner call, so invoke passes on whichever owner was injected
     * last.
     */
    lateinit var lifecycleOwner: LifecycleOwner

    override fun provideApi() = api

    /**
     * Returns without calling callback when methodName is null, empty or not one of the eight
     * names, so the caller gets no reply in those cases. Each check below only tests that a field
     * is present and non-empty. The value read is dropped, and the api receives the whole params
     * object. The try covers only these checks, so exceptions thrown inside an api method are not
     * turned into error responses here.
     */
    override fun invoke(
        apiName: String?,
        methodName: String?,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?,
        map: HashMap<String, (JsonObject) -> Unit>?
    ) {
        if (methodName.isNullOrEmpty()) {
            return
        }
        when (methodName) {
            "downloadFile" -> {
                try {
                    
                    // takeIf turns a JSON null into Kotlin null, so it is reported as missing
                    // instead of reaching asString. A non-string primitive still passes: {"url":
                    // 5} yields "5". A JSON object value makes asString throw, and the catch below
                    // turns that into an error response.
                    val urlValue = params?.get("url")?.takeIf { it.isJsonNull == false }?.asString
                    // One message covers three cases: params is null, the key is absent or null,
                    // or the value is the empty string.
                    if (urlValue.isNullOrEmpty()){
                        callback?.invoke(
                            ResponseBuilder.instance.errorResponse(
                                "required string param: url"
                            )
                        )
                        return
                    }
                    
                } catch (e: Exception) {
                    // e.toString() carries the exception class name and message into the error
                    // sent back to the caller.
                    callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                    return
                }
                // Reached only after url passed the check, so params is non-null here, since a
                // null params fails the check above.
                api.downloadFile(lifecycleOwner, params, callback)
            }
            "selectFile" -> {
                api.selectFile(lifecycleOwner, params, callback)
            }
            "openFile" -> {
                try {
                    
                    val pathValue = params?.get("path")?.takeIf { it.isJsonNull == false }?.asString
                    if (pathValue.isNullOrEmpty()){
                        callback?.invoke(
                            ResponseBuilder.instance.errorResponse(
                                "required string param: path"
                            )
                        )
                        return
                    }
                    
                } catch (e: Exception) {
                    callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                    return
                }
                api.openFile(lifecycleOwner, params, callback)
            }
            "deleteFile" -> {
                try {
                    
                    val pathValue = params?.get("path")?.takeIf { it.isJsonNull == false }?.asString
                    if (pathValue.isNullOrEmpty()){
                        callback?.invoke(
                            ResponseBuilder.instance.errorResponse(
                                "required string param: path"
                            )
                        )
                        return
                    }
                    
                } catch (e: Exception) {
                    callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                    return
                }
                api.deleteFile(lifecycleOwner, params, callback)
            }
            "renameFile" -> {
                try {
                    
                    // renameFile needs two fields, checked in order, so when both are missing the
                    // reply names only path.
                    val pathValue = params?.get("path")?.takeIf { it.isJsonNull == false }?.asString
                    if (pathValue.isNullOrEmpty()){
                        callback?.invoke(
                            ResponseBuilder.instance.errorResponse(
                                "required string param: path"
                            )
                        )
                        return
                    }
                    val newNameValue = params?.get("newName")?.takeIf { it.isJsonNull == false }?.asString
                    if (newNameValue.isNullOrEmpty()){
                        callback?.invoke(
                            ResponseBuilder.instance.errorResponse(
                                "required string param: newName"
                            )
                        )
                        return
                    }
                    
                } catch (e: Exception) {
                    callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                    return
                }
                api.renameFile(lifecycleOwner, params, callback)
            }
            "copyFile" -> {
                try {
                    
                    val pathValue = params?.get("path")?.takeIf { it.isJsonNull == false }?.asString
                    if (pathValue.isNullOrEmpty()){
                        callback?.invoke(
                            ResponseBuilder.instance.errorResponse(
                                "required string param: path"
                            )
                        )
                        return
                    }
                    // newPath is checked like path; with {"path":"a"} the reply is the newPath
                    // error and copyFile is not called.
                    val newPathValue = params?.get("newPath")?.takeIf { it.isJsonNull == false }?.asString
                    if (newPathValue.isNullOrEmpty()){
                        callback?.invoke(
                            ResponseBuilder.instance.errorResponse(
                                "required string param: newPath"
                            )
                        )
                        return
                    }
                    
                } catch (e: Exception) {
                    callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                    return
                }
                api.copyFile(lifecycleOwner, params, callback)
            }
            "getFileSize" -> {
                try {
                    
                    val pathValue = params?.get("path")?.takeIf { it.isJsonNull == false }?.asString
                    if (pathValue.isNullOrEmpty()){
                        callback?.invoke(
                            ResponseBuilder.instance.errorResponse(
                                "required string param: path"
                            )
                        )
                        return
                    }
                    
                } catch (e: Exception) {
                    callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                    return
                }
                // This is the one call made without lifecycleOwner, so it runs even if
                // injectLifecycleOwner has not been called.
                api.getFileSize(params, callback)
            }
            "screenShot" -> {
                // Like selectFile, screenShot goes straight to the api with no field checks, so
                // params may still be null when it is passed on.
                api.screenShot(lifecycleOwner, params, callback)
            }
        }
    }


}
