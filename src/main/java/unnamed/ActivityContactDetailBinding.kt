/*
 * Binds the contact detail screen to fields: the header, avatar, name and subtitle, then the
 * shortcut-menu, info and detail containers. All sit under a LinearLayout root and are looked up
 * once in bind.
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

/** View binding of layout activity_contact_detail. */
class ActivityContactDetailBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val headerLayout: LinearLayout,
    @JvmField val headImage: ImageView,
    @JvmField val userNameView: TextView,
    @JvmField val userSubtitleView: TextView,
    @JvmField val shortcutMenuLayout: LinearLayout,
    @JvmField val userInfoLayout: LinearLayout,
    @JvmField val userDetailLayout: LinearLayout,
) : ViewBinding {

    /**
     * Always the view that was given to bind.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityContactDetailBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityContactDetailBinding {
            // Inflating with attachToParent false and then calling addView keeps the parent's
            // layout params without attaching twice. A null parent with attach set leaves the view
            // detached.
            val root = inflater.inflate(R.layout.activity_contact_detail, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Fails fast: a wrong root type throws ClassCastException, and any missing id throws from
         * req.
         */
        @JvmStatic
        fun bind(view: View): ActivityContactDetailBinding = ActivityContactDetailBinding(
            view as LinearLayout,
            view.req(R.id.header_layout),
            view.req(R.id.head_image),
            view.req(R.id.user_name_view),
            view.req(R.id.user_subtitle_view),
            view.req(R.id.shortcut_menu_layout),
            view.req(R.id.user_info_layout),
            view.req(R.id.user_detail_layout),
        )
    }
}

/**
 * Private to this file; its message gives the resource name of the missing id.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
