/*
 * Maps the result of the Huawei token fetch to a PushResultBean: success gives result 1, with
 * token "abc" becoming "abc;huawei" and otherToken "abc"; failure gives result 0 with the
 * throwable's message as the error.
 */
package com.quaralia.push.huawei

import com.quaralia.push.bean.PushResultBean
import unnamed.DebugLog
import unnamed.HuaweiCallback

class HuaweiRegisterCallback(val callback: (PushResultBean) -> Unit) :
    HuaweiCallback<String> {

    override fun onSuccess(token: String?) {
        DebugLog.logMessage("huawei register success, push token:$token")
        callback.invoke(PushResultBean(1, "$token${";huawei"}", token, null))
    }

    override fun onFailed(throwable: Throwable) {
        DebugLog.logMessage("huawei register error:" + throwable.message)
        callback.invoke(PushResultBean(0, null, null, throwable.message))
    }
}
