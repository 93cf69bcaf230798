/*
 * Turns page-navigation requests from a script bridge into Android navigation: closing pages,
 * opening web or native pages, reloading, showing errors and replacing the current URL. Each page
 * method first finds the host Activity from the given LifecycleOwner (a Fragment, an Activity, or
 * an ECWeexCardView through its outer owner). It then either drives ECWebActivity's own page stack
 * or falls back to starting or finishing a plain Activity. open and openLocal store the caller's
 * callback in callbackPool under a request code from generateRandomKey, and onActivityResult
 * removes it by that code to hand back the returned resultData. reload and showError only post an
 * event pair to eventLiveData.
 */
package com.quaralia.ec.api

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.R
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import unnamed.ActivityResultListener
import unnamed.AppContext
import unnamed.AppletIdProvider
import unnamed.ApiAccess as BridgeApi
import unnamed.ECWeexFragment
import unnamed.MiniAppNavigator
import unnamed.MiniAppNavigator as PageRouter
import unnamed.invokeError
import unnamed.invokeSuccess
import unnamed.invokeWithJsonElement

/**
 * 小程序页面管理api。
 */
open class ECAppletPageApi : BridgeApi, ActivityResultListener {

    // api的回调池，供原生回调部分调用。
    val callbackPool = HashMap<String, ((JsonObject) -> Unit)?>()
    /**
     * Carries pairs of an EVENT_PAGE_* code and the caller's payload, posted by reload and
     * showError for whoever observes this api.
     */
    val eventLiveData = SingleLiveData<Pair<Int, JsonObject?>>()

    // 关闭当前页，可接收JsonString参数，并通过onActivityResult方法回调给上个页面
    open fun close(
        lifecycleOwner: LifecycleOwner,
        data: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // Normalises resultData to a string: a JSON object becomes its JSON text, e.g. {"a":1}
        // becomes "{\"a\":1}", any other element is read with asString, and a missing key stays
        // null.
        var resultData = data?.get("resultData").let {
            if (it?.isJsonObject == true) {
                it.toString()
            } else {
                it?.asString
            }
        }
        // Defaults to 1 when absent or not an integer, e.g. "3" pops three pages and "x" pops one.
        var popPageNumber = data?.get("popPageNumber")?.asString?.toIntOrNull() ?: 1
        // With no or empty resultData no Intent is built, so a plain Activity finishes without
        // calling setResult.
        var intent = if (resultData.isNullOrEmpty()) null else Intent().apply {
            putExtra("resultData", resultData)
        }
        var activity = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }

            is Activity -> {
                lifecycleOwner
            }

            is ECWeexCardView -> {
                // A weex card reaches its Activity through its outer owner, and falls back to the
                // card's own context only when that owner is not an ECWeexFragment.
                val lifeCycleOwner = lifecycleOwner.outerLifecycleOwner
                when (lifeCycleOwner) {
                    is ECWeexFragment -> {
                        lifeCycleOwner.activity
                    }

                    else -> {
                        if (lifecycleOwner.context is Activity) (lifecycleOwner.context as Activity) else null
                    }
                }
            }

            else -> {
                null
            }
        }
        // Without a host Activity nothing is closed, and the callback gets the not-bound error
        // instead.
        if (activity == null) {
            callback?.invokeError(
                AppContext.application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity)
            )
            return
        }
        var resultCallback = JsonObject().apply {
            if (!resultData.isNullOrEmpty()) {
                addProperty("resultData", resultData)
            }
        }
        // ECWebActivity pops pages inside itself and receives the result object directly. Any
        // other Activity returns RESULT_OK with the Intent and finishes, so the result reaches the
        // opener through onActivityResult.
        when (activity) {
            is ECWebActivity -> {
                activity.popFragment(popPageNumber, resultCallback, true)
            }

            else -> {
                intent?.let {
                    activity.setResult(Activity.RESULT_OK, it)
                }
                activity.finish()
            }
        }
        // Success is reported as soon as the close has been requested.
        callback?.invokeSuccess()
    }

    // 打开新页面
    open fun open(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // openStyle is read into pageTitle; only the value "1" selects the bottom slide animation
        // below.
        var pageType = data?.get("pageUrl")?.asString
        var pageTitle = data?.get("openStyle")?.asString
        if (lifecycleOwner is AppletIdProvider && !pageType.isNullOrEmpty() &&
            !pageType.contains("ecdebug:inner")
        ) {
            data?.addProperty("pageUrl", "h5://${lifecycleOwner.getAppletId()}.ecdebug:inner?${pageType}")
        }
        // The bundle is built after the rewrite, so it carries the wrapped pageUrl.
        var bundle = MiniAppNavigator.jsonToBundle(data)
        bundle.putBoolean("fromPageApi", true)

        // The same key serves as the request code and, as a string, as the callbackPool key that
        // onActivityResult looks up.
        var randomKey: Int = generateRandomKey()
        val activity = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }

            is ECWeexCardView -> {
                // A path beginning with "/" is a route inside the card's own weex bundle, so the
                // bundle URL and applet id replace those from the request.
                if (pageType != null && pageType.startsWith("/")) {
                    // 以/开头的路径作为weex页面的入口路由，页面地址和appId取自当前卡片
                    bundle.putString("entryRouterPath", pageType)
                    var mPageUrl: String? = lifecycleOwner.sdkInstance?.bundleUrl
                    bundle.putString("pageUrl", mPageUrl)
                    bundle.putString("appId", lifecycleOwner.getAppletId())
                }
                var outerLifecycleOwner = lifecycleOwner.outerLifecycleOwner
                // Only a Fragment or FragmentActivity outer owner gives a host; anything else ends
                // in the not-bound error.
                when (outerLifecycleOwner) {
                    is Fragment -> {
                        outerLifecycleOwner.activity
                    }

                    is FragmentActivity -> {
                        outerLifecycleOwner
                    }

                    else -> {
                        null
                    }
                }
            }

            is Activity -> {
                lifecycleOwner
            }

            else -> {
                null
            }
        }
        if (activity != null) {
            when (activity) {
                is ECWebActivity -> {
                    // The new-Activity decision uses the original pageType, not the wrapped URL.
                    if (PageRouter.shouldOpenInNewActivity(pageType)) {
                        val intent = Intent(activity, ECWebActivity::class.java)
                        intent.putExtras(bundle)
                        activity.startActivityForResult(intent, randomKey)
                    } else {
                        if (pageTitle == "1") {
                            activity.pushWithCustomAnim(
                                R.anim.base_slide_in_from_bottom,
                                R.anim.base_slide_out_to_top,
                                bundle,
                                randomKey
                            )
                        } else {
                            activity.pushFragment(bundle, randomKey)
                        }
                    }
                }

                else -> {
                    val intent = Intent(activity, ECWebActivity::class.java)
                    intent.putExtras(bundle)
                    activity.startActivityForResult(intent, randomKey)
                }
            }
            // The callback is stored only after a page start was requested.
            callbackPool[randomKey.toString()] = callback
        } else {
            callback?.invokeError(
                AppContext.application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity)
            )
        }
    }

    // 带有resultCallback回调的返回方法
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // containsKey is checked separately because a stored callback may be null. remove always
        // drops the entry, so cancelled or failed pages do not stay in the pool.
        val hasCallback = callbackPool.containsKey(requestCode.toString())
        val callback = callbackPool.remove(requestCode.toString())
        if (hasCallback && resultCode == Activity.RESULT_OK) {
            val bundle = data?.extras
            val mResultCallback: JsonObject
            // A result without extras or a resultData extra is reported as an empty string.
            if (data == null || bundle == null || !bundle.containsKey("resultData")) {
                mResultCallback = JsonObject().apply {
                    addProperty("resultData", "")
                }
            } else {
                val resultDataStr = bundle.getString("resultData") ?: ""
                // Text that cannot be parsed becomes null here and is then passed back as a raw
                // string.
                val resultDataObject = try {
                    JsonParser.parseString(resultDataStr)
                } catch (e: Exception) {
                    null
                }
                // A nested resultData string holding JSON is parsed once more, e.g.
                // {"resultData":"{\"x\":1}"} becomes {"resultData":{"x":1}}. If that parse fails,
                // the stack trace is printed and the string is kept.
                if (resultDataObject?.isJsonObject == true) {
                    if (resultDataObject.asJsonObject.has("resultData")) {
                        val resultDataV = resultDataObject.asJsonObject["resultData"].asString
                        kotlin.runCatching {
                            val jsonElement = JsonParser.parseString(resultDataV)
                            resultDataObject.asJsonObject.add("resultData", jsonElement)
                        }.onFailure {
                            it.printStackTrace()
                        }
                    }
                    mResultCallback = resultDataObject.asJsonObject
                } else {
                    mResultCallback = JsonObject().apply {
                        addProperty("resultData", resultDataStr)
                    }
                }
            }
            callback?.invokeWithJsonElement(mResultCallback)
        }
    }

    // 用于打开本地界面
    open fun openLocal(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // Class.forName needs a fully qualified class name. An absent or empty name returns
        // without calling the callback.
        val className = data?.get("className")?.asString
        if (className.isNullOrEmpty()) {
            return
        }
        // Any failure below, such as an unknown class or a bad request code, is sent to the
        // callback as the throwable's text.
        runCatching {
            var requestCode: Int = generateRandomKey()
            // A code supplied by the caller replaces the random one and is used as the pool key as
            // well.
            if (data != null && data.has("_reqeustcode")) {
                requestCode = data["_reqeustcode"]!!.asInt
            }
            val targetClass = Class.forName(className)
            // When no Activity can be found, the application context is used.
            val actContext = when (lifecycleOwner) {
                is Fragment -> lifecycleOwner.activity ?: AppContext.application
                is Activity -> lifecycleOwner
                is ECWeexCardView -> {
                    val lifeCycleOwner = lifecycleOwner.outerLifecycleOwner
                    when (lifeCycleOwner) {
                        is Fragment -> lifeCycleOwner.activity ?: AppContext.application
                        is Activity -> lifeCycleOwner
                        else -> AppContext.application
                    }
                }

                else -> {
                    AppContext.application
                }
            }
            val targetIntent = Intent(actContext, targetClass)
            val params = data?.get("data")
            if (params != null && params.isJsonObject) {
                targetIntent.putExtras(MiniAppNavigator.jsonToBundle(params.asJsonObject))
            }
            val isOpenExist = data?.get("isOpenExist")?.asString
            // Case-insensitive, and a missing value compares as false, so only "1" or its equal
            // sets CLEAR_TOP.
            if (isOpenExist.equals("1", true)) {
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            targetIntent.putExtra("from", "ejs")
            // Only an Activity can start for a result. An application context starts the page
            // plainly, so no result comes back for that request code.
            when (actContext) {
                is Activity -> {
                    actContext.startActivityForResult(targetIntent, requestCode)
                }

                else -> {
                    actContext.startActivity(targetIntent)
                }
            }
            callbackPool.put(requestCode.toString(), callback)
        }.onFailure {
            callback?.invokeError(it.toString())
        }
    }

    // 通知页面刷新
    open fun reload(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Success is reported right after posting, before any observer handles the event.
        eventLiveData.postValue(Pair(EVENT_PAGE_RELOAD, data))
        callback?.invokeSuccess()
    }

    // 通知页面显示错误信息
    open fun showError(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        eventLiveData.postValue(Pair(EVENT_PAGE_SHOW_ERROR, data))
        callback?.invokeSuccess()
    }

    // 在当前页面内替换地址
    open fun replace(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // data must contain a url.
        val url = data!!.get("url").asString
        // Only an ECWebFragment owner is supported; any other owner gets the not-bound error.
        val activity = lifecycleOwner as? ECWebFragment
        activity?.let {
            // 清除当前视图历史
            val wvContainer = it.wvContainer
            // History is cleared in both the container and the client before navigating, so back
            // navigation cannot return to earlier pages.
            wvContainer.clearHistory()
            val wvClient = it.webViewClient
            wvClient.resetHistoryToFirst()
            // Registered events are dropped and the resume events fire again; OnMiniPageResume
            // fires only when the fragment has an appId.
            it.jsBridge?.eventApi?.eventPool?.clear()
            if (!it.appId.isNullOrEmpty()) {
                it.jsBridge?.eventApi?.callEvent("OnMiniPageResume")
            }
            it.jsBridge?.eventApi?.callEvent("OnPageResume")
            // JsonPrimitive renders a quoted, escaped JavaScript string literal, e.g. a"b becomes
            // "a\"b", so the URL cannot break out of the call.
            it.wvContainer.evaluateJavascript("window.location.replace(${JsonPrimitive(url)})", null)
            callback?.invokeSuccess()
        } ?: run {
            callback?.invokeError(
                AppContext.application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity)
            )
        }
    }

    // 生成uniqueKey
    open fun generateRandomKey(): Int {
        // Draws from 256..409 inclusive, 154 values, and draws again while the key is already held
        // in callbackPool.
        var requestKey = (REQUEST_CODE_MIN..REQUEST_CODE_MAX).random()
        if (callbackPool.containsKey(requestKey.toString())) {
            return generateRandomKey()
        }
        return requestKey
    }

    companion object {
        const val REQUEST_CODE_MIN = 256
        const val REQUEST_CODE_MAX = 409
        const val EVENT_PAGE_RELOAD = 1
        const val EVENT_PAGE_REPLACE = 2
        const val EVENT_PAGE_SHOW_ERROR = 3
    }

}
