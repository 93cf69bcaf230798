/*
 * Implements IPushManagerProvider on top of the HeyTap (OPPO) push SDK. init must run first: it
 * stores the context, initialises the SDK and creates the notification channels. registerPush then
 * reads the app key and secret from string resources through that context and hands the outcome to
 * a RegisterCallback wrapping the caller's lambda. setPushEnabled only passes its flag to
 * DebugLog, setAlias does nothing, and unregisterPush ignores its argument.
 */
package com.quaralia.push.oppo

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import com.heytap.msp.push.HeytapPushManager
import unnamed.DebugLog
import androidx.annotation.Keep

@Keep
class OppoPushManagerImpl : IPushManagerProvider {

    /**
     * Set by init. While it is null, channel creation returns early and registration receives a
     * null context and null credentials.
     */
    var context: Context? = null

    override fun registerPush(result: (PushResultBean) -> Unit) {
        // Registration runs only when isSupportPush() is true. On other devices result gets
        // code 0 at once.
        if (HeytapPushManager.isSupportPush()) {
            HeytapPushManager.register(
                context,
                context?.getString(R.string.epoint_push_oppo_appkey),
                context?.getString(R.string.epoint_push_oppo_appsecret),
                RegisterCallback(result)
            )
        } else {
            result(PushResultBean(0, null, null, "oppo push not supported"))
        }
    }

    override fun setPushEnabled(boolean: Boolean) {
        DebugLog.instance.setDebugEnabled(boolean)
    }

    override fun init(context: Context) {
        this.context = context
        // 初始化
        HeytapPushManager.init(context, false)
        // Runs after the context is stored, because createNotificationChannels returns at once
        // when context is null.
        createNotificationChannels()
    }

    override fun setAlias(token: String, imei: String) {
    }

    override fun unregisterPush(boolean: Boolean?) {
        // 反注册 Push 服务
        HeytapPushManager.unRegister()
    }

    /**
     * 创建 Notification 渠道
     */
    fun createNotificationChannels() {
        if (context == null) {
            return
        }
        // NotificationChannel exists only from API 26 (Android O), so older devices get no
        // channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 注册 Notification 渠道
            val _context = context!!
            val mNotificationId =
                _context.getString(R.string.epoint_push_oppo_channel_id)
            if (mNotificationId.isBlank()) {
                return
            }
            // IDs and names are semicolon-separated lists matched by position. For example, IDs
            // "a;b" with names "News" give channel a named News and channel b named 默认分类.
            val mNotificationIdArr =
                mNotificationId.split(";")
            val mNotificationName =
                _context.getString(R.string.epoint_push_oppo_channel_name)
            val mNotificationNameArr =
                mNotificationName.split(";")
            for (index in mNotificationIdArr.indices) {
                val channelId = mNotificationIdArr[index]
                // Blank entries, such as the one after a trailing ";", are skipped, and the index
                // still advances, so names stay aligned with their IDs.
                if (channelId.isBlank()) {
                    continue
                }
                var channelName = "默认分类"
                if (index < mNotificationNameArr.size) {
                    channelName = mNotificationNameArr[index]
                }
                val chan =
                    NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                // If the service lookup returns null, the channel is not created and no error is
                // reported.
                _context.getSystemService(NotificationManager::class.java)?.run {
                    createNotificationChannel(chan)
                }
            }
        }
    }

}
