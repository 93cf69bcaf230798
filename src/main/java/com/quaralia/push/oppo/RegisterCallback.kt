/*
 * Adapts HeyTap's ICallBackResultService to the lambda given to registerPush. Only onRegister
 * produces a PushResultBean; the other status hooks are empty. The lambda is called directly from
 * the SDK callback, with no post to the main thread.
 */
package com.quaralia.push.oppo

import com.quaralia.push.bean.PushResultBean
import com.heytap.msp.push.callback.ICallBackResultService
import unnamed.DebugLog

class RegisterCallback(private val result: (PushResultBean) -> Unit) : ICallBackResultService {
    override fun onRegister(resultCode: Int, registerId: String?) {
        // A result code of 0 means success. For example, registerId "r1" gives token "r1;oppo" and
        // otherToken "r1".
        if (resultCode == 0) {
            DebugLog.instance.logMessage("oppo register success, push token:$registerId")
            result(
                PushResultBean(
                    result = 1,
                    token = registerId + ";oppo",
                    otherToken = registerId,
                    error = null
                )
            )
        } else {
            // A failure carries only the numeric code, so code 5 gives the error "error:5".
            DebugLog.instance.logMessage("oppo register error, error:${resultCode}")
            result(
                PushResultBean(
                    result = 0,
                    token = null,
                    otherToken = null,
                    error = "error:" + resultCode
                )
            )
        }
    }

    override fun onSetPushTime(resultCode: Int, retryMsg: String?) {
        // 设置 Push 时间的回调
    }

    override fun onUnRegister(resultCode: Int) {
        // 取消注册的回调
    }

    override fun onGetPushStatus(resultCode: Int, status: Int) {
        // 获取 Push 状态的回调
    }

    override fun onGetNotificationStatus(resultCode: Int, status: Int) {
        // 获取通知栏总开关状态的回调
    }
}
