/*
 * Hides the org list container when an animation ends, so the list stays visible while it fades
 * and slides away.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideAnimatorListener(private val binding: FragmentUsercenterBinding): AnimatorListenerAdapter(){
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        binding.flOuList.visibility = View.INVISIBLE
    }
}
