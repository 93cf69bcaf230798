/*
 * Binds the base page layout's toolbar frame, WebRefreshLayout, ECStateLayout and content frame to
 * fields. Both inflate overloads pass the inflated root to bind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.ec.R

/** Binding of res/layout/ec_fragment_base.xml: toolbar slot, pull-to-refresh, state views, content. */
class EcFragmentBaseBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val flToolbar: FrameLayout,
    @JvmField val refreshLayout: WebRefreshLayout,
    @JvmField val multiStateView: ECStateLayout,
    @JvmField val flContent: FrameLayout
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): EcFragmentBaseBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EcFragmentBaseBinding {
            // The root is inflated without attaching and is added by hand only when asked, so the
            // returned root is always the layout itself.
            val root = inflater.inflate(R.layout.ec_fragment_base, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A missing id throws NullPointerException through !!, and a root of another type fails
         * the LinearLayout cast.
         */
        @JvmStatic
        fun bind(root: View) = EcFragmentBaseBinding(
            root as LinearLayout, root.findViewById<FrameLayout>(R.id.fl_toolbar)!!, root.findViewById<WebRefreshLayout>(R.id.refresh_layout)!!,
            root.findViewById<ECStateLayout>(R.id.multi_state_view)!!, root.findViewById<FrameLayout>(R.id.fl_content)!!
        )
    }
}
