/*
 * Lets EjsBaseFragment hide its loading indicator by passing a View visibility value.
 */
package unnamed

/** The loading indicator of an EJS page. */
interface EjsLoadingView {
    fun setVisibility(visibility: Int)
}
