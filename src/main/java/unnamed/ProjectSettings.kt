/*
 * Holds one process-wide flag in memory only; it starts false and must be set again after each
 * process start.
 */
package unnamed

/** Whether the project (NQT) customisations are switched on; the project's init service sets it. */
object ProjectSettings {
    private var enabled = false

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun isEnabled(): Boolean = enabled
}
