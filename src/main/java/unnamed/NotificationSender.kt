/*
 * Implementations receive a vendor push service's events: each message with its type code, and the
 * device token both when first registered and when replaced.
 */
package unnamed

import android.content.Context

/** A push channel: what happens to the messages and tokens of a vendor push service. */
interface NotificationSender {
    /** [notificationtype]: "1" a notification arrived, "2" it was clicked, "3" a data message arrived. */
    fun onNotificationReceived(context: Context, notificationtype: String, mesagecontent: String)

    fun onPushTokenRegistered(context: Context, token: String)

    fun onPushTokenChanged(context: Context, token: String)
}
