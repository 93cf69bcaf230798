/*
 * The two outcomes of the reload the status page must handle: success or error.
 */
package unnamed

/** The main status page as its presenter reports the reload. */
interface MainStatusView {
    fun showSuccess()

    fun showError()
}
