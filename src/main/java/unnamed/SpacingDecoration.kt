package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives every grid item 15dp on the left and right and 20dp above and below.
 */
class SpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = DensityUtil.dp(15f)
        outRect.right = DensityUtil.dp(15f)
        outRect.top = DensityUtil.dp(20f)
        outRect.bottom = DensityUtil.dp(20f)
    }
}
