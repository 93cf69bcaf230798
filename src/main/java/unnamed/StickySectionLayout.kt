/*
 * Holds one RecyclerView, added at construction with wrap-content height, and caps the frame's
 * height. setMaxHeight stores the cap and requests layout. onMeasure then swaps the parent's
 * height spec for an AT_MOST spec of that size, so the list grows with its rows up to the cap.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/** The list of a sectioned adapter in a frame that is at most [setMaxHeight] tall. */
class StickySectionLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    @JvmField val recyclerView = RecyclerView(context)
    private var maxHeight = 0

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows [adapter]; [stickyHeaders] is kept for layouts that pin the current header. */
    fun setAdapter(adapter: RecyclerView.Adapter<*>?, stickyHeaders: Boolean) {
        recyclerView.adapter = adapter
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    fun setMaxHeight(height: Int) {
        maxHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A cap of 0 or less keeps the parent's spec unchanged. Example: a cap of 600 px gives
        // AT_MOST 600, so three 100 px rows measure 300 and ten rows stop at 600.
        val spec = if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, spec)
    }
}
