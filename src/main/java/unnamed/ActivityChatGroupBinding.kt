/*
 * Binds the chat group screen's tab segment and view pager, each found once by id under a
 * LinearLayout root.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.quaralia.app.R

/** View binding of layout activity_chat_group. */
class ActivityChatGroupBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val tabSegment: QMUITabSegment,
    @JvmField val viewPager: ViewPager,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityChatGroupBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityChatGroupBinding {
            val root = inflater.inflate(R.layout.activity_chat_group, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root that is not a LinearLayout throws ClassCastException; a missing tab_segment or
         * view_pager throws from req.
         */
        @JvmStatic
        fun bind(view: View): ActivityChatGroupBinding = ActivityChatGroupBinding(
            view as LinearLayout,
            view.req(R.id.tab_segment),
            view.req(R.id.view_pager),
        )
    }
}

/**
 * T is inferred from the constructor parameter, so a view of another class fails with
 * ClassCastException at that argument.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
