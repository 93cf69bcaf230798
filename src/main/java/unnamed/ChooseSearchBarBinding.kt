/*
 * Wraps an inflated search-bar row as a ViewBinding. bind takes the root view, which must be a
 * LinearLayout, and looks up the input, hint, speech button and cancel text by id, so every field
 * holds a view once bind returns.
 */
package unnamed

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout wpl_choose_search_bar (included by choose_person). */
class ChooseSearchBarBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val searchInput: EditText,
    @JvmField val searchHint: TextView,
    @JvmField val speechButton: ImageView,
    @JvmField val searchCancel: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * A root that is not a LinearLayout throws ClassCastException, and a missing id makes
         * requireViewById throw IllegalArgumentException.
         */
        @JvmStatic
        fun bind(view: View): ChooseSearchBarBinding = ChooseSearchBarBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.search_input),
            ViewCompat.requireViewById(view, R.id.search_hint),
            ViewCompat.requireViewById(view, R.id.speech_button),
            ViewCompat.requireViewById(view, R.id.search_cancel),
        )
    }
}
