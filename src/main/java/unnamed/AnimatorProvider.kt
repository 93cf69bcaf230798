package unnamed

import android.animation.Animator
import android.view.View

/**
 * Creates the animators to run on the given view.
 */
interface AnimatorProvider {

    /**
     * Called with the target view. The returned array may be empty.
     */
    fun createAnimators(view: View): Array<Animator>
}
