/*
 * Exposes ECInternalContactApi operations to a script bridge under the name "internalcontact".
 * invoke matches the method name and checks required string parameters for clickCall, jumpDetail,
 * jumpConstruct and clickMsg. It then forwards lifecycleOwner, the whole JSON parameters and the
 * callback to one lazily created ECInternalContactApi. A failed check answers through the callback
 * with a ResponseBuilder error and skips the API call. Every dispatched method passes
 * lifecycleOwner, so injectLifecycleOwner must come first, and the black, check and white lists
 * are empty for every method name.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.workplatform.api.ECInternalContactApi
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import androidx.lifecycle.LifecycleOwner
import unnamed.ResponseBuilder


@Keep
class ECInternalContactApiWrapper : JsApiBridge<LifecycleOwner> {
    /**
     * Every branch of invoke reads this. If it was never set, the first dispatched call throws
     * UninitializedPropertyAccessException once its parameter check, if any, has passed.
     */
    lateinit var lifecycleOwner: LifecycleOwner

    /**
     * InternalContactApiFactory builds this single ECInternalContactApi on first access, and
     * invoke and provideApi share it.
     */
    val api by lazy(InternalContactApiFactory)

    /**
     * Null, empty or unknown method names return without any callback. pApiName is not passed to
     * any API method here. Exceptions thrown by the API methods are not caught.
     */
    override fun invoke(pApiName: String?, pApiMethod: String?, pApiParam: JsonObject?, pApiCallback: Function1<in JsonObject?, Unit>?, pExtraParam: HashMap<String, Function1<JsonObject, Unit>>?) {
        if (pApiMethod == null || pApiMethod.isEmpty()) {
            return
        }
        when (pApiMethod) {
            "clickCall" -> {
                try {
                    // Only presence is checked: a missing key, a JSON null or "" yields the error.
                    // A number such as 42 reads as "42" and passes.
                    val mobile = pApiParam?.get("mobile")?.takeUnless { it.isJsonNull }?.asString
                    if (mobile.isNullOrEmpty()) {
                        pApiCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: mobile"))
                        return
                    }
                } catch (ex: Exception) {
                    // Catches asString throwing on a value it cannot read as a string, such as a
                    // JSON object, and sends the exception text back. With a null callback the
                    // error is dropped.
                    pApiCallback?.invoke(ResponseBuilder.instance.errorResponse(ex.toString()))
                    return
                }
                api.clickCall(lifecycleOwner, pApiParam, pApiCallback)
            }
            "jumpMyChatGroups" -> api.jumpMyChatGroups(lifecycleOwner, pApiParam, pApiCallback)
            "jumpDetail" -> {
                try {
                    val userguid = pApiParam?.get("userguid")?.takeUnless { it.isJsonNull }?.asString
                    if (userguid.isNullOrEmpty()) {
                        pApiCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: userguid"))
                        return
                    }
                } catch (ex: Exception) {
                    pApiCallback?.invoke(ResponseBuilder.instance.errorResponse(ex.toString()))
                    return
                }
                api.jumpDetail(lifecycleOwner, pApiParam, pApiCallback)
            }
            "jumpMyGroups" -> api.jumpMyGroups(lifecycleOwner, pApiParam, pApiCallback)
            "jumpSearch" -> api.jumpSearch(lifecycleOwner, pApiParam, pApiCallback)
            "jumpConstruct" -> {
                try {
                    // The four keys are checked in order, and the first failure ends the call. For
                    // example, {"ouguid":"a","ouname":""} answers "required string param: ouname"
                    // without looking at dimensiongguid or title.
                    val ouguid = pApiParam?.get("ouguid")?.takeUnless { it.isJsonNull }?.asString
                    if (ouguid.isNullOrEmpty()) {
                        pApiCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: ouguid"))
                        return
                    }
                    val ouname = pApiParam?.get("ouname")?.takeUnless { it.isJsonNull }?.asString
                    if (ouname.isNullOrEmpty()) {
                        pApiCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: ouname"))
                        return
                    }
                    val dimensiongguid = pApiParam?.get("dimensiongguid")?.takeUnless { it.isJsonNull }?.asString
                    if (dimensiongguid.isNullOrEmpty()) {
                        pApiCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: dimensiongguid"))
                        return
                    }
                    val title = pApiParam?.get("title")?.takeUnless { it.isJsonNull }?.asString
                    if (title.isNullOrEmpty()) {
                        pApiCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: title"))
                        return
                    }
                } catch (ex: Exception) {
                    pApiCallback?.invoke(ResponseBuilder.instance.errorResponse(ex.toString()))
                    return
                }
                // Reached only when ouguid, ouname, dimensiongguid and title are all non-empty
                // strings.
                api.jumpConstruct(lifecycleOwner, pApiParam, pApiCallback)
            }
            "clickMsg" -> {
                try {
                    val sequenceid = pApiParam?.get("sequenceid")?.takeUnless { it.isJsonNull }?.asString
                    if (sequenceid.isNullOrEmpty()) {
                        pApiCallback?.invoke(ResponseBuilder.instance.errorResponse("required string param: sequenceid"))
                        return
                    }
                } catch (ex: Exception) {
                    pApiCallback?.invoke(ResponseBuilder.instance.errorResponse(ex.toString()))
                    return
                }
                api.clickMsg(lifecycleOwner, pApiParam, pApiCallback)
            }
            "jumpMyComputer" -> api.jumpMyComputer(lifecycleOwner, pApiParam, pApiCallback)
            "manageMyGroup" -> api.manageMyGroup(lifecycleOwner, pApiParam, pApiCallback)
        }
    }
    /**
     * Names exactly the 9 methods that invoke handles.
     */
    override fun provideMethodNames(): java.util.ArrayList<String> {
        return arrayListOf("jumpMyComputer", "jumpMyChatGroups", "jumpSearch", "manageMyGroup", "jumpConstruct", "jumpDetail", "jumpMyGroups", "clickMsg", "clickCall")
    }
    /**
     * Every branch and the fallback return an empty set, so the result does not depend on
     * methodName.
     */
    override fun provideBlackListByMethodName(methodName: String?): HashSet<String>{
        when (methodName) {
            "jumpMyComputer" -> return hashSetOf()
            "jumpMyChatGroups" -> return hashSetOf()
            "jumpSearch" -> return hashSetOf()
            "manageMyGroup" -> return hashSetOf()
            "jumpConstruct" -> return hashSetOf()
            "jumpDetail" -> return hashSetOf()
            "jumpMyGroups" -> return hashSetOf()
            "clickMsg" -> return hashSetOf()
            "clickCall" -> return hashSetOf()
        }
        return hashSetOf()
    }

    /**
     * Empty for every method name, like the black list.
     */
    override fun provideCheckListByMethodName(methodName: String?): HashSet<String>{
        when (methodName) {
            "jumpMyComputer" -> return hashSetOf()
            "jumpMyChatGroups" -> return hashSetOf()
            "jumpSearch" -> return hashSetOf()
            "manageMyGroup" -> return hashSetOf()
            "jumpConstruct" -> return hashSetOf()
            "jumpDetail" -> return hashSetOf()
            "jumpMyGroups" -> return hashSetOf()
            "clickMsg" -> return hashSetOf()
            "clickCall" -> return hashSetOf()
        }
        return hashSetOf()
    }

    /**
     * Empty for every method name, like the black and check lists.
     */
    override fun provideWhiteListByMethodName(methodName: String?): HashSet<String>{
        when (methodName) {
            "jumpMyComputer" -> return hashSetOf()
            "jumpMyChatGroups" -> return hashSetOf()
            "jumpSearch" -> return hashSetOf()
            "manageMyGroup" -> return hashSetOf()
            "jumpConstruct" -> return hashSetOf()
            "jumpDetail" -> return hashSetOf()
            "jumpMyGroups" -> return hashSetOf()
            "clickMsg" -> return hashSetOf()
            "clickCall" -> return hashSetOf()
        }
        return hashSetOf()
    }


    /**
     * Must run before invoke dispatches any method, and a later call replaces the owner for
     * subsequent calls.
     */
    override fun injectLifecycleOwner(l: LifecycleOwner) {
        this.lifecycleOwner = l
    }
    override fun provideApi(): ECInternalContactApi {
        return api
    }

    /**
     * Constant 1, against 2 in the util wrapper.
     */
    override fun provideApiLevel(): Int {
        return 1
    }

    override fun provideApiName(): String {
        return "internalcontact"
    }
}
