package com.eldero.android.utilslibrary

/** String checks of the JS-SDK. */
object StringUtils {
    @JvmStatic fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

    /** Null, empty or only whitespace. */
    @JvmStatic fun isSpace(s: String?): Boolean = s.isNullOrBlank()

    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CODES = "10X98765432"

    /** A mainland resident ID number: 15 digits, or 18 characters with a valid birth date and check digit. */
    @JvmStatic
    fun isIDCard(s: CharSequence?): Boolean {
        val id = s?.toString()?.uppercase() ?: return false
        if (Regex("\\d{15}").matches(id)) return true
        if (!Regex("\\d{17}[\\dX]").matches(id)) return false
        val month = id.substring(10, 12).toInt()
        val day = id.substring(12, 14).toInt()
        if (month !in 1..12 || day !in 1..31) return false
        val sum = (0 until 17).sumOf { (id[it] - '0') * WEIGHTS[it] }
        return CHECK_CODES[sum % 11] == id[17]
    }
}
