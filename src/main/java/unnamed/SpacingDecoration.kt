package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Without a spacing, gives every grid item 15dp on the left and right and 20dp above and below.
 * With a spacing, a linear list gets it before every item and after the last one.
 */
class SpacingDecoration private constructor(private val linear: Boolean, val spacing: Int) :
    RecyclerView.ItemDecoration() {

    constructor() : this(false, 0)

    constructor(spacing: Int) : this(true, spacing)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (!linear) {
            outRect.left = DensityUtil.dp(15f)
            outRect.right = DensityUtil.dp(15f)
            outRect.top = DensityUtil.dp(20f)
            outRect.bottom = DensityUtil.dp(20f)
            return
        }
        super.getItemOffsets(outRect, view, parent, state)
        val lm = parent.layoutManager as LinearLayoutManager
        if (lm.orientation == LinearLayoutManager.VERTICAL) {
            if (parent.getChildAdapterPosition(view) == lm.itemCount - 1) {
                outRect.bottom = spacing
            }
            outRect.top = spacing
        } else {
            if (parent.getChildAdapterPosition(view) == lm.itemCount - 1) {
                outRect.right = spacing
            }
            outRect.left = spacing
        }
    }
}
