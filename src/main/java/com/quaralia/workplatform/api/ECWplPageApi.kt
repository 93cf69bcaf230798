/*
 * Adjusts openLocal requests before the parent class handles them. A className with the prefix
 * "mini-" has it removed, and any other className passes through unchanged.
 */
package com.quaralia.workplatform.api

import androidx.lifecycle.LifecycleOwner
import com.quaralia.ec.business.businessapi.ECBusinessPageApi
import com.google.gson.JsonObject

/**
 * @函数功能:工作平台 openPage api 页面
 */
open class ECWplPageApi : ECBusinessPageApi() {
    override fun openLocal(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?,
    ) {
        val jsClassName = params?.get("className")?.asString
        if (jsClassName != null && jsClassName.startsWith("mini-")) {
            // substring(5) drops the five characters of "mini-", so "mini-Home" becomes "Home".
            // The caller's params object is modified in place before delegation.
            val realClassName = jsClassName.substring(5)
            params?.addProperty("className", realClassName)
        }
        super.openLocal(lifecycleOwner, params, callback)
    }
}
