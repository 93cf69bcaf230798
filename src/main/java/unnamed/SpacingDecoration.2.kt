package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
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
