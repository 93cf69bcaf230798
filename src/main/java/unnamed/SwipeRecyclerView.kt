/*
 * closeMenu visits only the attached child views, so rows scrolled off screen are skipped. Open
 * rows animate shut through smoothScrollTo(0, 0).
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView of [SwipeRow] rows that can shut every open row. */
class SwipeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    fun closeMenu() {
        for (i in 0 until childCount) (getChildAt(i) as? SwipeRow)?.takeIf { it.isOpen }?.smoothScrollTo(0, 0)
    }
}
