/*
 * Typed access to the views of R.layout.root. Either inflate overload ends in bind, which looks up
 * every required child by id and fails at once if one is missing, so a returned binding always
 * holds all five views.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.base.mvvm.R
import com.quaralia.base.mvvm.widget.MultiStateView
import com.quaralia.base.mvvm.widget.StatusLayout
import com.quaralia.base.mvvm.widget.TitleBar

/** View binding of layout root (the page frame of the MVVM activities). */
class RootBinding private constructor(
    private val rootView: StatusLayout,
    @JvmField val statusLayout: StatusLayout,
    @JvmField val titleBar: TitleBar,
    @JvmField val multiStateView: MultiStateView,
    @JvmField val container: LinearLayout,
    @JvmField val content: FrameLayout,
) : ViewBinding {

    /**
     * The root is the same StatusLayout object as [statusLayout].
     */
    override fun getRoot(): StatusLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): RootBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RootBinding {
            // The parent is passed only so the root gets the right layout params; it is attached
            // separately below, when asked.
            val root = inflater.inflate(R.layout.root, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException when [view] is not a StatusLayout, and NullPointerException
         * naming the id when a child is missing.
         */
        @JvmStatic
        fun bind(view: View): RootBinding = RootBinding(
            view as StatusLayout, view,
            view.req(R.id.title_bar),
            view.req(R.id.multi_state_view),
            view.req(R.id.container),
            view.req(R.id.content),
        )
    }
}

/**
 * File-private, so SearchBinding's helper of the same name does not clash with this one.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
