/*
 * Exposes navigation-bar operations that a web page calls with a port string, a params object and
 * an optional callback. Each operation either changes the toolbar of a BaseWebFragment or
 * ECWebFragment directly, or posts an event id with its port and params for the host to handle.
 * Callbacks are kept in callbackPool under their port, so a later toolbar click or host reply can
 * reach the page many times through callAliveEvent. Search calls also record their port in
 * searchWordPortSet. Most operations report a blank port as an error string through the callback
 * and change no state.
 */
package com.quaralia.ec.api

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.R
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView
import com.quaralia.ec.view.ECWebFragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import unnamed.ApiAccess as ApiContract
import unnamed.AppContext
import unnamed.BaseWebFragment
import unnamed.DensityUtil
import unnamed.ImageLoaderRegistry
import unnamed.LoginUtils
import unnamed.invokeWithEmpty
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

/**
 * 应用导航栏相关API契约
 */
open class ECAppletNavigatorApi : ApiContract {

    /**
     * These ids are the Int half of each eventLiveData pair; this class posts SET_MULTI_TITLE,
     * SET_SEARCH_BAR, SET_SEARCH_WORD and GET_SEARCH_WORD, while setTitle changes the toolbar
     * itself and posts nothing.
     */
    companion object {

        const val SET_TITLE = 1 // 设置标题
        const val SET_MULTI_TITLE = 2 // 多标题
        const val SET_SEARCH_BAR = 9 // 设置搜索栏
        const val SET_SEARCH_WORD = 16 // 设置搜索词
        const val GET_SEARCH_WORD = 17 // 获取搜索词
    }

    /**
     * <port, callback?>
     *
     * 回调可以被多次调用，不会被移除
     */
    val callbackPool: HashMap<String, ((JsonObject) -> Unit)?> = HashMap()

    /**
     * 交由宿主处理的事件
     * <eventId, {port, paramsJson}>
     */
    val eventLiveData = SingleLiveData<Pair<Int, JsonObject>>()

    /**
     * 用于调用callbackPool已经存储的回调
     */
    open fun callAliveEvent(backParams: JsonObject, eventId: Int? = null) {
        // The port is taken out of the caller's object before the stored callback runs, so the
        // page sees only its payload: {"port":"p1","value":3} reaches the callback for p1 as
        // {"value":3}. A missing or JSON-null port, or a port with no stored callback, does
        // nothing.
        if (backParams.has("port") && !backParams["port"].isJsonNull) {
            val port = backParams["port"].asString
            backParams.remove("port")
            callbackPool[port]?.invoke(backParams)
        }
    }

    /**
     * <port, <ecLongTermPort, callback?>>
     */
    val longTermEventPool: HashMap<String, Pair<String, ((JsonObject) -> Unit)?>> = HashMap()
    /**
     * Ports added by setSearchBar, setSearchWord and getSearchWord; this class only adds to the
     * set and never removes from it.
     */
    val searchWordPortSet: HashSet<String> = HashSet()

    /**
     * 调用预先存储的长期回调
     */
    open fun callLongTermEvent(port: String?, eventParams: JsonObject? = null): Boolean {
        // Returns false for a blank port or a port with no entry, so the caller can tell whether
        // anything was dispatched; true is returned even when the stored callback half is null.
        if (port.isNullOrEmpty()) return false
        if (longTermEventPool[port] == null) return false
        // A given eventParams object is modified in place. With longTermEventPool["p"] = ("lt1",
        // cb), calling with {"a":1} hands cb {"a":1,"ecLongTermPort":"lt1"}.
        val params = eventParams ?: JsonObject()
        params.addProperty("ecLongTermPort", longTermEventPool[port]?.first)
        longTermEventPool[port]?.second?.invokeWithJsonElement(params)
        return true
    }

    open fun getSearchWord(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        if (port.isNullOrEmpty()) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_empty_port))
            return
        }
        // The host gets GET_SEARCH_WORD with the port and the page's params; its answer is
        // expected to come back through callAliveEvent with the same port, which is why the
        // callback is stored below.
        eventLiveData.postValue(
            GET_SEARCH_WORD to JsonObject().apply {
                addProperty("port", port)
                add("paramsJson", params)
            }
        )
        searchWordPortSet.add(port)
        // Assigning replaces any callback stored earlier under the same port.
        callbackPool[port] = callback
    }

    open fun hide(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Only a BaseWebFragment has a toolbar binding; GONE also gives the toolbar's space back
        // to the layout.
        if (lifecycleOwner !is BaseWebFragment) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        lifecycleOwner.toolbarBinding.toolbarLayout.visibility = View.GONE
        callback?.invokeWithEmpty()
    }

    open fun hideBackBtn(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        if (lifecycleOwner !is BaseWebFragment) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // Only the left view with id toolbar_left_a is hidden; if no such view exists the call
        // does nothing but still reports success.
        lifecycleOwner.toolbarController.binding.leftContainer.findViewById<View>(R.id.toolbar_left_a)?.visibility = View.GONE
        callback?.invokeWithEmpty()
    }

    open fun hideStatusBar(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // A Fragment not attached to an activity yields null here and is reported as an error.
        val activity = when (lifecycleOwner) {
            is Activity -> lifecycleOwner
            is Fragment -> lifecycleOwner.activity
            else -> null
        }
        if (activity == null) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        LoginUtils.setStatusBarVisible(activity, false)
        callback?.invokeWithEmpty()
    }

    open fun hookBackBtn(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        // The page's params are not forwarded; a registerEvent request with key OnClickNbBack and
        // this port goes to the "event" wrapper, which receives the callback. Nothing is sent
        // unless the owner is an ECWebFragment whose registry has that wrapper.
        if (port.isNullOrEmpty()) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_empty_port))
            return
        }
        val params = JsonObject().apply {
            addProperty("key", "OnClickNbBack")
            addProperty("port", port)
        }
        (lifecycleOwner as? ECWebFragment)?.apiRegistry?.getWrapper("event")
            ?.invoke(port, "registerEvent", params, callback)
    }

    open fun hookSysBack(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        if (port.isNullOrEmpty()) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_empty_port))
            return
        }
        // Same as hookBackBtn, but registers key OnClickBack for the system back action.
        val params = JsonObject().apply {
            addProperty("key", "OnClickBack")
            addProperty("port", port)
        }

        (lifecycleOwner as? ECWebFragment)?.apiRegistry?.getWrapper("event")
            ?.invoke(port, "registerEvent", params, callback)
    }

    open fun setLeftBtn(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        if (port.isNullOrEmpty()) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_empty_port))
            return
        }
        // A click sends only the port through callAliveEvent, so the stored callback receives an
        // empty object each time the left view is clicked.
        if (lifecycleOwner is ECWebFragment) {
            val controller = lifecycleOwner.toolbarController
            val leftView = ECPrimeAuxiliaryView(lifecycleOwner.context, false, true, true)
            leftView.setOnLeftListener {
                callAliveEvent(JsonObject().apply {
                    addProperty("port", port)
                })
            }
            controller.addLeftView(leftView, R.id.toolbar_left_a)
        }
        // The callback is stored even when the owner is not an ECWebFragment and no view was
        // added.
        callbackPool[port] = callback
    }

    open fun setMultiTitle(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        if (port.isNullOrEmpty()) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_empty_port))
            return
        }

        if (lifecycleOwner is ECWebFragment) {
            try {
                val titles = params?.get("titles")
                // titles must be a non-empty JSON array; a missing key, a string, or [] is
                // rejected before any state changes.
                if (titles == null
                    || titles !is JsonArray
                    || titles.size() == 0
                ) {
                    callback?.invokeWithJsonString("titles not valid")
                    return
                }

                // urlLoaded is cleared before the host is asked to build the tabs, the same step
                // setTitle takes.
                lifecycleOwner.urlLoaded = false

                eventLiveData.postValue(
                    SET_MULTI_TITLE to JsonObject().apply {
                        add("paramsJson", params)
                        addProperty("port", port)
                    }
                )
                callbackPool[port] = callback
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.invokeWithJsonString(e.toString())
            }

        } else {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
        }
    }

    open fun setRightBtn(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        if (port.isNullOrEmpty()) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_empty_port))
            return
        }
        val text = params?.get("text")?.asString
        val imageUrl = params?.get("imageUrl")?.asString
        // which picks the slot: a missing value or 0 gives toolbar_right_a, 1 gives
        // toolbar_right_b, and any other number, such as 2 or 7, gives toolbar_right_c.
        val index = params?.get("which")?.asInt ?: 0
        val width = params?.get("btnWidth")?.asFloat
        val isShow = params?.get("isShow")?.asString
        // Only the exact string "0" hides the button; a missing isShow or any other value shows
        // it.
        val show = "0" != isShow
        if (lifecycleOwner is ECWebFragment) {
            val viewId = when (index) {
                0 -> R.id.toolbar_right_a
                1 -> R.id.toolbar_right_b
                else -> R.id.toolbar_right_c
            }

            if (show) {
                // 如果已经设置过右侧按钮，则使其可见
                lifecycleOwner.toolbarController.binding.rightContainer.findViewById<View>(viewId)?.visibility = View.VISIBLE
                // When both imageUrl and text are given the image wins; with neither, the slot is
                // only made visible again.
                when {
                    // 图片
                    !imageUrl.isNullOrEmpty() -> {
                        val view = ImageView(lifecycleOwner.context).also { imageView ->
                            ImageLoaderRegistry.instance.imageLoader
                                ?.loadUrl(AppContext.context, imageUrl, imageView, null, null)
                        }
                        // 判断是否保持原有颜色
                        val mAlwaysOriginal = params?.get("isImageAlwaysOriginal")
                        //0表示不需要保持原有颜色，1表示需要
                        if (mAlwaysOriginal == null || mAlwaysOriginal.asInt != 1) {
                            // The icon is tinted with the title's default text color so it matches
                            // the toolbar, unless isImageAlwaysOriginal is exactly 1.
                            view.setColorFilter(lifecycleOwner.toolbarController.binding.toolbarTitle.textColors.defaultColor)
                        }
                        lifecycleOwner.toolbarController.addRightView(view, viewId, width).also {
                            view.setOnClickListener {
                                callAliveEvent(JsonObject().apply {
                                    addProperty("port", port)
                                })
                            }
                        }
                        Unit
                    }
                    // 文字
                    !text.isNullOrEmpty() -> {
                        // textColor must be a string Color.parseColor accepts, such as "#FF0000";
                        // when absent, null is passed to addRightText.
                        val textColor = params?.get("textColor")?.asString?.let { Color.parseColor(it) }
                        lifecycleOwner.toolbarController.addRightText(
                            text,
                            viewId,
                            width,
                            textColor
                        ).apply {
                            setOnClickListener {
                                callAliveEvent(JsonObject().apply {
                                    addProperty("port", port)
                                })
                            }
                        }
                        Unit
                    }
                    else -> Unit
                }
            } else {
                // 使右侧按钮不可见
                lifecycleOwner.toolbarController.binding.rightContainer.findViewById<View>(viewId)?.visibility = View.INVISIBLE
            }
        }
        // Stored for both show and hide requests, so a later click on this slot reaches the newest
        // callback for the port.
        callbackPool[port] = callback
    }

    open fun setSearchBar(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        if (port.isNullOrEmpty()) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_empty_port))
            return
        }
        // Unlike setSearchWord, the port and callback are recorded before the event is posted.
        searchWordPortSet.add(port)
        callbackPool[port] = callback
        eventLiveData.postValue(
            SET_SEARCH_BAR to JsonObject().apply {
                addProperty("port", port)
                add("paramsJson", params)
            }
        )
    }

    open fun setSearchWord(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        if (port.isNullOrEmpty()) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_empty_port))
            return
        }
        eventLiveData.postValue(
            SET_SEARCH_WORD to JsonObject().apply {
                addProperty("port", port)
                add("paramsJson", params)
            }
        )
        searchWordPortSet.add(port)
        callbackPool[port] = callback
    }

    open fun setTitle(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // A missing title becomes the empty string; subTitle is applied only when non-empty.
        val title = params?.get("title")?.asString ?: ""
        val subTitle = params?.get("subTitle")?.asString
        val clickable = params?.get("clickable")?.asInt
        val arrowDirection = params?.get("direction")?.asString
        if (lifecycleOwner !is ECWebFragment) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        lifecycleOwner.apply {

            urlLoaded = false
            toolbarController.setTitle(title)
            subTitle?.takeIf { it.isNotEmpty() }?.let { toolbarController.setSubTitle(it) }
            clickable?.let {
                // Only clickable 1 adds the end arrow with 8dp padding; direction "top" picks the
                // up arrow and any other value the down arrow.
                if (it == 1) {
                    val titleView = toolbarBinding.toolbarTitle
                    titleView.compoundDrawablePadding = DensityUtil.dp2px(8f)
                    val resId =
                        if (arrowDirection == "top") R.drawable.ec_ic_arrow_up_dark else R.drawable.ec_ic_arrow_down_dark
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(requireContext(), resId),
                        null
                    )
                    titleView.setOnClickListener {
                        // The callback is looked up at click time, so a later setTitle with the
                        // same port changes which callback fires.
                        if (port.isNullOrEmpty()) return@setOnClickListener
                        callbackPool[port]?.invokeWithEmpty()
                    }
                }
            }
        }
        // A clickable title keeps its callback for clicks and gets no immediate reply; otherwise
        // success is sent at once. asString turns both 1 and "1" into "1", so either form counts.
        if (!port.isNullOrEmpty() && params?.get("clickable")?.asString == "1") {
            callbackPool[port] = callback
            return
        }
        callback?.invokeWithEmpty()
    }

    open fun show(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        if (lifecycleOwner !is BaseWebFragment) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // VISIBLE restores a toolbar hidden by hide.
        lifecycleOwner.toolbarBinding.toolbarLayout.visibility = View.VISIBLE
        callback?.invokeWithEmpty()
    }

    open fun showStatusBar(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val activity = when (lifecycleOwner) {
            is Activity -> lifecycleOwner
            is Fragment -> lifecycleOwner.activity
            else -> null
        }
        if (activity == null) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // Mirrors hideStatusBar, with the same activity lookup and error when none is found.
        LoginUtils.setStatusBarVisible(activity, true)
        callback?.invokeWithEmpty()
    }
}
