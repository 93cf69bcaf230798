/*
 * Exposes twenty-two NQTECAppletDeviceApi operations under the name "device" with a fixed level of
 * 4, dispatching each call by method name. Before dispatch, four methods (callPhone,
 * checkPermissions, setZoomControl, sendMsg) check required fields in params. If a field is
 * missing or cannot be read, they answer through callback with a ResponseBuilder error instead of
 * calling the api. Eight routed calls pass lifecycleOwner, so injectLifecycleOwner must run before
 * those; the rest use only params and callback. The white, black and check lists give a few
 * methods non-empty sets drawn from "h5", "mp" and "weex".
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep

import com.quaralia.dzt.project.ejsapi.NQTECAppletDeviceApi
import com.google.gson.JsonObject

import unnamed.JsApiBridge
import androidx.lifecycle.LifecycleOwner as LifecycleHost
import unnamed.ResponseBuilder

@Keep
class NQTECAppletDeviceApiWrapper : JsApiBridge<LifecycleHost> {
    
    /**
     * Lateinit: only the eight branches that pass it read it, so calls such as getDeviceId or
     * isTablet work before injectLifecycleOwner, while the others throw
     * UninitializedPropertyAccessException.
     */
    lateinit var lifecycleOwner: LifecycleHost
    /**
     * Built on first access and reused afterwards; Kotlin's default lazy synchronizes that first
     * creation.
     */
    val api: NQTECAppletDeviceApi by lazy { NQTECAppletDeviceApi() }

    override fun injectLifecycleOwner(owner: LifecycleHost) {
        this.lifecycleOwner = owner
    }

    override fun provideApi(): NQTECAppletDeviceApi {
        return api
    }

    override fun provideApiName(): String {
        return "device"
    }

    override fun provideApiLevel(): Int {
        return 4
    }

    /**
     * A new list is built on each call; its order differs from the when branches, which has no
     * effect because invoke looks methods up by name.
     */
    override fun provideMethodNames(): ArrayList<String> {
        return arrayListOf(
            "getDeviceId",
            "isTablet",
            "getVendorInfo",
            "getNetWorkInfo",
            "getScreenInfo",
            "getDeviceInfo",
            "callPhone",
            "sendMsg",
            "vibrate",
            "beep",
            "goAppSetting",
            "checkPermissions",
            "requestPermissions",
            "setZoomControl",
            "getMacAddress",
            "setEnableShot",
            "isHasVirtualPosApp",
            "closeInputKeyboard",
            "setOrientation",
            "sendTo",
            "shakeEnable",
            "shakeDisable"
        )
    }

    /**
     * Only goAppSetting ({"mp", "weex"}) and checkPermissions ({"h5", "mp", "weex"}) get non-empty
     * sets; every other name, including unknown and null, gets a new empty set.
     */
    override fun provideWhiteListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
        
            "setEnableShot" -> hashSetOf()
            "getDeviceId" -> hashSetOf()
            "closeInputKeyboard" -> hashSetOf()
            "callPhone" -> hashSetOf()
            "sendTo" -> hashSetOf()
            "getScreenInfo" -> hashSetOf()
            "goAppSetting" -> hashSetOf("mp", "weex")
            "isTablet" -> hashSetOf()
            "checkPermissions" -> hashSetOf("h5", "mp", "weex")
            "beep" -> hashSetOf()
            "shakeEnable" -> hashSetOf()
            "isHasVirtualPosApp" -> hashSetOf()
            "getVendorInfo" -> hashSetOf()
            "setOrientation" -> hashSetOf()
            "vibrate" -> hashSetOf()
            "getDeviceInfo" -> hashSetOf()
            "shakeDisable" -> hashSetOf()
            "requestPermissions" -> hashSetOf()
            "getNetWorkInfo" -> hashSetOf()
            "getMacAddress" -> hashSetOf()
            "setZoomControl" -> hashSetOf()
            "sendMsg" -> hashSetOf()
            else -> hashSetOf()
        }
    }

    /**
     * Only setOrientation and setZoomControl map to {"weex"}; every other input yields an empty
     * set.
     */
    override fun provideBlackListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
        
            "setEnableShot" -> hashSetOf()
            "getDeviceId" -> hashSetOf()
            "closeInputKeyboard" -> hashSetOf()
            "callPhone" -> hashSetOf()
            "sendTo" -> hashSetOf()
            "getScreenInfo" -> hashSetOf()
            "goAppSetting" -> hashSetOf()
            "isTablet" -> hashSetOf()
            "checkPermissions" -> hashSetOf()
            "beep" -> hashSetOf()
            "shakeEnable" -> hashSetOf()
            "isHasVirtualPosApp" -> hashSetOf()
            "getVendorInfo" -> hashSetOf()
            "setOrientation" -> hashSetOf("weex")
            "vibrate" -> hashSetOf()
            "getDeviceInfo" -> hashSetOf()
            "shakeDisable" -> hashSetOf()
            "requestPermissions" -> hashSetOf()
            "getNetWorkInfo" -> hashSetOf()
            "getMacAddress" -> hashSetOf()
            "setZoomControl" -> hashSetOf("weex")
            "sendMsg" -> hashSetOf()
            else -> hashSetOf()
        }
    }

    /**
     * Only goAppSetting maps to {"h5"}, so that method carries "h5" here and "mp" and "weex" in
     * the white list.
     */
    override fun provideCheckListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
        
            "setEnableShot" -> hashSetOf()
            "getDeviceId" -> hashSetOf()
            "closeInputKeyboard" -> hashSetOf()
            "callPhone" -> hashSetOf()
            "sendTo" -> hashSetOf()
            "getScreenInfo" -> hashSetOf()
            "goAppSetting" -> hashSetOf("h5")
            "isTablet" -> hashSetOf()
            "checkPermissions" -> hashSetOf()
            "beep" -> hashSetOf()
            "shakeEnable" -> hashSetOf()
            "isHasVirtualPosApp" -> hashSetOf()
            "getVendorInfo" -> hashSetOf()
            "setOrientation" -> hashSetOf()
            "vibrate" -> hashSetOf()
            "getDeviceInfo" -> hashSetOf()
            "shakeDisable" -> hashSetOf()
            "requestPermissions" -> hashSetOf()
            "getNetWorkInfo" -> hashSetOf()
            "getMacAddress" -> hashSetOf()
            "setZoomControl" -> hashSetOf()
            "sendMsg" -> hashSetOf()
            else -> hashSetOf()
        }
    }

    override fun invoke(
        apiName: String?,
        methodName: String?,
        params: JsonObject?,
        callback: Function1<in JsonObject?, Unit>?,
        callbacks: HashMap<String, Function1<JsonObject, Unit>>?
    ) {
        // A null or empty name returns without calling callback, so no response is sent.
        if (methodName.isNullOrEmpty()) {
            return
        }
        // Exact, case-sensitive match; an unknown name reaches else and returns without calling
        // callback.
        when (methodName) {
        
            "setEnableShot" -> {
                api.setEnableShot(lifecycleOwner, params, callback)
                return
            }
            "getDeviceId" -> {
                api.getDeviceId(params, callback)
                return
            }
            "closeInputKeyboard" -> {
                api.closeInputKeyboard(lifecycleOwner, params, callback)
                return
            }
            "callPhone" -> {
                // The try catches Gson accessor failures: for example, a phoneNum sent as a JSON
                // object makes asString throw, and the catch replies with that exception's text
                // instead of calling the api.
                try {
                    // Fails when params is null, the key is absent, the value is JSON null (takeIf
                    // turns it into null before asString) or the string is empty; a number such as
                    // 123 passes because asString renders it as "123".
                    if (params?.get("phoneNum")?.takeIf { !it.isJsonNull }?.asString.isNullOrEmpty()) {
                        callback?.invoke(ResponseBuilder.errorResponse("required string param: phoneNum"))
                        return
                    }
                } catch (e: Exception) {
                    callback?.invoke(ResponseBuilder.errorResponse(e.toString()))
                    return
                }
                // The whole params object is passed on, not the phone number read above.
                api.callPhone(params, callback)
                return
            }
            "sendTo" -> {
                api.sendTo(lifecycleOwner, params, callback)
                return
            }
            "getScreenInfo" -> {
                api.getScreenInfo(params, callback)
                return
            }
            "goAppSetting" -> {
                api.goAppSetting(params, callback)
                return
            }
            "isTablet" -> {
                api.isTablet(params, callback)
                return
            }
            "checkPermissions" -> {
                try {
                    // asInt returns a non-null Int, so this test is true only when params is null
                    // or the key is missing. A JSON null or a non-numeric string such as "abc"
                    // throws instead and reaches the catch, while the string "2" parses to 2 and
                    // passes.
                    if (params?.get("permissionsType")?.asInt == null) {
                        callback?.invoke(ResponseBuilder.errorResponse("required int param: permissionsType"))
                        return
                    }
                } catch (e: Exception) {
                    // The error text is e.toString(), which holds the exception class name and its
                    // message.
                    callback?.invoke(ResponseBuilder.errorResponse(e.toString()))
                    return
                }
                api.checkPermissions(params, callback)
                return
            }
            "beep" -> {
                api.beep(params, callback)
                return
            }
            "shakeEnable" -> {
                api.shakeEnable(params, callback)
                return
            }
            "isHasVirtualPosApp" -> {
                api.isHasVirtualPosApp(lifecycleOwner, params, callback)
                return
            }
            "getVendorInfo" -> {
                api.getVendorInfo(params, callback)
                return
            }
            "setOrientation" -> {
                api.setOrientation(lifecycleOwner, params, callback)
                return
            }
            "vibrate" -> {
                api.vibrate(lifecycleOwner, params, callback)
                return
            }
            "getDeviceInfo" -> {
                api.getDeviceInfo(params, callback)
                return
            }
            "shakeDisable" -> {
                api.shakeDisable(params, callback)
                return
            }
            "requestPermissions" -> {
                api.requestPermissions(lifecycleOwner, params, callback)
                return
            }
            "getNetWorkInfo" -> {
                api.getNetWorkInfo(params, callback)
                return
            }
            "getMacAddress" -> {
                api.getMacAddress(params, callback)
                return
            }
            "setZoomControl" -> {
                try {
                    // Same rule as permissionsType: {"isShow":1} passes, {} gets "required int
                    // param: isShow", and {"isShow":null} throws into the catch.
                    if (params?.get("isShow")?.asInt == null) {
                        callback?.invoke(ResponseBuilder.errorResponse("required int param: isShow"))
                        return
                    }
                } catch (e: Exception) {
                    callback?.invoke(ResponseBuilder.errorResponse(e.toString()))
                    return
                }
                // This call reads lifecycleOwner outside the try, so an uninjected host throws
                // here rather than producing an error response.
                api.setZoomControl(lifecycleOwner, params, callback)
                return
            }
            "sendMsg" -> {
                try {
                    // phoneNum is checked first, so when both fields are missing only the phoneNum
                    // error is sent; each call gets at most one callback.
                    if (params?.get("phoneNum")?.takeIf { !it.isJsonNull }?.asString.isNullOrEmpty()) {
                        callback?.invoke(ResponseBuilder.errorResponse("required string param: phoneNum"))
                        return
                    }
                    // message follows the same rule: absent, JSON null or empty all fail, and a
                    // numeric value passes as its string form.
                    if (params?.get("message")?.takeIf { !it.isJsonNull }?.asString.isNullOrEmpty()) {
                        callback?.invoke(ResponseBuilder.errorResponse("required string param: message"))
                        return
                    }
                } catch (e: Exception) {
                    callback?.invoke(ResponseBuilder.errorResponse(e.toString()))
                    return
                }
                api.sendMsg(params, callback)
                return
            }
            else -> return
        }
    }
}
