/*
 * Callback contract reporting whether an operation succeeded or failed, without a payload.
 */
package unnamed

interface CompletionListener {
    fun onSuccess()
    fun onError()
}
