/*
 * Receives the user's choice as one of two separate calls rather than as a flag.
 */
package unnamed

/** The user's answer to the privacy agreement shown at start. */
interface PrivacyCallback {
    fun onAgree()
    fun onDisagree()
}
