/*
 * Every public parser goes through parse, which yields a Double or null; each caller then narrows
 * that value or substitutes its default.
 */
package unnamed

/**
 * Lenient number parsing of settings, JSON and view tags: numbers are taken as they are, text is
 * trimmed and read as an integer (or a decimal, cut to an integer); anything else gives the default.
 */
object NumberParser {
    private fun parse(value: Any?): Double? = when (value) {
        null -> null
        is Number -> value.toDouble()
        else -> value.toString().trim().let { it.toLongOrNull()?.toDouble() ?: it.toDoubleOrNull() }
    }

    @JvmStatic @JvmOverloads
    fun parseInt(value: Any?, defaultValue: Int = 0): Int = parse(value)?.toInt() ?: defaultValue

    @JvmStatic fun parseIntOrDefault(value: Any?, defaultValue: Int): Int = parseInt(value, defaultValue)

    @JvmStatic @JvmOverloads
    fun toInt(value: Any?, defaultValue: Int = 0): Int = parseInt(value, defaultValue)

    @JvmStatic fun parseNumber(value: Any?, defaultValue: Float): Float = parse(value)?.toFloat() ?: defaultValue

    /**
     * Null and blank text give false; " 42 " and "1.5" give true.
     */
    @JvmStatic fun isNumber(value: String?): Boolean = parse(value) != null

    /** Two digits with a leading zero: 5 -> "05". */
    @JvmStatic fun toTwoDigits(value: Long): String = String.format("%02d", value)

    @JvmStatic fun format(value: Int?): String = value?.toString() ?: ""
}
