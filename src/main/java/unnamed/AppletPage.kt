/*
 * Kotlin contract for reporting an applet id, which may be null.
 */
package unnamed

/** An activity that shows an applet. */
interface AppletPage {
    fun getAppletId(): String?
}
