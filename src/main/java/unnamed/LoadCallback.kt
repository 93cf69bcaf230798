/*
 * Receives the loaded value on success, or the error, which may be null.
 */
package unnamed

/** Result of an asynchronous load. */
interface LoadCallback<T> {
    fun onSuccess(o: T)
    fun onFailed(e: Throwable?)
}
