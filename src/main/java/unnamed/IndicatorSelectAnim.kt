/*
 * A pulse for the selected page's indicator view. Each play call builds a fresh set that grows
 * width and height together to 1.5 times and back within 200 ms.
 */
package unnamed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.quaralia.ui.widget.banner.lib.widget.banner.IndicatorAnimator

/** Briefly enlarges the indicator of the newly selected banner page. */
class IndicatorSelectAnim : IndicatorAnimator() {
    override fun play(view: View) {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f, 1f)
            )
            duration = 200
        }.start()
    }
}
