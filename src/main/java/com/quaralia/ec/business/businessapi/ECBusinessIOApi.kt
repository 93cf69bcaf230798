/*
 * Adds three business operations to the base applet IO API: foreground file downloads handed to a
 * plugin page, a timing logger that writes to a local record provider, and a file picker whose
 * result comes back through onActivityResult. The picker needs a fixed order of calls. selectFile
 * opens the chooser page with FILE_CHOOSE_REQUEST_CODE. The navigation callback's onArrival then
 * stores the caller's callback in the inherited callbackPool under that code as a string.
 * onActivityResult later reads it back to deliver the chosen paths. Background downloads and
 * unrelated activity results fall through to the base class.
 */
package com.quaralia.ec.business.businessapi

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.quaralia.ec.api.ECAppletIOApi
import com.quaralia.ec.business.R
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.pagerouter.core.Postcard
import com.quaralia.pagerouter.core.callback.NavigationCallback
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import unnamed.AppContextProvider
import unnamed.FileUtil
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import unnamed.ResponseCallback
import unnamed.invokeSuccess
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

@Keep
open class ECBusinessIOApi : ECAppletIOApi() {

    /**
     * FILE_CHOOSE_REQUEST_CODE is both the request code passed to the router and, turned into a
     * string, the callbackPool key; onActivityResult only handles results carrying this code.
     */
    companion object {
        /**
         * 文件选择的requestCode
         */
        const val FILE_CHOOSE_REQUEST_CODE = 4115
    }

    /**
     * 扩展下载文件API，支持后台下载
     */
    override fun downloadFile(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        ed: ((JsonObject?) -> Unit)?
    ) {
        // A missing isBackground key gives null, which is not "1", so the request takes the
        // foreground plugin path.
        val isBackground = params?.get("isBackground")?.asString
        if ("1" != isBackground) {
            // Parameter names are renamed to the plugin's keys, for example fileName becomes
            // filename, and absent keys are left out. Each flag is normalised, so "1" stays "1"
            // and any other value, such as "true", becomes "0".
            val newParams = HashMap<String, String?>().apply {
                put("method", "goDownloadFile")
                params?.get("url")?.asString?.let {
                    put("url", it)
                }
                params?.get("fileName")?.asString?.let {
                    put("filename", it)
                }
                params?.get("reDownloaded")?.asString?.let {
                    put("redownload", if (it == "1") "1" else "0")
                }
                params?.get("openAfterComplete")?.asString?.let {
                    put("autoopen", if (it == "1") "1" else "0")
                }
                params?.get("defaultStart")?.asString?.let {
                    put("autostart", if (it == "1") "1" else "0")
                }
                params?.get("previewUrl")?.asString?.let {
                    put("previewurl", it)
                }
            }
            // A fragment with no host activity, or an owner of another type, falls back to the
            // application context.
            val context = when (lifecycleOwner) {
                is Activity -> lifecycleOwner
                is Fragment -> lifecycleOwner.activity ?: AppContextProvider.getContext()
                else -> AppContextProvider.getContext()
            }
            // The plugin's answer is relayed to ed by DownloadFileCallback.
            PluginRouter.getInstance().invokeByPath(
                context,
                "workplatform.provider.openNewPage",
                newParams,
                DownloadFileCallback(ed)
            )
        } else {
            super.downloadFile(lifecycleOwner, params, ed)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // All three conditions must hold: a callback registered for the code, an OK result, and
        // the chooser's request code. A cancelled pick or another code goes to super instead.
        if (callbackPool.containsKey(requestCode.toString())
            && resultCode == Activity.RESULT_OK
            && FILE_CHOOSE_REQUEST_CODE == requestCode
        ) {
            val owner = lifecycleOwnerRef?.get()
            // If the stored owner is gone or of an unlisted type, context is null and the result
            // is passed to super.
            val context = when (owner) {
                is Fragment -> owner.context
                is Activity -> owner
                is ECWeexCardView -> owner.context
                else -> null
            }
            if (context != null) {
                // With no Intent, the callback receives resultData "".
                val filePath = if (data == null) {
                    ""
                } else {
                    FileUtil.getFilePath(context, data)
                }
                val resultObject = JsonObject()
                // A multi-select result is a JSON array. For example,
                // [{"path":"/a.txt"},{"path":"/b.txt"}] gives the path of each element, so the
                // result is ["/a.txt","/b.txt"].
                if (filePath.startsWith("[") && filePath.endsWith("]")) {
                    // 多选结果为数组形式，逐项取出path的值重新拼成数组
                    val arrData = JsonParser.parseString(filePath).asJsonArray
                    // Elements that are not objects or lack a path are skipped, so the array can
                    // be shorter than the selection.
                    val result = JsonArray()
                    for (s in arrData) {
                        val path = (s as? JsonObject)?.get("path")
                        if (path != null) {
                            result.add(path)
                        }
                    }
                    resultObject.add("resultData", result)
                } else {
                    // A single selection is delivered as a plain string property rather than an
                    // array.
                    resultObject.addProperty("resultData", filePath)
                }
                callbackPool[FILE_CHOOSE_REQUEST_CODE.toString()]?.invokeWithJsonElement(resultObject)
                // The return keeps the base class from handling the same result again.
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 接口耗时统计，失败时记录请求及响应日志
     */
    open fun report(lifecycleOwner: LifecycleOwner, data: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        val url = data!!["url"].asString
        val responsetime = data["responsetime"].asString
        val successorfail = data["successorfail"].asString
        // Empty values are rejected with the localized parameter error, and nothing is logged.
        if (url.isNullOrEmpty() || responsetime.isNullOrEmpty() || successorfail.isNullOrEmpty()) {
            ed?.invokeWithJsonString(
                AppContextProvider.getContext().getString(R.string.ec_error_params_not_correct)
            )
            return
        }
        val jsonObject = JsonObject()
        // "0" marks a failed call, and only then are request and response added, each defaulting
        // to "". A failure log looks like
        // {"request":"…","response":"…","url":"…","responsetime":"…"}.
        if (successorfail == "0") {
            val request = data["request"]?.asString ?: ""
            jsonObject.addProperty("request", request)
            val response = data["response"]?.asString ?: ""
            jsonObject.addProperty("response", response)
        }
        jsonObject.addProperty("url", url)
        jsonObject.addProperty("responsetime", responsetime)
        // The write is sent with no callback, so ed is told of success whatever the provider does
        // with the log.
        val params = HashMap<String, String?>()
        params["method"] = "write"
        val gson = Gson()
        params["log"] = gson.toJson(jsonObject)
        params["type"] = "3"
        PluginRouter.getInstance().invokeByPath(
            AppContextProvider.getContext(),
            "dailyrecords.provider.localOperation",
            params,
            null
        )
        ed?.invokeSuccess()
    }

    /**
     * 选择文件
     */
    override fun selectFile(lifecycleOwner: LifecycleOwner, `object`: JsonObject?, ed: ((JsonObject?) -> Unit)?) {
        // The base selectFile runs first, and only then is the chooser page opened.
        super.selectFile(lifecycleOwner, `object`, ed)
        // A missing multi key defaults to 0.
        val multi = `object`?.get("multi")?.asInt ?: 0
        // Fragment is checked before FragmentActivity. Only the Weex card branch sends fromEjs
        // false. Any other owner gets the error message, and no page is opened.
        when (lifecycleOwner) {
            is Fragment -> {
                PageRouter.getsInstance().build("/activity/fileChoose2Activity")
                    .withInt("multi", multi)
                    .withBoolean("fromEjs", true).navigation(
                        lifecycleOwner,
                        FILE_CHOOSE_REQUEST_CODE,
                        FragmentNavigationCallback(ed, "/activity/fileChoose2Activity", this)
                    )
            }
            is FragmentActivity -> {
                PageRouter.getsInstance().build("/activity/fileChoose2Activity")
                    .withInt("multi", multi)
                    .withBoolean("fromEjs", true).navigation(
                        lifecycleOwner,
                        FILE_CHOOSE_REQUEST_CODE,
                        ActivityNavigationCallback(ed, "/activity/fileChoose2Activity", this)
                    )
            }
            is ECWeexCardView -> {
                PageRouter.getsInstance().build("/activity/fileChoose2Activity")
                    .withInt("multi", multi)
                    .withBoolean("fromEjs", false).navigation(
                        lifecycleOwner,
                        FILE_CHOOSE_REQUEST_CODE,
                        WeexCardNavigationCallback(ed, "/activity/fileChoose2Activity", this)
                    )
            }
            else -> ed?.invokeWithJsonString(
                AppContextProvider.getContext().getString(
                    com.quaralia.ec.R.string.ec_error_actor_not_bound_with_fragment_or_activity
                )
            )
        }
    }

    /**
     * Bridges the plugin response to the script callback. On failure only the message is
     * forwarded, and the code and data are dropped.
     */
    class DownloadFileCallback(
        val callback: ((JsonObject) -> Unit)?
    ) : ResponseCallback<JsonObject> {

        override fun onResponse(data: JsonObject?) {
            callback?.invokeWithJsonElement(data)
        }

        override fun onFailure(code: Int, message: String?, data: JsonObject?) {
            callback?.invokeWithJsonString(message)
        }
    }

    /**
     * Registration happens in onArrival, so the callback is in the pool only after the chooser
     * page was actually reached. If the route is missing, onLost reports the path and nothing is
     * registered.
     */
    class FragmentNavigationCallback(
        val callback: ((JsonObject?) -> Unit)?,
        val path: String,
        val api: ECBusinessIOApi
    ) : NavigationCallback {

        /**
         * This is left empty on purpose: the callback is registered only on arrival.
         */
        override fun onFound(postcard: Postcard?) {

        }

        override fun onLost(postcard: Postcard?) {
            callback?.invokeWithJsonString("route path not found: $path")
        }

        override fun onArrival(postcard: Postcard?) {
            api.callbackPool[FILE_CHOOSE_REQUEST_CODE.toString()] = callback
        }
    }

    /**
     * This behaves like FragmentNavigationCallback and is used when the owner is a
     * FragmentActivity.
     */
    class ActivityNavigationCallback(
        val callback: ((JsonObject?) -> Unit)?,
        val path: String,
        val api: ECBusinessIOApi
    ) : NavigationCallback {

        override fun onFound(postcard: Postcard?) {

        }

        override fun onLost(postcard: Postcard?) {
            callback?.invokeWithJsonString("route path not found: $path")
        }

        override fun onArrival(postcard: Postcard?) {
            api.callbackPool[FILE_CHOOSE_REQUEST_CODE.toString()] = callback
        }
    }

    /**
     * This behaves like FragmentNavigationCallback and is used for ECWeexCardView owners.
     */
    class WeexCardNavigationCallback(
        val callback: ((JsonObject?) -> Unit)?,
        val path: String,
        val api: ECBusinessIOApi
    ) : NavigationCallback {

        override fun onFound(postcard: Postcard?) {

        }

        override fun onLost(postcard: Postcard?) {
            callback?.invokeWithJsonString("route path not found: $path")
        }

        override fun onArrival(postcard: Postcard?) {
            // A later selectFile replaces this entry, because every picker shares the same key.
            api.callbackPool[FILE_CHOOSE_REQUEST_CODE.toString()] = callback
        }
    }
}
