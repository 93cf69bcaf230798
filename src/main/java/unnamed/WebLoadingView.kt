/*
 * Contract for a web view wrapper that shows status text and progress and controls page loading.
 */
package unnamed

interface WebLoadingView {
    fun setStatusText(text: CharSequence)
    fun loadUrl(url: String)
    fun setProgress(i: Float)
    fun reload()
    fun stopLoading()
}
