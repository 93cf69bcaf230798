/*
 * Binds the about screen's layout to typed fields. inflate builds the view tree and bind looks up
 * each child by id once, so the fields stay fixed for the life of the binding.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout activity_about. */
class ActivityAboutBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val ivIcon: ImageView,
    @JvmField val tvAppName: TextView,
    @JvmField val tvVersion: TextView,
    @JvmField val tvCheckUpdate: TextView,
    @JvmField val infoLayout: LinearLayout,
    @JvmField val tvServiceAgreement: TextView,
    @JvmField val tvPrivacyAgreement: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityAboutBinding = inflate(inflater, null, false)

        /**
         * The parent supplies layout params during inflation, but attaching is done afterwards
         * with addView. With attachToParent set and a null parent, nothing is attached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityAboutBinding {
            val root = inflater.inflate(R.layout.activity_about, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a LinearLayout or the cast throws ClassCastException. A missing child
         * makes its !! throw NullPointerException.
         */
        @JvmStatic
        fun bind(view: View): ActivityAboutBinding = ActivityAboutBinding(
            view as LinearLayout,
            view.findViewById<ImageView>(R.id.iv_icon)!!,
            view.findViewById<TextView>(R.id.tv_app_name)!!,
            view.findViewById<TextView>(R.id.tv_version)!!,
            view.findViewById<TextView>(R.id.tv_check_update)!!,
            view.findViewById<LinearLayout>(R.id.info_layout)!!,
            view.findViewById<TextView>(R.id.tv_service_agreement)!!,
            view.findViewById<TextView>(R.id.tv_privacy_agreement)!!,
        )
    }
}
