/*
 * Binds the coming-call settings screen's views, grouped into coming-call, call-notify and sync
 * sections, each with a layout and a label. The sections also hold two switches, a notify hint and
 * a last-sync text view. bind runs every lookup once, so any layout change needs matching field
 * and bind edits.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout activity_coming_call_setting. */
class ActivityComingCallSettingBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val comingCallLayout: LinearLayout,
    @JvmField val comingCallLabel: TextView,
    @JvmField val comingCallSwitch: SwitchCompat,
    @JvmField val callNotifyLayout: LinearLayout,
    @JvmField val callNotifyLabel: TextView,
    @JvmField val callNotifySwitch: SwitchCompat,
    @JvmField val callNotifyHint: TextView,
    @JvmField val syncLayout: LinearLayout,
    @JvmField val syncLabel: TextView,
    @JvmField val lastSyncTimeView: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityComingCallSettingBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityComingCallSettingBinding {
            // The parent only lends layout params during inflation. addView attaches the view
            // afterwards, when asked and when the parent exists.
            val root = inflater.inflate(R.layout.activity_coming_call_setting, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Argument order must match the constructor's parameter order, because the types are
         * inferred from it. Swapping two TextView ids would still compile but bind the wrong
         * views.
         */
        @JvmStatic
        fun bind(view: View): ActivityComingCallSettingBinding = ActivityComingCallSettingBinding(
            view as LinearLayout,
            view.req(R.id.coming_call_layout),
            view.req(R.id.coming_call_label),
            view.req(R.id.coming_call_switch),
            view.req(R.id.call_notify_layout),
            view.req(R.id.call_notify_label),
            view.req(R.id.call_notify_switch),
            view.req(R.id.call_notify_hint),
            view.req(R.id.sync_layout),
            view.req(R.id.sync_label),
            view.req(R.id.last_sync_time_view),
        )
    }
}

/**
 * Throws NullPointerException naming the resource when a required child is absent.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
