/*
 * Typed access to the views of R.layout.search, from the home section, the module list and the
 * result list down to the footer progress bar. bind looks up every child by id and throws at once
 * if one is missing, so a returned binding is complete.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quaralia.ui.component.search.SearchRecordView
import com.quaralia.app.R

/** View binding of layout search. */
class SearchBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val homeContainer: LinearLayout,
    @JvmField val srv: SearchRecordView,
    @JvmField val moduleSection: LinearLayout,
    @JvmField val moduleList: RecyclerView,
    @JvmField val resultContainer: LinearLayout,
    @JvmField val resultTitleBar: LinearLayout,
    @JvmField val tvResultTitle: TextView,
    @JvmField val rvResult: RecyclerView,
    @JvmField val footer: ProgressBar,
) : ViewBinding {

    /**
     * The root LinearLayout holds the home and result containers.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SearchBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SearchBinding {
            // The parent only supplies layout params; attaching is done below, when asked.
            val root = inflater.inflate(R.layout.search, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException if the root is not a LinearLayout, and NullPointerException
         * naming the first missing id.
         */
        @JvmStatic
        fun bind(view: View): SearchBinding = SearchBinding(
            view as LinearLayout,
            view.req(R.id.home_container),
            view.req(R.id.srv),
            view.req(R.id.module_section),
            view.req(R.id.module_list),
            view.req(R.id.result_container),
            view.req(R.id.result_title_bar),
            view.req(R.id.tv_resultTitle),
            view.req(R.id.rv_result),
            view.req(R.id.footer),
        )
    }
}

/**
 * File-private copy of the lookup helper, kept apart from RootBinding's.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
