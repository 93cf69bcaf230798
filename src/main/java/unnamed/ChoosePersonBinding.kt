/*
 * Binds the choose_person layout: a search bar with its own nested binding, the container where
 * chooser pages are placed, and the bottom action bar.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout choose_person. */
class ChoosePersonBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val searchLayout: ChooseSearchBarBinding,
    @JvmField val flContainer: FrameLayout,
    @JvmField val bottomActionBar: LinearLayout,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ChoosePersonBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChoosePersonBinding {
            val root = inflater.inflate(R.layout.choose_person, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * requireViewById throws IllegalArgumentException when an id is missing. The search bar's
         * root is passed to ChooseSearchBarBinding.bind so its children are reachable too.
         */
        @JvmStatic
        fun bind(view: View): ChoosePersonBinding = ChoosePersonBinding(
            view as LinearLayout,
            ChooseSearchBarBinding.bind(ViewCompat.requireViewById(view, R.id.search_layout)),
            ViewCompat.requireViewById(view, R.id.fl_container),
            ViewCompat.requireViewById(view, R.id.bottom_action_bar),
        )
    }
}
