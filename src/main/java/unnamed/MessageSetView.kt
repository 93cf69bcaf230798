/*
 * Lets the settings presenter set the states of the two switches.
 */
package unnamed

/** Settings screen of a message type. */
interface MessageSetView {
    fun updateSwitches(isTop: Boolean, isNoDisturb: Boolean)
}
