/*
 * A ScopedJob that reports every failure cause as not recoverable.
 */
package unnamed

internal class IgnoreFailureHandler(parent: CoroutineScope2) : ScopedJob(parent) {
    override fun recoverable(cause: Throwable): Boolean = false
}
