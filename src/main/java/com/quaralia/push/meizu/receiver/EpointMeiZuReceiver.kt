/*
 * Receives Meizu push SDK callbacks and acts only on the registration status, turning it into a
 * PushResultBean for the callback stored in PushCallbackHolder. The work is posted to the main
 * looper, so the callback runs on the main thread. After either outcome the holder's callback is
 * cleared, so a later status reaches nobody until a new callback is stored. The other SDK hooks
 * are left empty.
 */
package com.quaralia.push.meizu.receiver

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.quaralia.push.bean.PushResultBean
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus
import unnamed.DebugLog
import androidx.annotation.Keep
import unnamed.PushCallbackHolder

/**
 * meizu推送回调
 *
 */
@Keep
class EpointMeiZuReceiver : MzPushMessageReceiver() {
    /**
     * 注册回调
     */
    override fun onRegisterStatus(context: Context, registerStatus: RegisterStatus) {
        //主线程post
        Handler(Looper.getMainLooper()).post {
            //获取状态码,返回值"200"表示注册成功
            val code = registerStatus.code
            //获取PushId
            val pushId = registerStatus.pushId
            // Only the exact string "200" counts as success; for example, pushId "abc" gives token
            // "abc;meizu" and otherToken "abc". Any other code reports result 0 with the SDK
            // message as the error.
            if (code == "200") {
                DebugLog.instance.logMessage("meizu register success, push token:$pushId")
                PushCallbackHolder.instance.callback?.invoke(
                    PushResultBean(
                        result = 1,
                        token = pushId + ";meizu",
                        otherToken = pushId,
                        error = null
                    )
                )
            } else {
                DebugLog.instance.logMessage("meizu register error, error:" + registerStatus.message)
                PushCallbackHolder.instance.callback?.invoke(
                    PushResultBean(
                        result = 0,
                        token = null,
                        otherToken = null,
                        error = registerStatus.message
                    )
                )
            }
            // Cleared after both success and failure, so each stored callback gets at most one
            // result from this receiver.
            PushCallbackHolder.instance.callback = null
        }
    }

    /**
     * 反注册回调
     */
    override fun onUnRegisterStatus(context: Context, unRegisterStatus: UnRegisterStatus) {
    }

    /**
     * 接收到服务器控制推送开关的消息
     */
    override fun onPushStatus(context: Context, pushSwitchStatus: PushSwitchStatus) {
    }


    /**
     * 通知栏消息回调 用于接收通知栏消息以及被点击的回调
     */
    override fun onNotificationArrived(context: Context, mzPushMessage: MzPushMessage) {
    }

    /**
     * Left empty, so a tap on a Meizu notification triggers nothing here.
     */
    override fun onNotificationClicked(context: Context, mzPushMessage: MzPushMessage) {
    }

    override fun onSubTagsStatus(context: Context, subTagsStatus: SubTagsStatus) {
    }

    override fun onSubAliasStatus(context: Context, subAliasStatus: SubAliasStatus) {
    }


}
