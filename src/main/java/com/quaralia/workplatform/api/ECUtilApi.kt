/*
 * Decides who handles a scanned code. The parent class handles it when the caller asks for the
 * result with needResult 1, or when canSolveScanResult accepts the text. Every other scan goes to
 * WplRouter for navigation.
 */
package com.quaralia.workplatform.api

import androidx.lifecycle.LifecycleOwner
import com.quaralia.ec.business.businessapi.ECBusinessUtilApi
import com.google.gson.JsonObject
import unnamed.WplRouter

open class ECUtilApi : ECBusinessUtilApi() {
    override fun solveScanResult(
        result: String,
        params: JsonObject?,
        lifecycleOwner: LifecycleOwner,
        callback: ((JsonObject?) -> Unit)?,
    ) {
        //解析扫码是否需要返回结果
        val needResult = params?.get("needResult")?.asInt
        // A missing or non-1 needResult falls through to the canSolveScanResult check.
        if (needResult != null && needResult == 1) {
            super.solveScanResult(result, params, lifecycleOwner, callback)
        } else if (canSolveScanResult(result)) {
            super.solveScanResult(result, params, lifecycleOwner, callback)
        } else {
            // The callback is not passed on here, so the router works only from the owner and the
            // raw text.
            WplRouter.handleQrResult(lifecycleOwner, result)
        }
    }
}
