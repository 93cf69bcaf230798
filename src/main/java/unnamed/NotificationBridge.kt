package unnamed

import android.content.Context

/**
 * 将 NotificationUtils 适配为 [NotificationSender] 接口
 */
class NotificationBridge : NotificationSender {
    override fun onNotificationReceived(context: Context, notificationtype: String, mesagecontent: String) {
        NotificationUtils.showNotification(context, notificationtype, mesagecontent)
    }

    override fun onPushTokenRegistered(context: Context, token: String) {
        NotificationUtils.bindToken(context, token)
    }

    /**
     * A changed token is not handled; only messages and new tokens reach NotificationUtils.
     */
    override fun onPushTokenChanged(context: Context, token: String) {
        // 此处不做处理
    }
}
