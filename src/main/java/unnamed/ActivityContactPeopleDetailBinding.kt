/*
 * Binds the contact person detail screen. A FrameLayout root holds the content column, with the
 * header, avatar, name row, titles, extra info and the message and call buttons. It also holds a
 * tab layout with its view pager and a mask view. All sixteen children are found once in bind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import unnamed.AvatarImageView
import unnamed.ConfigTabLayout
import com.quaralia.app.R

/** View binding of layout activity_contact_people_detail. */
class ActivityContactPeopleDetailBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val layoutContent: LinearLayout,
    @JvmField val contactPeopleHeader: LinearLayout,
    @JvmField val ivAvatar: AvatarImageView,
    @JvmField val contactPeopleNameRow: LinearLayout,
    @JvmField val tvName: TextView,
    @JvmField val ivSex: ImageView,
    @JvmField val tvTitle: TextView,
    @JvmField val tvOuTitle: TextView,
    @JvmField val tvOuName: TextView,
    @JvmField val layoutExtra: LinearLayout,
    @JvmField val contactPeopleButtons: LinearLayout,
    @JvmField val btnMessage: TextView,
    @JvmField val btnCall: TextView,
    @JvmField val tabLayout: ConfigTabLayout,
    @JvmField val viewPager: ViewPager,
    @JvmField val viewMask: View,
) : ViewBinding {

    /**
     * Returns the FrameLayout passed to bind, not layoutContent.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * With no parent, the root's XML layout params are not applied.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityContactPeopleDetailBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityContactPeopleDetailBinding {
            // A given parent only supplies layout params here; attaching happens through addView
            // on the next line.
            val root = inflater.inflate(R.layout.activity_contact_people_detail, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each req call takes its type from the parameter in the same position, so this order must
         * follow the constructor exactly. The AvatarImageView and ConfigTabLayout ids must inflate
         * as those classes, or a ClassCastException follows.
         */
        @JvmStatic
        fun bind(view: View): ActivityContactPeopleDetailBinding = ActivityContactPeopleDetailBinding(
            view as FrameLayout,
            view.req(R.id.layout_content),
            view.req(R.id.contact_people_header),
            view.req(R.id.iv_avatar),
            view.req(R.id.contact_people_name_row),
            view.req(R.id.tv_name),
            view.req(R.id.iv_sex),
            view.req(R.id.tv_title),
            view.req(R.id.tv_ou_title),
            view.req(R.id.tv_ou_name),
            view.req(R.id.layout_extra),
            view.req(R.id.contact_people_buttons),
            view.req(R.id.btn_message),
            view.req(R.id.btn_call),
            view.req(R.id.tab_layout),
            view.req(R.id.view_pager),
            view.req(R.id.view_mask),
        )
    }
}

/**
 * A missing child fails with a NullPointerException naming the resource, before the binding
 * exists.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
