/*
 * Binds the activity_edit_card layout, a NestedScrollView holding two RecyclerViews, the selected
 * list and the candidate list. inflate builds the tree and hands it to bind, which finds both
 * lists by id once and stores them as fields.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout activity_edit_card. */
class ActivityEditCardBinding private constructor(
    private val rootView: NestedScrollView,
    @JvmField val selectedList: RecyclerView,
    @JvmField val candidateList: RecyclerView,
) : ViewBinding {

    override fun getRoot(): NestedScrollView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityEditCardBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityEditCardBinding {
            // The parent only supplies layout params here; attaching, when asked for, is done by
            // addView on the next line.
            val root = inflater.inflate(R.layout.activity_edit_card, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A missing list throws a NullPointerException with the id name written into the message;
         * a root that is not a NestedScrollView fails the cast first.
         */
        @JvmStatic
        fun bind(view: View): ActivityEditCardBinding = ActivityEditCardBinding(
            view as NestedScrollView,
            view.findViewById<RecyclerView>(R.id.selected_list) ?: throw NullPointerException("Missing required view with ID: selected_list"),
            view.findViewById<RecyclerView>(R.id.candidate_list) ?: throw NullPointerException("Missing required view with ID: candidate_list"),
        )
    }
}
