/*
 * Keeps one view per page state in a frame layout and shows at most one of them. setStateView adds
 * or replaces the view for a state, and setCurrentViewState records the state and shows only that
 * state's view. A state with no view leaves every state view hidden.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Shows the page content or, for the other [PageState]s, the view set for that state above it
 * (loading, error, ...). A state without a view shows the content.
 */
class ECStateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val stateViews = HashMap<PageState, View>()
    var currentState: PageState = PageState.CONTENT
        private set

    fun setStateView(state: PageState, view: View) {
        // put returns the view already set for the state, and that view is taken out of the
        // layout, so a state never has two children.
        stateViews.put(state, view)?.let { removeView(it) }
        (view.parent as? android.view.ViewGroup)?.removeView(view)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // A view added for the current state shows at once; any other waits hidden until its state
        // is set.
        view.visibility = if (state == currentState) View.VISIBLE else View.GONE
    }

    fun getStateView(state: PageState): View? = stateViews[state]

    fun setCurrentViewState(state: PageState) {
        currentState = state
        val shown = stateViews[state]
        stateViews.values.forEach { it.visibility = if (it === shown) View.VISIBLE else View.GONE }
    }

    fun setState(state: PageState) = setCurrentViewState(state)
}
