/*
 * The row is a HorizontalScrollView whose single child is a horizontal LinearLayout of content,
 * then menu. onMeasure forces content to the row's width, so the menu starts just off screen.
 * Scrolling right by up to the menu's width uncovers it, and scrollX above 0 means open.
 * onTouchEvent lets the scroll view track the drag, then snaps the row on release.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that slides left to uncover its [menu]: [content] takes the row's full width and the
 * menu follows it; released, the row snaps open when more than half of the menu shows, else shut.
 */
@SuppressLint("ViewConstructor")
class SwipeRow(@JvmField val content: View) : HorizontalScrollView(content.context) {
    @JvmField val menu = LinearLayout(context)

    init {
        isHorizontalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        // RecyclerView layout params, so the row can be returned straight from an adapter's
        // onCreateViewHolder.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(LinearLayout(context).apply {
            addView(content, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(menu, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    val isOpen: Boolean get() = scrollX > 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Written before super measures, so content is laid out at the row's full width instead of
        // the 0 width given at construction.
        content.layoutParams.width = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            // Posted so the snap runs after the scroll view has handled the release. Example: with
            // a 200 px menu, a release at scrollX 120 opens to 200 and one at 80 shuts.
            post { smoothScrollTo(if (scrollX > menu.width / 2) menu.width else 0, 0) }
        }
        return handled
    }

    /**
     * Jumps shut without animation.
     */
    fun close() = scrollTo(0, 0)
}
