/*
 * Turns a vendor push payload into an action. The content is parsed once and its intent URI is
 * sanitized. The type code then picks between launching that intent and posting a local
 * notification.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Handles a vendor push message. Its content is the message JSON the message server sends
 * ({"title", "typename", "intent"}, intent an intent: URI), as over MQTT.
 */
object NotificationUtils {
    /**
     * A clicked notification ("2") opens the message's intent, or the app; a data message ("3") is
     * shown as a notification. An arrived notification ("1") is already shown by the vendor service.
     */
    @JvmStatic
    fun showNotification(context: Context, notificationtype: String, mesagecontent: String) {
        // Content that is not a JSON object is treated as an empty object: there is no intent and
        // no title, and the raw content becomes the notification text.
        val message = try {
            JsonParser.parseString(mesagecontent).asJsonObject
        } catch (e: Exception) {
            JsonObject()
        }
        val intent = message.text("intent")?.let { safeIntent(context, it) }
        when (notificationtype) {
            "2" -> (intent ?: context.packageManager.getLaunchIntentForPackage(context.packageName))
                ?.let { context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            "3" -> PushNotifier(context).apply {
                setTitle(message.text("title"))
                setMessage(message.text("typename") ?: mesagecontent)
                setIntent(intent)
            }.show(mesagecontent.hashCode(), ConfigStore.getSetting(SettingKey.SET_Notification()))
        }
    }

    /** Keeps the token the vendor service gave this device. */
    @JvmStatic
    fun bindToken(context: Context, token: String) {
        PushTokenStore.saveToken(token)
    }

    /**
     * Objects, arrays and JSON null give null, so only plain values count as text.
     */
    private fun JsonObject.text(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    /** The intent of the URI, kept inside this app and without URI grants; null if malformed. */
    private fun safeIntent(context: Context, uri: String): Intent? = try {
        Intent.parseUri(uri, Intent.URI_INTENT_SCHEME).apply {
            selector = null
            flags = flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
            if (component != null && component?.packageName != context.packageName) component = null
            setPackage(context.packageName)
        }
    } catch (e: Exception) {
        null
    }
}
