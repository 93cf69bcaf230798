/*
 * Callback pair a caller supplies with an image load to take over its outcome.
 */
package unnamed

/** Outcome of an image request; each method returns true when it handled the result itself. */
interface ImageRequestListener {
    fun onSuccess(): Boolean

    fun onFailure(): Boolean
}
