/*
 * Exposes ECBusinessUtilApi operations to a script bridge under the name "util". invoke matches
 * the incoming method name and checks the required string parameter for a few methods. It then
 * forwards the whole JSON parameter object and the callback to a single, lazily created
 * ECBusinessUtilApi. A failed check answers through the callback with a ResponseBuilder error
 * response and skips the API call. The provide* methods return constant data per method name,
 * including "h5" check lists and "mp"/"weex" white lists for eight methods, and
 * injectLifecycleOwner must run before any dispatched method that takes the lifecycle owner.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.ec.business.businessapi.ECBusinessUtilApi
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import androidx.lifecycle.LifecycleOwner
import unnamed.ResponseBuilder


@Keep
class ECBusinessUtilApiWrapper : JsApiBridge<LifecycleOwner> {
    /**
     * Only injectLifecycleOwner sets this, and reading it earlier throws
     * UninitializedPropertyAccessException. That read happens in every branch of invoke except
     * encrypt, decrypt, getPreviewUrl and createQRCode, and only once any parameter check has
     * passed.
     */
    lateinit var lifecycleOwner: LifecycleOwner

    /**
     * UtilApiFactory is a function object returning a new ECBusinessUtilApi, so lazy builds one
     * instance on first access and invoke and provideApi share it.
     */
    val api by lazy(UtilApiFactory)

    /**
     * A null, empty or unmatched method name returns without calling the callback, so the caller
     * gets no response. Only the parameter checks sit inside try blocks, so exceptions thrown by
     * the API methods propagate out of invoke.
     */
    override fun invoke(pApiName: String?, pApiMethod: String?, pApiParam: JsonObject?, pApiCallback: Function1<in JsonObject?, Unit>?, pExtraParam: HashMap<String, Function1<JsonObject, Unit>>?) {
        if (pApiMethod == null || pApiMethod.isEmpty()) {
            return
        }
        when (pApiMethod) {
            "playVideo" -> {
                try {
                    // The value is read only to check it, and the whole pApiParam goes to the API.
                    // An explicit JSON null counts as missing, while a number passes: {"videoUrl":
                    // 5} reads as "5".
                    val videoUrl = pApiParam?.get("videoUrl")?.takeUnless { it.isJsonNull }?.asString
                    if (videoUrl.isNullOrEmpty()) {
                        pApiCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: videoUrl"))
                        return
                    }
                } catch (ex: Exception) {
                    // asString throws when the element cannot be read as a string, such as a JSON
                    // object. The exception text becomes the error, and with a null callback the
                    // error is dropped.
                    pApiCallback?.invoke(ResponseBuilder.instance.errorResponse(ex.toString()))
                    return
                }
                api.playVideo(lifecycleOwner, pApiParam, pApiCallback)
            }
            "encrypt" -> {
                try {
                    // A missing, null or empty "text" is rejected before encryption; decrypt
                    // applies the same check.
                    val castBasicEncryptionData = pApiParam?.get("text")?.takeUnless { it.isJsonNull }?.asString
                    if (castBasicEncryptionData.isNullOrEmpty()) {
                        pApiCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: text"))
                        return
                    }
                } catch (ex: Exception) {
                    pApiCallback?.invoke(ResponseBuilder.instance.errorResponse(ex.toString()))
                    return
                }
                api.encrypt(pApiParam, pApiCallback)
            }
            "prevImage" -> api.prevImage(lifecycleOwner, pApiParam, pApiCallback)
            "invokePluginApi" -> {
                try {
                    // Only the presence of "path" is checked. pApiName is forwarded here and to
                    // goSearch but to no other method.
                    val apiPath = pApiParam?.get("path")?.takeUnless { it.isJsonNull }?.asString
                    if (apiPath.isNullOrEmpty()) {
                        pApiCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: path"))
                        return
                    }
                } catch (ex: Exception) {
                    pApiCallback?.invoke(ResponseBuilder.instance.errorResponse(ex.toString()))
                    return
                }
                api.invokePluginApi(lifecycleOwner, pApiName, pApiParam, pApiCallback)
            }
            "getPreviewUrl" -> {
                api.getPreviewUrl(pApiParam, pApiCallback)
            }
            "scan" -> {
                api.scan(lifecycleOwner, pApiParam, pApiCallback)
            }
            "selectVideo" -> {
                api.selectVideo(lifecycleOwner, pApiParam, pApiCallback)
            }
            "selectImage" -> {
                api.selectImage(lifecycleOwner, pApiParam, pApiCallback)
            }
            "goSearch" -> {
                api.goSearch(lifecycleOwner, pApiName, pApiParam, pApiCallback)
            }
            "recognizeQRCode" -> {
                api.recognizeQRCode(lifecycleOwner, pApiParam, pApiCallback)
            }
            "createQRCode" -> {
                api.createQRCode(pApiParam, pApiCallback)
            }
            "cameraImage" -> {
                api.cameraImage(lifecycleOwner, pApiParam, pApiCallback)
            }
            "decrypt" -> {
                try {
                    val castBasicEncryptionData = pApiParam?.get("text")?.takeUnless { it.isJsonNull }?.asString
                    if (castBasicEncryptionData.isNullOrEmpty()) {
                        pApiCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: text"))
                        return
                    }
                } catch (ex: Exception) {
                    pApiCallback?.invoke(ResponseBuilder.instance.errorResponse(ex.toString()))
                    return
                }
                api.decrypt(pApiParam, pApiCallback)
            }
        }
    }
    /**
     * Names exactly the 13 methods that invoke handles, so a branch added to one place and not the
     * other leaves them out of step.
     */
    override fun provideMethodNames(): java.util.ArrayList<String> {
        return arrayListOf("getPreviewUrl", "invokePluginApi", "goSearch", "scan", "createQRCode", "recognizeQRCode", "playVideo", "selectImage", "selectVideo", "prevImage", "cameraImage", "encrypt", "decrypt")
    }
    /**
     * Every method name, listed or not, gets an empty set, because each branch returns the same
     * value as the fallback.
     */
    override fun provideBlackListByMethodName(methodName: String?): HashSet<String>{
        when (methodName) {
            "getPreviewUrl" -> return hashSetOf()
            "invokePluginApi" -> return hashSetOf()
            "scan" -> return hashSetOf()
            "createQRCode" -> return hashSetOf()
            "recognizeQRCode" -> return hashSetOf()
            "playVideo" -> return hashSetOf()
            "selectImage" -> return hashSetOf()
            "selectVideo" -> return hashSetOf()
            "prevImage" -> return hashSetOf()
            "cameraImage" -> return hashSetOf()
            "encrypt" -> return hashSetOf()
            "decrypt" -> return hashSetOf()
            "goSearch" -> return hashSetOf()
        }
        return hashSetOf()
    }

    /**
     * Eight methods get {"h5"}. createQRCode, recognizeQRCode, playVideo and prevImage get an
     * empty set, and scan, which is not listed, reaches the empty fallback.
     */
    override fun provideCheckListByMethodName(methodName: String?): HashSet<String>{
        when (methodName) {
            "getPreviewUrl" -> return hashSetOf("h5")
            "invokePluginApi" -> return hashSetOf("h5")
            "createQRCode" -> return hashSetOf()
            "recognizeQRCode" -> return hashSetOf()
            "playVideo" -> return hashSetOf()
            "selectImage" -> return hashSetOf("h5")
            "selectVideo" -> return hashSetOf("h5")
            "prevImage" -> return hashSetOf()
            "cameraImage" -> return hashSetOf("h5")
            "encrypt" -> return hashSetOf("h5")
            "decrypt" -> return hashSetOf("h5")
            "goSearch" -> return hashSetOf("h5")
        }
        return hashSetOf()
    }

    /**
     * Same eight methods as the check list get {"mp", "weex"}, and all others, including the
     * unlisted scan, get an empty set.
     */
    override fun provideWhiteListByMethodName(methodName: String?): HashSet<String>{
        when (methodName) {
            "getPreviewUrl" -> return hashSetOf("mp", "weex")
            "invokePluginApi" -> return hashSetOf("mp", "weex")
            "createQRCode" -> return hashSetOf()
            "recognizeQRCode" -> return hashSetOf()
            "playVideo" -> return hashSetOf()
            "selectImage" -> return hashSetOf("mp", "weex")
            "selectVideo" -> return hashSetOf("mp", "weex")
            "prevImage" -> return hashSetOf()
            "cameraImage" -> return hashSetOf("mp", "weex")
            "encrypt" -> return hashSetOf("mp", "weex")
            "decrypt" -> return hashSetOf("mp", "weex")
            "goSearch" -> return hashSetOf("mp", "weex")
        }
        return hashSetOf()
    }


    /**
     * A later call replaces the owner used by subsequent invoke calls.
     */
    override fun injectLifecycleOwner(l: LifecycleOwner) {
        this.lifecycleOwner = l
    }
    override fun provideApi(): ECBusinessUtilApi {
        return api
    }

    /**
     * Constant 2, against 1 in the internal contact wrapper.
     */
    override fun provideApiLevel(): Int {
        return 2
    }

    override fun provideApiName(): String {
        return "util"
    }
}
