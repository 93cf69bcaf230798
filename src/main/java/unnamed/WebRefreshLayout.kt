/*
 * Both setEnableRefresh and setShown switch only the pull gesture (isEnabled); neither changes the
 * view's visibility.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh of the EC pages, off until a page enables it ([setEnableRefresh]). The page's
 * listener gets this layout as a [LayoutContainer]; [finishRefresh] ends the spinner.
 */
class WebRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs), LayoutContainer {

    init {
        // Starts off, so only a page that asks gets the pull gesture.
        isEnabled = false
    }

    fun setOnRefreshListener(listener: (LayoutContainer) -> Unit) {
        // Wraps the lambda as an OnRefreshListener and passes this layout, so the page can end the
        // refresh from inside its listener.
        setOnRefreshListener(OnRefreshListener { listener(this) })
    }

    fun setEnableRefresh(enabled: Boolean) {
        isEnabled = enabled
    }

    @JvmOverloads
    fun finishRefresh(success: Boolean = true) {
        // Stops the spinner; the pull gesture stays as it was.
        isRefreshing = false
    }

    /**
     * The header slot of a SmartRefreshLayout page. This layout draws the SwipeRefreshLayout spinner,
     * which takes no custom view, so the header is not shown here.
     */
    fun setRefreshHeader(header: com.scwang.smart.refresh.layout.api.RefreshHeader) = apply { }

    /**
     * Returns this so calls can be chained.
     */
    override fun setShown(param1: Boolean): LayoutContainer = apply { isEnabled = param1 }

    override fun getLayout(): ViewGroup = this
}
