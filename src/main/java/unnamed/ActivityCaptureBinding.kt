/*
 * Binds the capture screen's FrameLayout root and its scan container, scan line, back, light and
 * album views to fields, looked up once in bind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.quaralia.ui.R

/** View binding of layout activity_capture. */
class ActivityCaptureBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val scanContainer: FrameLayout,
    @JvmField val scanLine: View,
    @JvmField val backButton: ImageView,
    @JvmField val lightButton: ImageView,
    @JvmField val albumButton: ImageView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCaptureBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityCaptureBinding {
            // Inflated against the parent only for its layout params. It is added only when
            // attachToParent is true and the parent is non-null.
            val root = inflater.inflate(R.layout.activity_capture, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): ActivityCaptureBinding = ActivityCaptureBinding(
            view as FrameLayout,
            view.req(R.id.scan_container),
            view.req(R.id.scan_line),
            view.req(R.id.back_button),
            view.req(R.id.light_button),
            view.req(R.id.album_button),
        )
    }
}

/**
 * Looks up a required child; if the child is absent, the exception message gives the id's resource
 * name. Because it is private, each binding file keeps its own copy.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
