/*
 * Wraps a throwable as a Failure value and rethrows it when checked.
 */
package unnamed

internal fun createFailure(exception: Throwable): Any = Result.Failure(exception)

@PublishedApi
internal fun Any?.throwOnFailure() {
    if (this is Result.Failure) throw exception
}
