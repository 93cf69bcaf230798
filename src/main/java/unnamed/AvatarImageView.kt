/*
 * Round, centre-cropped image view that fades each new non-null drawable in over 200 ms;
 * setEnableAnim switches the fade off for later images.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.makeramen.roundedimageview.RoundedImageView

/** A round head image that fades a new image in, unless [setEnableAnim] turned that off. */
class AvatarImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RoundedImageView(context, attrs) {
    private var enableAnim = true

    init {
        isOval = true
        scaleType = ScaleType.CENTER_CROP
    }

    fun setEnableAnim(enable: Boolean) { enableAnim = enable }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Only an attached view fades. A drawable set before attach, or a null one, shows at once
        // and leaves alpha untouched.
        if (enableAnim && drawable != null && isAttachedToWindow) {
            alpha = 0f
            animate().alpha(1f).setDuration(200).start()
        }
    }
}
