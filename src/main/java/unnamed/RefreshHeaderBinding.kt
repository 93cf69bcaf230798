/*
 * Turns the refresh_header layout into its loading image and title text: inflate builds the tree
 * and may add it to the parent, and bind looks up both views once, so the header can be updated
 * without further lookups.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.ui.R

/** View binding of layout refresh_header. */
class RefreshHeaderBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val loadingView: ImageView,
    @JvmField val titleView: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): RefreshHeaderBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RefreshHeaderBinding {
            // Inflates detached and then adds the root by hand, so bind receives the layout's own
            // root and not the parent.
            val root = inflater.inflate(R.layout.refresh_header, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): RefreshHeaderBinding = RefreshHeaderBinding(
            view as LinearLayout,
            view.req(R.id.loading_view),
            view.req(R.id.title_view),
        )
    }
}

/**
 * Lookup helper private to this file; it throws with the missing view's resource name.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
