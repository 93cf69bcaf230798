/*
 * Adds a suppressed exception but skips self-suppression, which Throwable.addSuppressed rejects
 * with IllegalArgumentException.
 */
package unnamed

public fun Throwable.addSuppressed(exception: Throwable) {
    if (this === exception) {
        return
    }
    ThrowableImplementations.addSuppressed(this, exception)
}
