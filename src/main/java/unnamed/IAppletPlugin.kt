/*
 * Marks a page runner with the id of the applet it serves.
 */
package unnamed

/** A page runner that belongs to an applet. */
interface IAppletPlugin {
    fun getAppid(): String
}
