/*
 * Formats and parses dates with SimpleDateFormat. A new formatter is built on each call, so no
 * formatter is shared between threads.
 */
package unnamed

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    const val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"
    /** Used when a caller passes an empty pattern: a compact time stamp for file names. */
    private const val STAMP_PATTERN = "yyyyMMddHHmmss"

    @JvmStatic
    fun format(date: Date?, pattern: String?): String {
        if (date == null) return ""
        return SimpleDateFormat(if (pattern.isNullOrEmpty()) STAMP_PATTERN else pattern, Locale.getDefault()).format(date)
    }

    @JvmStatic fun formatDate(date: Date?, pattern: String?): String = format(date, pattern)

    @JvmStatic
    fun parse(text: String?, pattern: String?): Date? {
        if (text.isNullOrEmpty()) return null
        return try {
            // Here an empty pattern means DATE_PATTERN, not the stamp pattern that format uses.
            // Text that does not match gives null, and any text after a match is ignored.
            SimpleDateFormat(if (pattern.isNullOrEmpty()) DATE_PATTERN else pattern, Locale.getDefault()).parse(text)
        } catch (e: ParseException) {
            null
        }
    }
}
