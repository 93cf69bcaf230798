/*
 * Static helpers callable from Java. Several are second names that forward to one implementation.
 */
package unnamed

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonElement
import com.google.gson.JsonNull

/**
 * Small helpers for user-info fields: "1"/"true" flags, masked phone numbers, head images.
 */
object JsonBoolUtil {
    /** "1" or "true" (any case) is true. */
    @JvmStatic fun toBoolean(value: String?): Boolean = value == "1" || value.equals("true", ignoreCase = true)
    @JvmStatic fun isTrue(value: String?): Boolean = toBoolean(value)
    @JvmStatic fun parseBoolean(value: String?): Boolean = toBoolean(value)

    @JvmStatic fun isNotEmpty(value: CharSequence?): Boolean = !TextUtils.isEmpty(value)

    /** Present and not empty: a non-blank text, a non-empty collection or map, a non-null JSON value. */
    @JvmStatic
    fun isValid(value: Any?): Boolean = when (value) {
        // Whitespace-only text counts as absent. Any other object, such as the number 0, counts as
        // present.
        null, is JsonNull -> false
        is CharSequence -> value.isNotBlank()
        is Collection<*> -> value.isNotEmpty()
        is Map<*, *> -> value.isNotEmpty()
        is JsonElement -> !value.isJsonNull
        else -> true
    }

    /** An 11-digit phone number with its middle four digits hidden: 138****1234; others unchanged. */
    @JvmStatic
    fun maskPhone(phone: String?): String {
        // Null becomes an empty string. Any other length, such as 10 or 12 digits, is returned
        // untouched.
        if (phone == null || phone.length != 11) return phone ?: ""
        // For 13812345678 this keeps 138 and 5678.
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }

    @JvmStatic fun encode(phone: String?): String = maskPhone(phone)

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * AppContext.get().resources.displayMetrics.density + 0.5f).toInt()

    /** Shows the user's photo, or the name on its background colour when there is none. */
    @JvmStatic
    fun setHeadImage(imageView: ImageView, textView: TextView, name: String, src: String?, backgroundColor: String?, headUrl: String?, photoExists: Boolean) {
        // Forwards every argument unchanged to AvatarLoader.loadAvatar.
        AvatarLoader.loadAvatar(imageView, textView, name, src, backgroundColor, headUrl, photoExists)
    }
}
