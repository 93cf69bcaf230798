package com.quaralia.ec.business.businessapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.quaralia.ec.api.ECAppletPageApi
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.JsonObject
import unnamed.MiniAppNavigator
import androidx.lifecycle.LifecycleOwner
import unnamed.ResponseCallback
import unnamed.WorkflowNameProvider
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

open class ECBusinessPageApi : ECAppletPageApi() {
    /**
     * Both flags are fixed request codes, so at most one pending video callback and one
     * choose-person callback exist at a time; a new request replaces the old one.
     */
    private val FLAG_RECORD_VIDEO = 10080
    private val FLAG_CHOOSE_PERSON = 10081
    /**
     * Only the two flagged request codes, with a stored callback and RESULT_OK, are handled here;
     * cancels and all other codes go to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // 处理业务模块onActivityResult
        if ((callbackPool.containsKey(requestCode.toString()) && requestCode == FLAG_RECORD_VIDEO || callbackPool.containsKey(
                requestCode.toString()
            ) && requestCode == FLAG_CHOOSE_PERSON) && resultCode == Activity.RESULT_OK
        ) {
            // 处理录制视频结果和选人结果
            val jsonObject = JsonObject()
            // Every extra is copied as a string under its own key, so the callback receives a flat
            // JSON object of the result extras.
            for (key in intent?.extras?.keySet()!!) {
                jsonObject.addProperty(key, intent.extras!!.getString(key))
            }
            (callbackPool[requestCode.toString()] as Function1<JsonObject?, Unit>?)?.invokeWithJsonElement(
                jsonObject
            )
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun open(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: Function1<in JsonObject?, Unit>?
    ) {
        // 去掉pageUrl中工作流名称后的.workflow后缀
        val pageUrl = params?.get("pageUrl")?.asString
        // Only hosts that implement WorkflowNameProvider can trigger the rewrite; others pass
        // pageUrl through unchanged.
        val wfName = when (lifecycleOwner) {
            is WorkflowNameProvider -> lifecycleOwner.getWorkflowName()
            else -> null
        }
        // With wfName "orders", "a/orders.workflow/list" becomes "a/orders/list"; a URL that
        // contains "orders" without the suffix is left as it is.
        if (!pageUrl.isNullOrEmpty() && !wfName.isNullOrEmpty() && pageUrl.contains(wfName)) {
            params!!.addProperty("pageUrl", pageUrl.replace(wfName + ".workflow", wfName))
        }
        super.open(lifecycleOwner, params, callback)
    }

    override fun openLocal(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: Function1<in JsonObject?, Unit>?
    ) {
        // 打开业务模块
        try {
            val className = params?.get("className")?.asString
            // A Fragment resolves to its host activity and a card view only to an Activity
            // context; anything else yields null, which is passed on to the routers.
            val context = when (lifecycleOwner) {
                is Fragment -> lifecycleOwner.activity
                is Activity -> lifecycleOwner
                is ECWeexCardView -> if (lifecycleOwner.context is Activity) lifecycleOwner.context as Activity else null
                else -> null
            }
            if (!className.isNullOrEmpty() && className.startsWith("/")) {
                // 处理PageRouter页面
                val data = params?.get("data")
                var reqeustCode = generateRandomKey()
                // A caller-supplied _reqeustcode overrides the generated key, and the
                // choose-person branch below uses this to pin its flag value.
                if (params != null && params.has("_reqeustcode")) reqeustCode = params.get("_reqeustcode").asInt
                if (data != null && data.isJsonObject) {
                    PageRouter.getsInstance()
                        .build(className)
                        .withTarget(context)
                        .withBundle(MiniAppNavigator.jsonToBundle(data.asJsonObject))
                        .navigation(context, reqeustCode)
                } else {
                    PageRouter.getsInstance()
                        .build(className)
                        .withTarget(context)
                        .navigation(context, reqeustCode)
                }
                // The callback is keyed by the request-code string so a later onActivityResult can
                // find it.
                callbackPool.put(reqeustCode.toString(), callback)
            } else if (!className.isNullOrEmpty() && className.startsWith("plugin://")) {
                // 处理插件页面
                val data = params?.get("data")
                this.openPluginUri(context, className, MiniAppNavigator.jsonToBundle(data?.asJsonObject), callback)
            } else {
                // 处理直接写了类名的情况
                var className = className
                var clzName = "com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity"
                // Probing with Class.forName picks the first choose-person class that can be
                // loaded, and falls back to the second name if it is missing.
                try {
                    Class.forName(clzName)
                } catch (e: Exception) {
                    clzName = "com.quaralia.app.widget.chooseperson.ChoosePersonActivity"
                }
                if (TextUtils.equals(
                        className,
                        "com.quaralia.baseapp.component.chooseperson.PersonChooseActivity"
                    ) || TextUtils.equals(
                        className,
                        "com.quaralia.app.widget.chooseperson.ChoosePersonActivity"
                    )
                ) {
                    // 兼容旧的选人界面类名
                    className = clzName
                }
                if (TextUtils.equals(className, "com.quaralia.baseapp.component.search.CommonSearchActivity")) {
                    // 兼容老搜索接口
                    callback?.invokeWithJsonString("请通过invokePluginApi调用组件API的方式打开搜索界面")
                    return
                }
                if (TextUtils.equals(className, "com.quaralia.baseapp.component.media.ShootActivity")) {
                    // 兼容老版录制视频接口
                    className = "com.quaralia.ui.component.media.ShootActivity"
                }
                params?.addProperty("className", className)
                // Any name containing "ShootActivity" is opened through its static go(Activity,
                // Int, Int) method; with the default maxDuration of 20, the third argument is
                // 2000.
                if (className != null && className.contains("ShootActivity")) {
                    // 处理录制视频拍照页面
                    val maxDuration = params?.get("maxDuration")?.asInt ?: 20
                    val classObj = Class.forName(className)
                    val go = classObj.getMethod("go", Activity::class.java, Int::class.java, Int::class.java)
                    if (go != null) {
                        this.callbackPool[FLAG_RECORD_VIDEO.toString()] = callback
                        go.invoke(classObj, context, FLAG_RECORD_VIDEO, maxDuration * 100)
                    }
                } else if (TextUtils.equals(className, clzName)) {
                    // 处理选人界面
                    callbackPool.put(FLAG_CHOOSE_PERSON.toString(), callback)
                    // The fixed flag is passed as _reqeustcode so the inherited openLocal launches
                    // with the code that onActivityResult checks.
                    params?.addProperty("_reqeustcode", FLAG_CHOOSE_PERSON)
                    super.openLocal(lifecycleOwner, params, callback)
                } else
                    super.openLocal(lifecycleOwner, params, callback)
            }
        } catch (e: Exception) {
            // Any failure in resolving, reflection or routing is reported to the callback as the
            // exception message.
            e.printStackTrace()
            callback?.invokeWithJsonString(e.message)
        }
    }

    private fun openPluginUri(
        context: Context?,
        uriStr: String,
        bundle: Bundle?,
        callback: Function1<in JsonObject?, Unit>?
    ): Boolean {
        val uri = Uri.parse(uriStr)
        // Only hierarchical URIs with a plugin scheme, compared without regard to case, are
        // routed; the host is used as the plugin path.
        if (uri.isHierarchical && "plugin".equals(uri.scheme, ignoreCase = true)) {
            val host = uri.host
            val params: MutableMap<String, String> = HashMap(uri.queryParameterNames.size)
            val paramKeys = uri.queryParameterNames
            for (key in paramKeys) {
                if (uri.getQueryParameter(key) != null) {
                    params[key] = uri.getQueryParameter(key)!!
                }
            }
            if (bundle != null) {
                for (key in bundle.keySet()) {
                    val value = bundle[key]
                    if (value != null) {
                        params[key] = value.toString()
                    }
                }
            }
            // A URI with no host returns false without calling the router or the callback.
            if (!TextUtils.isEmpty(host)) {
                if (host != null) {
                    PluginRouter.getInstance().invokeByPath(context, host, params, PluginResultCallback(callback))
                }
                return true
            }
        }
        return false
    }

    class PluginResultCallback constructor(private val jsCallback: Function1<in JsonObject, Unit>?) :
        ResponseCallback<JsonObject> {
        override fun onResponse(response: JsonObject?) {
            val result = JsonObject()
            // The plugin's answer is always wrapped under resultData, and a null response becomes
            // an empty object.
            result.add("resultData", response ?: JsonObject())
            jsCallback?.invoke(result)
        }

        override fun onFailure(code: Int, message: String?, errorData: JsonObject?) {
            // The message is preferred; the errorData JSON text is used only when the message is
            // null.
            jsCallback?.invokeWithJsonString(message ?: errorData?.toString())
        }
    }
}
