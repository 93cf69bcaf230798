/*
 * Binds the views of the applet about page to fields: the icon, name and description, the share
 * and close buttons, and three AboutItemView rows. Both inflate overloads end in bind, which casts
 * the root to LinearLayout and looks up each child by id.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.ec.R

/** Binding of res/layout/ec_fragment_about_applet.xml: the "about" page of an applet. */
class EcFragmentAboutAppletBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val ivAppletIcon: ImageView,
    @JvmField val tvAppletName: TextView,
    @JvmField val tvAppletDesc: TextView,
    @JvmField val btnShare: TextView,
    @JvmField val btnClose: TextView,
    @JvmField val itemDevelopTeam: AboutItemView,
    @JvmField val itemMoreInfo: AboutItemView,
    @JvmField val itemPerfInfo: AboutItemView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): EcFragmentAboutAppletBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EcFragmentAboutAppletBinding {
            // Always inflated unattached. When attachToParent is true the root is added
            // afterwards, and a null parent leaves it detached.
            val root = inflater.inflate(R.layout.ec_fragment_about_applet, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each lookup uses !!, so a missing id throws NullPointerException without naming the
         * view. A root that is not a LinearLayout throws ClassCastException.
         */
        @JvmStatic
        fun bind(root: View) = EcFragmentAboutAppletBinding(
            root as LinearLayout, root.findViewById(R.id.iv_applet_icon)!!, root.findViewById(R.id.tv_applet_name)!!,
            root.findViewById(R.id.tv_applet_desc)!!, root.findViewById(R.id.btn_share)!!, root.findViewById(R.id.btn_close)!!,
            root.findViewById(R.id.item_develop_team)!!, root.findViewById(R.id.item_more_info)!!, root.findViewById(R.id.item_perf_info)!!
        )
    }
}
