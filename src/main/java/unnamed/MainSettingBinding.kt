/*
 * Binds the main_setting layout's views to typed fields. Inflate builds the layout and hands its
 * root to bind, which finds each required view by id and fails at once if one is missing. The head
 * image and texts, the card icon, the two lists, the indicator with its container and the logout
 * button are then reached through the binding instead of repeated lookups.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout main_setting. */
class MainSettingBinding private constructor(
    private val rootView: android.widget.LinearLayout,
    @JvmField val ivHead: com.makeramen.roundedimageview.RoundedImageView,
    @JvmField val tvHead: android.widget.TextView,
    @JvmField val displayName: android.widget.TextView,
    @JvmField val ouName: android.widget.TextView,
    @JvmField val indicator: android.widget.ImageView,
    @JvmField val ivCard: android.widget.ImageView,
    @JvmField val rvList: androidx.recyclerview.widget.RecyclerView,
    @JvmField val btnLogout: android.widget.TextView,
    @JvmField val indicatorContainer: android.widget.FrameLayout,
    @JvmField val rvOu: androidx.recyclerview.widget.RecyclerView,
) : ViewBinding {

    override fun getRoot(): android.widget.LinearLayout = rootView

    companion object {
        /**
         * With no parent, the inflated root gets no layout params from one and is never attached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MainSettingBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MainSettingBinding {
            // Inflated with attachToParent false so the parent only supplies layout params; the
            // next line adds the view when asked.
            val root = inflater.inflate(R.layout.main_setting, parent, false)
            // With a null parent nothing is attached, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): MainSettingBinding {
            // The layout's root must be a LinearLayout; any other view throws ClassCastException
            // here.
            val root = view as android.widget.LinearLayout
            // Each lookup searches the root's subtree. A missing id throws NullPointerException
            // naming that id, so a layout that drops a view fails at bind time rather than with a
            // null field later.
            return MainSettingBinding(
                root,
                root.findViewById<com.makeramen.roundedimageview.RoundedImageView>(R.id.iv_head) ?: throw NullPointerException("Missing required view with ID: iv_head"),
                root.findViewById<android.widget.TextView>(R.id.tv_head) ?: throw NullPointerException("Missing required view with ID: tv_head"),
                root.findViewById<android.widget.TextView>(R.id.display_name) ?: throw NullPointerException("Missing required view with ID: display_name"),
                root.findViewById<android.widget.TextView>(R.id.ou_name) ?: throw NullPointerException("Missing required view with ID: ou_name"),
                root.findViewById<android.widget.ImageView>(R.id.indicator) ?: throw NullPointerException("Missing required view with ID: indicator"),
                root.findViewById<android.widget.ImageView>(R.id.iv_card) ?: throw NullPointerException("Missing required view with ID: iv_card"),
                root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list) ?: throw NullPointerException("Missing required view with ID: rv_list"),
                root.findViewById<android.widget.TextView>(R.id.btn_logout) ?: throw NullPointerException("Missing required view with ID: btn_logout"),
                root.findViewById<android.widget.FrameLayout>(R.id.indicator_container) ?: throw NullPointerException("Missing required view with ID: indicator_container"),
                root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_ou) ?: throw NullPointerException("Missing required view with ID: rv_ou")
            )
        }
    }
}
