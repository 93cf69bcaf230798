/*
 * Builds a TopPopup whose height fills the visible window area below the status bar, minus the
 * message tab height. A null Activity yields null.
 */
package unnamed

import android.app.Activity
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import unnamed.StatusBarHelper as StatusBarUtil

fun createTopMessagePopup(context: Activity?, topMessageAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder?>): TopPopup? {
    if (context == null) {
        return null
    }
    val visibleDisplayFrame = Rect()
    context.window.decorView.getWindowVisibleDisplayFrame(visibleDisplayFrame)
    var displayHeight = visibleDisplayFrame.height()
    val statusBarHeight = StatusBarUtil.getStatusBarHeight(context)
    // A non-positive status bar height is not subtracted.
    if (statusBarHeight > 0) {
        displayHeight -= statusBarHeight
    }
    // Example: a 2000 px visible frame, an 80 px status bar and a 150 px tab dimension give a
    // height of 1770. With null resources, the tab term is 0.
    return TopPopup(
            context, topMessageAdapter,
            height = displayHeight - (application.resources?.getDimensionPixelSize(R.dimen.message_tab_height) ?: 0)
    )
}
