/*
 * Turns the outcome of the Honor token request into a PushResultBean for the caller, then logs it.
 */
package com.quaralia.push.honor

import com.quaralia.push.bean.PushResultBean
import unnamed.DebugLog
import com.hihonor.push.sdk.HonorPushCallback

class HonorRegisterCallback(val callback: (PushResultBean) -> Unit) :
    HonorPushCallback<String> {
    override fun onSuccess(s: String?) {
        // A token "abc" yields token "abc;honor" and otherToken "abc"; a null token becomes
        // "null;honor" through the string template.
        callback.invoke(PushResultBean(1, "$s${";honor"}", s, null))
        DebugLog.logMessage("honor register success , pushToken:$s")
    }

    override fun onFailure(errorCode: Int, errorString: String) {
        // Failure sends result 0 with error text such as 错误码:5;错误信息:x.
        callback.invoke(
            PushResultBean(
                0, null, null, "错误码:" + errorCode + ";" +
                        "错误信息:" + errorString
            )
        )
        DebugLog.logMessage("honor register error , errorCode:$errorCode,errorString:$errorString")
    }

}
