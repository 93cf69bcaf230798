/*
 * Lets a caller react separately to each of the capsule's two buttons.
 */
package unnamed

/** Presses of the two buttons of an applet's top-corner capsule. */
interface NavButtonCallback {
    fun onFirstButtonClick()
    fun onSecondButtonClick()
}
