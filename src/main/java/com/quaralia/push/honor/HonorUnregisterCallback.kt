/*
 * Logs the outcome of deleting the Honor push token; nothing is reported back to the caller of
 * unregisterPush.
 */
package com.quaralia.push.honor

import unnamed.DebugLog
import com.hihonor.push.sdk.HonorPushCallback

class HonorUnregisterCallback : HonorPushCallback<Void> {
    override fun onSuccess(result: Void?) {
        DebugLog.logMessage("honor unregister success")
    }

    override fun onFailure(errorCode: Int, errorString: String) {
        DebugLog.logMessage("honor unregister error , errorCode:$errorCode,errorString:$errorString")
    }

}
