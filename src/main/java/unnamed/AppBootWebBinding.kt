/*
 * Binds the boot web layout: a FrameLayout root holding one WebView, found by id when bind runs.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.appboot.R

/** View binding of layout app_boot_web. */
class AppBootWebBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val webView: WebView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AppBootWebBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AppBootWebBinding {
            // As in the other binding, inflating without attaching makes inflate return the layout
            // root instead of the parent.
            val root = inflater.inflate(R.layout.app_boot_web, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): AppBootWebBinding = AppBootWebBinding(view as FrameLayout, view.req(R.id.web_view))
    }
}

/**
 * Private at top level, so it is visible only in this file and does not clash with the same helper
 * in AppBootActivityBinding.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
