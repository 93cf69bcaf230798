/*
 * Binding for the tab bar layout. inflate inflates it and can add it to parent; bind looks up the
 * required children. The root serves as both rootView and tabBarRoot, so the layout's root must be
 * a FrameLayout.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout tab_bar. */
class TabBarBinding private constructor(
    private val rootView: android.widget.FrameLayout,
    @JvmField val tabBarRoot: android.widget.FrameLayout,
    @JvmField val tabContainer: android.widget.LinearLayout,
    @JvmField val topLine: android.view.View,
) : ViewBinding {

    override fun getRoot(): android.widget.FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): TabBarBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TabBarBinding {
            // Always inflated with attachToRoot false and added by hand, so the root view is what
            // gets bound, not the parent.
            val root = inflater.inflate(R.layout.tab_bar, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): TabBarBinding {
            // Throws ClassCastException when the view is not a FrameLayout.
            val root = view as android.widget.FrameLayout
            return TabBarBinding(
                root,
                root,
                root.findViewById<android.widget.LinearLayout>(R.id.tab_container) ?: throw NullPointerException("Missing required view with ID: tab_container"),
                root.findViewById<android.view.View>(R.id.top_line) ?: throw NullPointerException("Missing required view with ID: top_line")
            )
        }
    }
}

/** The container the tab bar presenter is built in: the tab bar's binding. */
typealias ParentContainer = TabBarBinding
