/*
 * Holds one view per PageState in an EnumMap and shows only the view for the current state. State
 * views come from layout attributes inflated in the constructors, or from putStateView and
 * withStateView. Any other child added through the addView or addViewInLayout overrides becomes
 * the CONTENT view, as long as none is set yet. setCurrentViewState toggles visibilities and then
 * records the state. onAttachedToWindow requires a content view and applies the starting state.
 */
package com.quaralia.base.mvvm.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.quaralia.base.mvvm.R
import unnamed.PageState
import java.util.EnumMap

open class MultiStateView : ConstraintLayout {

    /**
     * A state without a view has no entry here, and EnumMap iterates its keys in enum declaration
     * order.
     */
    private val viewMap = EnumMap<PageState, View>(PageState::class.java)


    constructor(context: Context) : super(context) {
        initStateViews(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initStateViews(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initStateViews(attrs)
    }

    /**
     * Makes the state's view VISIBLE and hides every other registered view: INVISIBLE when the
     * target is CONTENT, so they keep their layout space, and GONE otherwise.
     */
    private fun setView(state: PageState) {
        // Skip when the requested state is already the only one shown
        if (currentViewState == state) {
            val itemView = viewMap[state]
            if (itemView != null && itemView.visibility == View.VISIBLE) {
                if (state != PageState.CONTENT) {
                    return
                }
                // For CONTENT, the early return needs every visible view to be the content view,
                // so a still-visible LOADING view falls through and gets hidden.
                if (viewMap.entries.all { it.value.visibility != VISIBLE || it.key == PageState.CONTENT }) {
                    return
                }
            }
        }

        viewMap.keys.forEach {
            viewMap[it]?.run {
                // For example, going to EMPTY makes EMPTY VISIBLE and CONTENT and LOADING GONE,
                // while going back to CONTENT makes EMPTY and LOADING INVISIBLE.
                visibility = if (state == it) View.VISIBLE else (if (state == PageState.CONTENT) View.INVISIBLE else View.GONE)
            }
        }
    }

    fun getViewForState(state: PageState): View? {
        return viewMap[state]
    }

    internal fun initStateViews(attrs: AttributeSet?) {

        val inflater = LayoutInflater.from(context)

        // With null attrs every lookup below returns its -1 default, so the code-only constructor
        // inflates no state views.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView)
        typedArray.apply {
            val loadingViewId = getResourceId(R.styleable.MultiStateView_loadingView, -1)
            if (loadingViewId > -1) {
                // Inflating against this layout without attaching gives the view layout params
                // from this parent. Putting it in viewMap before addView keeps the addView
                // override from claiming it as content.
                inflater.inflate(loadingViewId, this@MultiStateView, false).apply {
                    viewMap[PageState.LOADING] = this
                    addView(this, layoutParams)
                }
            }

            val emptyViewId = getResourceId(R.styleable.MultiStateView_emptyView, -1)
            if (emptyViewId > -1) {
                inflater.inflate(emptyViewId, this@MultiStateView, false).apply {
                    viewMap[PageState.EMPTY] = this
                    addView(this, layoutParams)
                }
            }

            val networkErrorViewId = getResourceId(R.styleable.MultiStateView_networkErrorView, -1)
            if (networkErrorViewId > -1) {
                inflater.inflate(networkErrorViewId, this@MultiStateView, false).apply {
                    viewMap[PageState.NETWORK_ERROR] = this
                    addView(this, layoutParams)
                }
            }


            val unknownErrorViewId = getResourceId(R.styleable.MultiStateView_unknownErrorView, -1)
            if (unknownErrorViewId > -1) {
                inflater.inflate(unknownErrorViewId, this@MultiStateView, false).apply {
                    viewMap[PageState.UNKNOWN_ERROR] = this
                    addView(this, layoutParams)
                }


            }
            val customViewId = getResourceId(R.styleable.MultiStateView_customView, -1)
            if (customViewId > -1) {
                inflater.inflate(customViewId, this@MultiStateView, false).apply {
                    viewMap[PageState.CUSTOM] = this
                    addView(this, layoutParams)
                }
            }
        }.recycle()
    }


    // A child is content if it is not registered for any state and no other content view is set
    private fun isContentView(view: View): Boolean {
        // For example, with no CONTENT entry the first unregistered child qualifies, later
        // unregistered children do not, and a view already in the map never does.
        return (!viewMap.containsKey(PageState.CONTENT) || viewMap[PageState.CONTENT] == view) && viewMap.filter { it.value == view }.isEmpty()
    }

    /**
     * Replaces and removes any view already held for this state. The map is updated before addView
     * so the new view is not claimed as content, and the view must not have a parent yet.
     */
    fun putStateView(state: PageState, view: View) {
        viewMap[state]?.let {
            removeView(it)
        }
        viewMap[state] = view
        addView(view, view.layoutParams ?: generateDefaultLayoutParams())
    }


    override fun addView(child: View) {
        if (isContentView(child)) {
            viewMap[PageState.CONTENT] = child
        }
        super.addView(child)
    }

    override fun addViewInLayout(child: View, index: Int, params: ViewGroup.LayoutParams?): Boolean {
        if (isContentView(child)) {
            viewMap[PageState.CONTENT] = child
        }

        return super.addViewInLayout(child, index, params)
    }


    /**
     * Starts as CONTENT, so unless a state is set before attach, onAttachedToWindow shows the
     * content view.
     */
    private var currentViewState = PageState.CONTENT

    fun getCurrentViewState(): PageState {
        return currentViewState
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Throws if no content view exists by attach time. Otherwise it applies CONTENT, or hides
        // the content view as INVISIBLE when another state was chosen earlier.
        viewMap[PageState.CONTENT]?.let { contentView ->
            if (currentViewState == PageState.CONTENT) {
                setCurrentViewState(PageState.CONTENT)
            } else {
                contentView.visibility = INVISIBLE
            }
        } ?: throw IllegalArgumentException("Content view is not defined")
    }

    private val stateListeners = HashSet<(PageState) -> Unit>()

    fun setCurrentViewState(viewState: PageState) {
        stateListeners.forEach { listener ->
            listener.invoke(viewState)
        }

        setView(viewState)
        // Set last because setView compares against the previous state for its skip check.
        currentViewState = viewState
    }


    fun withStateView(viewState: PageState, view: View): MultiStateView {
        if (viewState != PageState.CONTENT) {
            // Non-content views start GONE so they stay hidden until a state selects them, and
            // this is returned for chaining.
            view.visibility = View.GONE
        }
        putStateView(viewState, view)
        return this
    }


    override fun addView(child: View, index: Int) {
        if (isContentView(child)) {
            viewMap[PageState.CONTENT] = child
        }
        super.addView(child, index)
    }

    override fun addViewInLayout(child: View, index: Int, params: ViewGroup.LayoutParams?, preventRequestLayout: Boolean): Boolean {
        if (isContentView(child)) {
            viewMap[PageState.CONTENT] = child
        }
        return super.addViewInLayout(child, index, params, preventRequestLayout)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        if (isContentView(child)) {
            viewMap[PageState.CONTENT] = child
        }
        super.addView(child, index, params)
    }

    /**
     * Children declared in XML arrive through this overload after the constructor has run. The
     * state views are registered by then, so the first XML child becomes CONTENT.
     */
    override fun addView(child: View, params: ViewGroup.LayoutParams?) {
        if (isContentView(child)) {
            viewMap[PageState.CONTENT] = child
        }
        super.addView(child, params)
    }

    override fun addView(child: View, width: Int, height: Int) {
        if (isContentView(child)) {
            viewMap[PageState.CONTENT] = child
        }
        super.addView(child, width, height)
    }
}
