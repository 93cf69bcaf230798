/*
 * Constants for the gesture screen's mode; only their distinctness matters.
 */
package unnamed

/** Modes of the gesture login screen: unlock the app, check the old gesture before setting a new one, or check it before switching it off. */
object GestureConstants {
    const val MODE_LOGIN = 0
    const val MODE_MODIFY = 1
    const val MODE_VERIFY = 2
}
