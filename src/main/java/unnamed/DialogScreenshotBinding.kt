/*
 * Binds the views of layout dialog_screenshot to typed fields through bind: a LinearLayout with a
 * close icon, an image and three buttons.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout dialog_screenshot. */
class DialogScreenshotBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val btnClose: ImageView,
    @JvmField val imageView: ImageView,
    @JvmField val btnNo: Button,
    @JvmField val btnShare: Button,
    @JvmField val btnYes: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogScreenshotBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogScreenshotBinding {
            // Inflated against the parent for its layout params, then added only if attachToParent
            // is true.
            val root = inflater.inflate(R.layout.dialog_screenshot, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root cast and each req call fail fast when the layout does not match these fields.
         */
        @JvmStatic
        fun bind(view: View): DialogScreenshotBinding = DialogScreenshotBinding(
            view as LinearLayout,
            view.req(R.id.btn_close),
            view.req(R.id.image_view),
            view.req(R.id.btn_no),
            view.req(R.id.btn_share),
            view.req(R.id.btn_yes),
        )
    }
}

/**
 * A missing id throws NullPointerException with the full resource name; the cast to the field's
 * class happens where the result is used.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
