/*
 * Implements IPushManagerProvider on top of the vivo PushClient. init only stores the context.
 * registerPush initialises the client and turns push on, and the SDK's result code is posted to
 * the main looper. There the companion's notifyRegisterResult reads the registration ID from the
 * client and builds the PushResultBean. The companion keeps no state, so the manager is passed in
 * to reach its context. unregisterPush turns push off and discards the resulting code.
 */
package com.quaralia.push.vivo

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import com.vivo.push.PushClient
import unnamed.DebugLog
import androidx.annotation.Keep

@Keep
class VivoPushManagerImpl : IPushManagerProvider {

    /**
     * Set by init; registerPush and unregisterPush both get their PushClient through it.
     */
    var context: Context? = null

    override fun registerPush(result: (PushResultBean) -> Unit) {
        // initialize is called on every registerPush, always before turnOnPush.
        PushClient.getInstance(context?.applicationContext).initialize()
        PushClient.getInstance(context?.applicationContext).turnOnPush {
            // it is the SDK result code, and this is the enclosing manager, because the listener
            // lambda has no receiver of its own.
            postRegisterResult(this, result, it)
        }
    }

    companion object {
        private fun postRegisterResult(
            manager: VivoPushManagerImpl,
            result: (PushResultBean) -> Unit,
            resultCode: Int
        ) {
            // Posting moves delivery of the result to the main thread.
            Handler(Looper.getMainLooper()).post {
                notifyRegisterResult(
                    resultCode,
                    manager,
                    result
                )
            }
        }

        private fun notifyRegisterResult(
            resultCode: Int,
            manager: VivoPushManagerImpl,
            result: (PushResultBean) -> Unit
        ) {
            // A code of 0 means success. The ID comes from the client, not from the callback, so
            // regId "v1" gives token "v1;vivo" and otherToken "v1".
            if (resultCode == 0) {
                val regId = PushClient.getInstance(manager.context).regId
                DebugLog.instance.logMessage("vivo register success, push token:$regId")
                result(
                    PushResultBean(
                        result = 1,
                        token = regId + ";vivo",
                        otherToken = regId,
                        error = null
                    )
                )
            } else {
                // A failure keeps only the code, so code 5 gives the error "error:5".
                DebugLog.instance.logMessage("vivo register error,error code:" + resultCode)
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

        private fun onTurnOffResult(resultCode: Int) {
        }
    }

    override fun setPushEnabled(boolean: Boolean) {
        DebugLog.instance.setDebugEnabled(boolean)
    }

    override fun init(context: Context) {
        this.context = context
    }

    override fun setAlias(token: String, imei: String) {
    }

    override fun unregisterPush(boolean: Boolean?) {
        PushClient.getInstance(context).turnOffPush { resultCode -> onTurnOffResult(resultCode) }
    }
}
