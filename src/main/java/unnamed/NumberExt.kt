/*
 * Extension helpers that convert dp to pixels through the device density and read integers
 * leniently from text.
 */
package unnamed

/** Dimension and number helpers for values read from server JSON. */
val Int.dp: Int get() = DensityUtil.dp2px(this.toFloat())

val Float.dp: Int get() = DensityUtil.dp2px(this)

/** dp to px, without rounding. */
val Float.dpFloat: Float get() = this * AppContext.get().resources.displayMetrics.density

/** The integer value of the text, or 0 when it is null or not an integer ("12.0" counts as 12). */
fun String?.toIntSafe(): Int = toIntOrDefault(0)

fun String?.toIntOrDefault(default: Int): Int {
    val s = this?.trim() ?: return default
    // Tries an integer parse first, then a decimal cut toward zero: " 7 " gives 7, "12.9" gives
    // 12, "-3.5" gives -3 and "abc" gives the default.
    return s.toIntOrNull() ?: s.toDoubleOrNull()?.toInt() ?: default
}

/** The text without a leading [prefix]; null gives "". */
fun String?.stripPrefix(prefix: String): String = this?.removePrefix(prefix) ?: ""
