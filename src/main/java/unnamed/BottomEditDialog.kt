/*
 * Bottom dialog for an edit form. The content is first removed from any earlier parent, because a
 * view can have only one parent and adding it again would throw.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/** Dialog at the bottom of the screen holding [content] (an edit form), above the keyboard. */
class BottomEditDialog(activity: Activity, content: View) : Dialog(activity) {
    init {
        (content.parent as? ViewGroup)?.removeView(content)
        setContentView(content)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // ADJUST_RESIZE shrinks the window when the keyboard opens, keeping the form visible
            // above it.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    fun showDialog() = show()
}
