/*
 * Holds page-transition animation resource ids in public mutable vars that default to the base
 * module's resources. Each @JvmStatic getter reads its var on every call, so a reassigned id
 * applies to all later reads from Kotlin or Java.
 */
package unnamed

import androidx.annotation.AnimRes
import com.quaralia.base.mvvm.R

object PageAnimations {

    @AnimRes
    @JvmField
    var slideInFromRightAnim = R.anim.base_slide_in_from_right

    @AnimRes
    @JvmField
    var slideOutToLeftAnim = R.anim.base_slide_out_to_left

    @AnimRes
    @JvmField
    var slideInFromLeftAnim = R.anim.base_slide_in_from_left

    @AnimRes
    @JvmField
    var slideOutToRightAnim = R.anim.base_slide_out_to_right

    @AnimRes
    @JvmField
    var fadeInFromRightAnim = R.anim.base_fade_in_from_right

    @AnimRes
    @JvmField
    var fadeOutToLeftAnim = R.anim.base_fade_out_to_left

    @AnimRes
    @JvmField
    var fadeInFromLeftAnim = R.anim.base_fade_in_from_left

    @AnimRes
    @JvmField
    var fadeOutToRightAnim = R.anim.base_fade_out_to_right

    /**
     * These getters return the same values as the vars above, exposed to Java callers as read-only
     * static properties.
     */
    @JvmStatic
    val slideInFromLeft: Int @AnimRes get() = slideInFromLeftAnim
    @JvmStatic
    val slideOutToRight: Int @AnimRes get() = slideOutToRightAnim
    @JvmStatic
    val slideInFromRight: Int @AnimRes get() = slideInFromRightAnim
    @JvmStatic
    val slideOutToLeft: Int @AnimRes get() = slideOutToLeftAnim
    @JvmStatic
    val fadeInFromLeft: Int @AnimRes get() = fadeInFromLeftAnim
    @JvmStatic
    val fadeOutToRight: Int @AnimRes get() = fadeOutToRightAnim
    @JvmStatic
    val fadeInFromRight: Int @AnimRes get() = fadeInFromRightAnim
    @JvmStatic
    val fadeOutToLeft: Int @AnimRes get() = fadeOutToLeftAnim
}
