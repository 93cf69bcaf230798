/*
 * Plain shared map; both the applet id key and the stored reply may be null.
 */
package unnamed

import com.google.gson.JsonObject

/**
 * The miniH5 navigateTo replies waiting for the applet they opened to close, by that applet's id:
 * its miniH5 close answers the opener with the close params.
 */
object PendingCallbacks {
    val callbacks = HashMap<String?, ((JsonObject) -> Unit)?>()
}
