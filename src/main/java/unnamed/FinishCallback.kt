/*
 * Single-method callback that signals some work has finished.
 */
package unnamed

/** Told when the watched work has finished. */
interface FinishCallback {
    fun onFinish()
}
