/*
 * Adjusts two UI calls of the base applet UI. select relabels the title before delegating, and
 * toastAndEvent maps request fields onto ToastHelper.show.
 */
package com.quaralia.ec.business.businessapi

import com.quaralia.ec.api.ECAppletUIApi
import com.quaralia.ec.business.R
import com.google.gson.JsonObject
import unnamed.AppContext
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import unnamed.ToastHelper
import unnamed.invokeWithNullResult

/**
 * 业务创建的ECAPI（界面相关）
 */
@Keep
open class ECBusinessUIApi: ECAppletUIApi() {

    /**
     * 在标题后追加单选/多选提示，再调用原选择器
     */
    override fun select(
        lifecycleOwner: LifecycleOwner,
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        val title = json?.get("title")?.asString ?: ""
        // Only the string "1" means multi-select; any other or missing value appends the
        // single-select suffix. E.g. title "Color" with "1" becomes "Color" followed by
        // ec_multi_select. The caller's JSON is changed in place, and a null json reaches super
        // unchanged.
        if (json?.get("isMultiSelect")?.asString == "1") {
            json?.addProperty("title", title + AppContext.getContext().getString(R.string.ec_multi_select))
        } else {
            json?.addProperty("title", title + AppContext.getContext().getString(R.string.ec_single_select))
        }
        super.select(lifecycleOwner, json, callback)
    }

    /**
     * 带按钮并可自定义显示位置的Toast
     */
    open fun toastAndEvent(
        lifecycleOwner: LifecycleOwner,
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // Defaults are 1000 for duration and 0 for iconType. Position "top" maps to 2, "center" to
        // 1 and anything else to 0. The callback runs only from onAction, not when the toast is
        // shown.
        ToastHelper.show(
            activityLifeOwner = lifecycleOwner,
            message = json?.get("message")?.asString,
            duration = json?.get("duration")?.asInt ?: 1000,
            buttonName = json?.get("buttonName")?.asString,
            gravityType = when (json?.get("position")?.asString) {
                "top" -> 2
                "center" -> 1
                else -> 0
            },
            iconType = json?.get("iconType")?.asInt ?: 0,
            onAction = {
                callback?.invokeWithNullResult()
            })
    }

}
