/*
 * Two calls that show and hide a page's loading indicator.
 */
package unnamed

/** A page that shows a loading state while its data loads. */
interface LoadingView {
    fun showLoading()
    fun hideLoading()
}
