/*
 * Contract for an EC page's error view, plus the alias under which host apps supply their own
 * implementation.
 */
package unnamed

/** The error view of an EC page: shows a message, and a retry runs the listener. */
interface ErrorLayoutView {
    fun showError(message: String?)
    fun setOnRetryListener(listener: () -> Unit)
}

/** The custom error view a host app may give (IECMultiStateServiceProvider). */
typealias MultiStateErrorLayout = ErrorLayoutView
