/*
 * Builds one notification from the title, message and intent stored beforehand; the setters only
 * store values, so they have to run before show. show picks a silent or an alerting channel from
 * the setting, creates that channel where the platform has channels, wraps the target intent in a
 * PendingIntent keyed by the notification id, and posts through NotificationManagerCompat.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.quaralia.app.R

/**
 * Shows a push message as a system notification: title, text, and the intent opened on tap (the
 * app's launch intent when none is set).
 */
class PushNotifier(private val context: Context) {
    private var title: String? = null
    private var message: String? = null
    private var intent: Intent? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setIntent(intent: Intent?) {
        this.intent = intent
    }

    /**
     * Posts the notification under [id] (a later one with the same id replaces it). [setting] is the
     * user's alert setting ([SettingKey.SET_Notification]): "0" posts it silently.
     */
    fun show(id: Int, setting: String?) {
        val manager = NotificationManagerCompat.from(context)
        // When the user has turned notifications off for the app, show returns before building
        // anything.
        if (!manager.areNotificationsEnabled()) return
        // Only the exact string "0" is silent; null or any other value, for example "1", uses the
        // high-importance alerting channel.
        val silent = setting == "0"
        val channelId = if (silent) CHANNEL_SILENT else CHANNEL_ALERT
        // Channels exist only from API 26. Creating a channel whose id already exists does not
        // reset the user's changes to it, so repeating this on every show is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = if (silent) NotificationChannel(channelId, context.getString(R.string.push_channel_silent), NotificationManager.IMPORTANCE_LOW)
            else NotificationChannel(channelId, context.getString(R.string.push_channel_alert), NotificationManager.IMPORTANCE_HIGH)
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
        // With no intent set and no launch intent for the package, show returns without posting.
        val target = intent ?: context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // The tap starts the activity from a notification, not from another activity, so it needs
        // its own task.
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Using id as the request code gives each notification its own PendingIntent;
        // UPDATE_CURRENT replaces the extras of an earlier one with the same id, and IMMUTABLE is
        // required when targeting API 31 and later.
        val pending = PendingIntent.getActivity(context, id, target, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Uses the app icon unless applicationInfo reports 0, and falls back to a platform chat
        // icon in that case.
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_notify_chat)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(pending)
            .setAutoCancel(true)
        // Silent posts make no sound or vibration; otherwise DEFAULT_ALL adds the default sound,
        // vibration and lights, which decide the alert below API 26, where there are no channels.
        if (silent) builder.setSilent(true) else builder.setDefaults(NotificationCompat.DEFAULT_ALL)
        try {
            manager.notify(id, builder.build())
        } catch (e: SecurityException) {
            // notification permission withdrawn meanwhile
        }
    }

    private companion object {
        const val CHANNEL_ALERT = "push_message"
        const val CHANNEL_SILENT = "push_message_silent"
    }
}
