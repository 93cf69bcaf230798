/*
 * Renders dates as text in the device locale, comparing day strings rather than parsed dates.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates as text. */
object DateUtils {
    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

    /**
     * The day of [dateTime] ("yyyy-MM-dd ...") as a list header: "今天" or "昨天" for those days,
     * else its date part.
     */
    @JvmStatic
    fun getDatePart(dateTime: String?): String {
        // Null gives an empty day, and text with no space is taken whole. The day must be
        // zero-padded yyyy-MM-dd to match today or yesterday.
        val day = dateTime.orEmpty().substringBefore(" ")
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val now = java.util.Calendar.getInstance()
        if (day == format.format(now.time)) return "今天"
        now.add(java.util.Calendar.DAY_OF_YEAR, -1)
        return if (day == format.format(now.time)) "昨天" else day
    }
}
