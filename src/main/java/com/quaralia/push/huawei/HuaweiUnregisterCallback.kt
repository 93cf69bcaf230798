/*
 * Only logs whether removing the Huawei token succeeded; the outcome is not passed to any caller.
 */
package com.quaralia.push.huawei

import unnamed.DebugLog
import unnamed.HuaweiCallback

/**
 * 反注册回调
 */
class HuaweiUnregisterCallback : HuaweiCallback<String> {

    override fun onSuccess(token: String?) {
        DebugLog.logMessage("huawei unregister success")
    }

    override fun onFailed(throwable: Throwable) {
        DebugLog.logMessage("huawei unregister error:" + throwable.message)
    }
}
