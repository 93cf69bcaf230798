/*
 * Routes web-page toasts. A message alone goes to ToastUtil, and a message with a position goes to
 * a system Toast placed by gravity. The full form builds a ToastBuilder banner in the owner's
 * activity, falling back to the positioned toast when no live activity is found.
 */
package unnamed

import android.app.Activity
import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.quaralia.ui.R

/**
 * Toasts of the web pages: placed at the bottom (0), centre (1) or top (2), or as an in-page
 * banner with an action button.
 */
object ToastHelper {

    @JvmStatic
    fun show(message: String?) = ToastUtil.show(message)

    @JvmStatic
    fun show(message: String?, position: Int?) {
        // A null or empty message shows nothing.
        if (message.isNullOrEmpty()) return
        val toast = Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT)
        val offset = DensityUtil.dp2px(AppContext.getContext(), 64)
        // Position 0, null or any other value keeps the system's default placement. Position 2
        // places it 64 dp below the top.
        when (position) {
            1 -> toast.setGravity(Gravity.CENTER, 0, 0)
            2 -> toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, offset)
        }
        toast.show()
    }

    /** [duration] is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    @JvmStatic
    fun showWithDuration(message: String?, duration: Int) = ToastUtil.show(null, message, duration)

    /**
     * Banner in the page of [activityLifeOwner] for [duration] ms, with an optional button that
     * calls [onAction]. [gravityType] is 0 bottom, 1 centre, 2 top; [iconType] 1 shows a success
     * icon and 2 a failure icon. Without an activity it falls back to a plain toast.
     */
    @JvmStatic
    fun show(activityLifeOwner: LifecycleOwner?, message: String?, duration: Int, buttonName: String?,
             gravityType: Int, iconType: Int, onAction: (() -> Unit)?) {
        // Only an Activity or Fragment owner yields an activity; a detached fragment gives null.
        val activity = when (activityLifeOwner) {
            is Activity -> activityLifeOwner
            is Fragment -> activityLifeOwner.activity
            else -> null
        }
        if (activity == null || activity.isFinishing) {
            // The fallback keeps the position but drops the button, icon and duration.
            show(message, gravityType)
            return
        }
        // gravityType maps 1 to centre, 2 to top and anything else to bottom. An iconType other
        // than 1 or 2 gives id 0, so no icon shows.
        ToastBuilder()
            .setText(message)
            .setDuration(duration)
            .setGravity(when (gravityType) { 1 -> Gravity.CENTER; 2 -> Gravity.TOP; else -> Gravity.BOTTOM })
            .setIcon(when (iconType) { 1 -> R.drawable.ui_toast_success; 2 -> R.drawable.ui_toast_fail; else -> 0 })
            .setAction(buttonName, onAction)
            .build(activity)
            .show()
    }
}
