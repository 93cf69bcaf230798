/*
 * Binds the activity_download layout: the icon, title, size, status and progress views and the
 * start, pause, open and transpond buttons are found once in bind and kept as fields beside the
 * LinearLayout root. Both inflate overloads funnel into bind, which uses this file's private req
 * helper, so a missing id fails at bind time with the id's resource name in the message.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout activity_download. */
class ActivityDownloadBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val iconImage: ImageView,
    @JvmField val titleText: TextView,
    @JvmField val sizeText: TextView,
    @JvmField val statusText: TextView,
    @JvmField val progressBar: ProgressBar,
    @JvmField val progressText: TextView,
    @JvmField val startButton: TextView,
    @JvmField val pauseButton: TextView,
    @JvmField val openButton: TextView,
    @JvmField val transpondButton: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityDownloadBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityDownloadBinding {
            val root = inflater.inflate(R.layout.activity_download, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Arguments must follow the constructor order; req takes each view type from the parameter
         * it fills, so an id whose view has another class fails with ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): ActivityDownloadBinding = ActivityDownloadBinding(
            view as LinearLayout,
            view.req(R.id.icon_image),
            view.req(R.id.title_text),
            view.req(R.id.size_text),
            view.req(R.id.status_text),
            view.req(R.id.progress_bar),
            view.req(R.id.progress_text),
            view.req(R.id.start_button),
            view.req(R.id.pause_button),
            view.req(R.id.open_button),
            view.req(R.id.transpond_button),
        )
    }
}

/**
 * Private to this file, so it does not clash with the same-named helper in
 * ActivityFeedbackBinding.kt; getResourceName puts the id's package:type/name form into the
 * message.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
