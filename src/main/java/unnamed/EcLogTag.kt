/*
 * Holds the "EC" log tag as a constant and returns it from logTag.
 */
package unnamed

/**
 * Log tag of the ec module (its log lines are written under "EC").
 */
object EcLogTag {
    const val TAG = "EC"

    @JvmStatic fun logTag(): String = TAG
}
