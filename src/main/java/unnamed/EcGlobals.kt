/*
 * Top-level shortcuts for the EC code. Three accessors reach the Application through AppContext,
 * and target-SDK and permission checks are handed to DialogHelper and ContextCompat. A service
 * lookup goes through ServiceLocator, and two global maps hold event listeners keyed first by
 * event name, then by page id.
 */
package unnamed

import android.app.Application

/** The application, for the EC code that has no Context at hand (see [AppContext]). */
val app: Application get() = AppContext.get()
val application: Application get() = AppContext.get()
fun app(): Application = AppContext.get()

/** Listeners of the pages' global events (event.on / event.once): event -> page id -> (once, listener). */
val ecGlobalEventPool = HashMap<String, HashMap<String, Pair<Boolean, ((com.google.gson.JsonObject) -> Unit)?>>>()
/**
 * Same shape as ecGlobalEventPool; both are plain HashMaps with no locking.
 */
val ecOnceGlobalEventPool = HashMap<String, HashMap<String, Pair<Boolean, ((com.google.gson.JsonObject) -> Unit)?>>>()

/** The target SDK of the installed app. */
fun getTargetSdkVersion(): Int = DialogHelper.getTargetSdkVersion()

object AppUtil {
    @JvmStatic fun getTargetSdkVersion(): Int = DialogHelper.getTargetSdkVersion()
}

object PermissionCompat {
    @JvmStatic fun checkPermission(context: android.content.Context, permission: String): Int =
        androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
}

/** A service provider found through [ServiceLocator], or null. */
fun <T : ServiceContract?> getService(tClass: Class<T & Any>): T = ServiceLocator.get(tClass)
