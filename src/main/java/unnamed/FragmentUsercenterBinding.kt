/*
 * Wraps the fragment_usercenter layout, whose root is a FrameLayout, and resolves every child view
 * eagerly so a mismatch fails at bind time rather than on first use. inflate builds the view tree
 * and hands it to bind; bind casts the root and finds each required id under it. Every view is
 * required, so changing the layout's ids or view types means changing this class with it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout fragment_usercenter. */
class FragmentUsercenterBinding private constructor(
    private val rootView: android.widget.FrameLayout,
    @JvmField val clUserInfo: androidx.constraintlayout.widget.ConstraintLayout,
    @JvmField val ivHead: com.makeramen.roundedimageview.RoundedImageView,
    @JvmField val tvHead: android.widget.TextView,
    @JvmField val tvDisplayname: android.widget.TextView,
    @JvmField val tvOu: android.widget.TextView,
    @JvmField val ivShowOus: android.widget.ImageView,
    @JvmField val ivCard: android.widget.ImageView,
    @JvmField val ivEdit: android.widget.ImageView,
    @JvmField val rvModule: androidx.recyclerview.widget.RecyclerView,
    @JvmField val btnLogout: android.widget.TextView,
    @JvmField val flOuList: android.widget.FrameLayout,
    @JvmField val rvOuList: androidx.recyclerview.widget.RecyclerView,
) : ViewBinding {

    /**
     * Returns the same FrameLayout that bind received.
     */
    override fun getRoot(): android.widget.FrameLayout = rootView

    companion object {
        /**
         * With no parent, LayoutInflater cannot resolve the root's layout params against a
         * container.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentUsercenterBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentUsercenterBinding {
            // Always inflates unattached and adds the view afterwards only when asked, so bind
            // receives the layout root, never the parent.
            val root = inflater.inflate(R.layout.fragment_usercenter, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): FragmentUsercenterBinding {
            // Throws ClassCastException when the layout's root is not a FrameLayout.
            val root = view as android.widget.FrameLayout
            // Views are looked up in constructor order. The first missing id throws a
            // NullPointerException naming that id, and a view of another type fails at its cast.
            return FragmentUsercenterBinding(
                root,
                root.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_user_info) ?: throw NullPointerException("Missing required view with ID: cl_user_info"),
                root.findViewById<com.makeramen.roundedimageview.RoundedImageView>(R.id.iv_head) ?: throw NullPointerException("Missing required view with ID: iv_head"),
                root.findViewById<android.widget.TextView>(R.id.tv_head) ?: throw NullPointerException("Missing required view with ID: tv_head"),
                root.findViewById<android.widget.TextView>(R.id.tv_displayname) ?: throw NullPointerException("Missing required view with ID: tv_displayname"),
                root.findViewById<android.widget.TextView>(R.id.tv_ou) ?: throw NullPointerException("Missing required view with ID: tv_ou"),
                root.findViewById<android.widget.ImageView>(R.id.iv_show_ous) ?: throw NullPointerException("Missing required view with ID: iv_show_ous"),
                root.findViewById<android.widget.ImageView>(R.id.iv_card) ?: throw NullPointerException("Missing required view with ID: iv_card"),
                root.findViewById<android.widget.ImageView>(R.id.iv_edit) ?: throw NullPointerException("Missing required view with ID: iv_edit"),
                root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_module) ?: throw NullPointerException("Missing required view with ID: rv_module"),
                root.findViewById<android.widget.TextView>(R.id.btn_logout) ?: throw NullPointerException("Missing required view with ID: btn_logout"),
                root.findViewById<android.widget.FrameLayout>(R.id.fl_ou_list) ?: throw NullPointerException("Missing required view with ID: fl_ou_list"),
                root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_ou_list) ?: throw NullPointerException("Missing required view with ID: rv_ou_list")
            )
        }
    }
}
