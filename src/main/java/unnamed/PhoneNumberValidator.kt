/*
 * Validates phone strings against one precompiled full-string pattern; null input returns false
 * rather than throwing.
 */
package unnamed

/** Mainland mobile numbers: 11 digits starting with 1 and a second digit of 3 to 9. */
object PhoneNumberValidator {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    @JvmStatic fun isValidPhone(phone: String?): Boolean = phone != null && MOBILE.matches(phone)
}
