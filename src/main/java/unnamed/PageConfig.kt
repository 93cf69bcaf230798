/*
 * Mutable settings object a page reads to decide which frame parts to show: constructor flags
 * cover title, toolbar and status bar, and three chainable setters switch pull-to-refresh and
 * load-more on or the progress bar off (defaults off, off, on). The two companion invoke overloads
 * are Kotlin shorthands, reached from Java as forWebPage and withToolbar.
 */
package unnamed

/**
 * How a fragment page is framed: title and toolbar, a status-bar spacer, the status-bar text
 * colour, pull-to-refresh, load-more and the page progress bar.
 */
class PageConfig @JvmOverloads constructor(
    var showTitle: Boolean = true,
    var showToolbar: Boolean = true,
    var showStatusBar: Boolean = false,
    var isStatusLightTextColor: Boolean = false,
) {
    var pullRefresh = false
        private set
    var loadMore = false
        private set
    var progress = true
        private set

    /**
     * Each setter returns this config, so calls chain, e.g.
     * PageConfig().setPullRefreshEnabled(true).setProgressEnabled(false).
     */
    fun setPullRefreshEnabled(enabled: Boolean) = apply { pullRefresh = enabled }

    fun setLoadMoreEnabled(enabled: Boolean) = apply { loadMore = enabled }

    fun setProgressEnabled(enabled: Boolean) = apply { progress = enabled }

    companion object {
        /** Config of a page that shows a web page: [useWebTitle] shows the page's title in the toolbar. */
        @JvmName("forWebPage")
        operator fun invoke(useWebTitle: Boolean, useWebToolbar: Boolean) =
            PageConfig(showTitle = useWebTitle, showToolbar = useWebToolbar)

        @JvmName("withToolbar")
        operator fun invoke(needToolbar: Boolean, isStatusLightTextColor: Boolean, showStatusBar: Boolean = false) =
            PageConfig(showToolbar = needToolbar, isStatusLightTextColor = isStatusLightTextColor, showStatusBar = showStatusBar)
    }
}
