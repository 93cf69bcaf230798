/*
 * Keeps two flags for whether the web page shows back or home, and turns a rightward drag that
 * starts near the left edge into a back press. The activity must pass every touch event to
 * handleTouch. A gesture is tracked only from a DOWN made while back is visible.
 */
package unnamed

import android.app.Activity
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * Back navigation of ECWebActivity: whether its pages show back or home, and the swipe from the
 * left edge that goes back (only while back is shown).
 */
class NavigationHelper(private val activity: Activity) {
    var backVisible = false
        private set
    var homeVisible = false
        private set

    /**
     * A touch-down must land within 20 dp of the left edge to start a swipe.
     */
    private val edge = DensityUtil.dpToPx(20f)
    /**
     * The drag must cover more than 80 dp to the right.
     */
    private val threshold = DensityUtil.dpToPx(80f)
    private val slop = ViewConfiguration.get(activity).scaledTouchSlop
    /**
     * -1 marks that no swipe is being tracked.
     */
    private var startX = -1f
    private var startY = 0f

    fun setBackVisible(visible: Boolean) {
        backVisible = visible
    }

    fun setHomeVisible(visible: Boolean) {
        homeVisible = visible
    }

    /** True when the event ended a swipe back (the activity then goes back). */
    fun handleTouch(ev: MotionEvent?): Boolean {
        ev ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = if (backVisible && ev.x <= edge) ev.x else -1f
                startY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                val dx = ev.x - startX
                // Needs a tracked start, more than 80 dp of rightward movement, vertical drift
                // under half the horizontal distance, and more than the touch slop. At 3 px per
                // dp, a drag from x 30 to x 300 with y moving 100 gives dx 270 > 240 and 100 <
                // 135, so it counts.
                val swiped = startX >= 0 && dx > threshold && Math.abs(ev.y - startY) < dx / 2 && dx > slop
                // Reset before acting, so a later UP without a new DOWN cannot fire again.
                startX = -1f
                if (swiped) {
                    @Suppress("DEPRECATION")
                    activity.onBackPressed()
                    return true
                }
            }
            // A cancelled gesture never counts as a swipe.
            MotionEvent.ACTION_CANCEL -> startX = -1f
        }
        return false
    }
}
