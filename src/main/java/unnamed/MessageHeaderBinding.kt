/*
 * Binds the message_header layout. Inflate builds it and passes the root to bind, which looks up
 * the scan, create-group and notice-setting items by id and throws if any is missing. The header's
 * entries are then reached through typed fields.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout message_header. */
class MessageHeaderBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val scanItem: TextView,
    @JvmField val createGroupItem: TextView,
    @JvmField val noticeSettingItem: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MessageHeaderBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MessageHeaderBinding {
            // Inflated without attaching so the parent only supplies layout params; the next line
            // adds the view when asked.
            val root = inflater.inflate(R.layout.message_header, parent, false)
            // With a null parent nothing is attached, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a LinearLayout or the cast throws, and each missing id throws
         * NullPointerException naming that id.
         */
        @JvmStatic
        fun bind(view: View): MessageHeaderBinding = MessageHeaderBinding(
            view as LinearLayout,
            view.findViewById<TextView>(R.id.scan_item) ?: throw NullPointerException("Missing required view with ID: scan_item"),
            view.findViewById<TextView>(R.id.create_group_item) ?: throw NullPointerException("Missing required view with ID: create_group_item"),
            view.findViewById<TextView>(R.id.notice_setting_item) ?: throw NullPointerException("Missing required view with ID: notice_setting_item"),
        )
    }
}
