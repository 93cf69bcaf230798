/*
 * Binds the web page container: inflate builds ec_web_fragment, and bind casts the root to
 * ConstraintLayout and finds the frame that holds the WebView. contentView is that same frame
 * under a second name.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.ec.R

/** Binding of res/layout/ec_web_fragment.xml: the container of an applet page's WebView. */
class WebFragmentBinding private constructor(
    @JvmField val constraintLayout: ConstraintLayout,
    @JvmField val flWebContainer: FrameLayout
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = constraintLayout
    val contentView: FrameLayout get() = flWebContainer

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WebFragmentBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WebFragmentBinding {
            // Attach is false so the parent only lends layout params; the view is added on the
            // next line, only on request.
            val root = inflater.inflate(R.layout.ec_web_fragment, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The !! throws NullPointerException when fl_web_container is missing, and the cast throws
         * when the root is not a ConstraintLayout.
         */
        @JvmStatic
        fun bind(root: View) = WebFragmentBinding(root as ConstraintLayout, root.findViewById<FrameLayout>(R.id.fl_web_container)!!)
    }
}
