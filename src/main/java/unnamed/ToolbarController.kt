/*
 * Controls a toolbar binding that has left, center and right slots, a divider and a status bar
 * spacer view. The constructor applies PageSettingsBean immediately, toggling the slots and sizing
 * the spacer through a ConstraintSet cloned from the root layout. Later calls add icons or text
 * views to the side LinearLayouts and replace any existing child with the same id. The title
 * setters first remove the center extra view, and setTitleAlign rewires the center slot's
 * horizontal constraints.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quaralia.base.mvvm.R
import androidx.constraintlayout.widget.ConstraintSet
import unnamed.DensityUtil.dp2px

open class ToolbarController(
    val toolbarBinding: ToolbarBinding,
    private val pageSettingsBean: PageSettingsBean,
) {

    /**
     * Runs during construction, so the binding must already be fully inflated.
     */
    init {
        applyPageSettings()
    }

    fun applyPageSettings() {
        val toolbarVisible = pageSettingsBean.isToolbarVisible()
        // Hiding the toolbar also hides the divider, but showing it leaves the divider as it was;
        // setDividerVisible controls the divider separately.
        if (!toolbarVisible) {
            toolbarBinding.leftLayout.visibility = View.GONE
            toolbarBinding.rightLayout.visibility = View.GONE
            toolbarBinding.centerLayout.visibility = View.GONE
            toolbarBinding.dividerView.visibility = View.GONE
        } else {
            toolbarBinding.leftLayout.visibility = View.VISIBLE
            toolbarBinding.rightLayout.visibility = View.VISIBLE
            toolbarBinding.centerLayout.visibility = View.VISIBLE
        }
        val constraintSetBuilder = ConstraintSet()
        // ConstraintSet.clone requires every child of the root ConstraintLayout to have an id, and
        // throws otherwise.
        constraintSetBuilder.clone(toolbarBinding.rootLayout)
        // Immersive pages reserve the status bar height in the spacer; other pages collapse it to
        // 0.
        if (pageSettingsBean.isStatusBarImmersive()) {
            constraintSetBuilder.constrainHeight(
                R.id.status_bar_margin_view,
                LoginUtils.getStatusBarHeight(toolbarBinding.root.context)
            )
        } else {
            constraintSetBuilder.constrainHeight(
                R.id.status_bar_margin_view,
                0
            )
        }
        constraintSetBuilder.applyTo(toolbarBinding.rootLayout)
        // The spacer shows only on immersive pages whose root does not fit system windows, because
        // fitsSystemWindows already pads for the status bar.
        toolbarBinding.statusBarMarginView.visibility =
            if (pageSettingsBean.isStatusBarImmersive() && !toolbarBinding.root.fitsSystemWindows) View.VISIBLE else View.GONE
    }

    /**
     * 添加返回按钮
     */
    open fun addBackButton(activity: Activity?) {
        // The fixed id toolbar_left_a makes a repeated call replace the back button rather than
        // add another; with a null activity the click does nothing.
        addLeftIcon(R.drawable.ic_toolbar_back, R.id.toolbar_left_a).apply {
            setOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    open fun setDividerVisible(visible: Boolean) {
        toolbarBinding.dividerView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    open fun addLeftIcon(src: Int, viewId: Int): ImageView {
        return ImageView(toolbarBinding.root.context).also {
            it.setBackgroundColor(Color.TRANSPARENT)
            it.setImageResource(src)
            it.setPadding(dp2px(5f), dp2px(5f), dp2px(5f), dp2px(5f))
            addLeftView(it, viewId)
        }
    }

    open fun addLeftView(view: View, viewId: Int): View {
        // Keeps existing LinearLayout params; any other or absent params become wrap_content in
        // both directions.
        val layoutParams = when (view.layoutParams) {
            is LinearLayout.LayoutParams -> view.layoutParams as LinearLayout.LayoutParams
            else -> LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return addLeftViewWithParams(view, viewId, layoutParams)
    }

    open fun addLeftViewWithParams(view: View, viewId: Int, params: ViewGroup.LayoutParams): View {
        // The id is set first so the lookup finds an earlier view with the same id. Only a direct
        // child of leftLayout is removed, and a view that already has a parent makes addView
        // throw.
        view.id = viewId
        toolbarBinding.leftLayout.findViewById<View>(viewId)?.let {
            toolbarBinding.leftLayout.removeView(it)
        }
        toolbarBinding.leftLayout.addView(view, params)
        return view
    }

    /**
     * Resource-id overload; the String overload below differs only in how the text is set.
     */
    open fun addRightTextView(source: Int, viewId: Int, minWidth: Float? = null, textColor: Int? = null): TextView {
        return TextView(toolbarBinding.root.context).apply {
            setText(source)
            textColor?.let {
                setTextColor(it)
            }
            addRightView(this, viewId, minWidth)
        }
    }

    open fun addRightTextView(source: String?, viewId: Int, minWidth: Float? = null, textColor: Int? = null): TextView {
        return TextView(toolbarBinding.root.context).apply {
            setText(source)
            textColor?.let {
                setTextColor(it)
            }
            addRightView(this, viewId, minWidth)
        }
    }

    open fun addRightView(view: View, viewId: Int, minWidth: Float? = null): View {
        val layoutParams = when (view.layoutParams) {
            is LinearLayout.LayoutParams -> view.layoutParams as LinearLayout.LayoutParams
            else -> {
                // minWidth, in dp, becomes a fixed width rather than a minimum: 48f gives a width
                // of dp2px(48), while null keeps wrap_content.
                val width = if (minWidth == null) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    dp2px(minWidth)
                }
                LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        return insertRightView(view, viewId, layoutParams)
    }

    open fun insertRightView(view: View, viewId: Int, params: ViewGroup.LayoutParams): View {
        view.id = viewId
        toolbarBinding.rightLayout.findViewById<View>(viewId)?.let {
            toolbarBinding.rightLayout.removeView(it)
        }
        // Inserting at index 0 places the newest view before earlier ones, so the last call
        // appears first in the row.
        toolbarBinding.rightLayout.addView(view, 0, params)
        return view
    }

    open fun setTitle(title: CharSequence): TextView {
        // Leaves the subtitle untouched, so a title and a subtitle can show together.
        removeCenterExtraView()
        toolbarBinding.toolbarTitle.visibility = View.VISIBLE
        toolbarBinding.toolbarTitle.text = title
        return toolbarBinding.toolbarTitle
    }

    open fun setSubTitle(subTitle: CharSequence): TextView {
        removeCenterExtraView()
        toolbarBinding.toolbarSubTitle.visibility = View.VISIBLE
        toolbarBinding.toolbarSubTitle.text = subTitle
        return toolbarBinding.toolbarSubTitle
    }

    open fun removeCenterExtraView() {
        // When no view with this id exists, removing null does nothing.
        toolbarBinding.centerLayout.removeView(toolbarBinding.centerLayout.findViewById(R.id.toolbar_center_extra))
    }

    /** Gravity.START or END puts the title beside the left or right views; anything else centres it. */
    open fun setTitleAlign(align: Int) {
        val set = ConstraintSet()
        set.clone(toolbarBinding.rootLayout)
        val id = toolbarBinding.centerLayout.id
        // Clearing both sides first stops old constraints from mixing with the new ones; in the
        // START and END cases only one side is connected, so the other stays unattached.
        set.clear(id, ConstraintSet.START)
        set.clear(id, ConstraintSet.END)
        when (align) {
            Gravity.START, Gravity.LEFT -> set.connect(id, ConstraintSet.START, toolbarBinding.leftLayout.id, ConstraintSet.END)
            Gravity.END, Gravity.RIGHT -> set.connect(id, ConstraintSet.END, toolbarBinding.rightLayout.id, ConstraintSet.START)
            else -> {
                set.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                set.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            }
        }
        set.applyTo(toolbarBinding.rootLayout)
    }

    open fun setToolbarBackgroundColor(color: Int) {
        toolbarBinding.rootLayout.setBackgroundColor(color)
    }

    open fun setStatusBarBackgroundColor(color: Int) {
        // The colour shows only while applyPageSettings keeps the spacer visible.
        toolbarBinding.statusBarMarginView.setBackgroundColor(color)
    }
}
