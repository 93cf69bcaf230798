package unnamed

import android.content.Context

/**
 * 将 NotificationUtils 适配为 [NotificationSender] 接口
 */
class NotificationBridge : NotificationSender {
    override fun showNotification(context: Context, notificationtype: String, mesagecontent: String) {
        NotificationUtils.showNotification(context, notificationtype, mesagecontent)
    }

    override fun bindToken(context: Context, token: String) {
        NotificationUtils.bindToken(context, token)
    }

    /**
     * Unbinding does nothing; only showing and binding reach NotificationUtils.
     */
    override fun unbindToken(context: Context, token: String) {
        // 此处不做处理
    }
}
