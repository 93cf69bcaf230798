/*
 * Hand-written view binding for first_login_tip_dialog. inflate creates the layout, and bind
 * resolves its five required children by ID, throwing a NullPointerException that names the first
 * one missing. The fields are JvmField, so Java callers read them directly without getters.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout first_login_tip_dialog. */
class FirstLoginTipBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val titleView: TextView,
    @JvmField val btnClose: ImageView,
    @JvmField val container: LinearLayout,
    @JvmField val btnSecurity: TextView,
    @JvmField val cbNoTip: CheckBox,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FirstLoginTipBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FirstLoginTipBinding {
            // Inflated without attaching, so parent supplies only the layout params; the view is
            // added next, and only when asked and parent is not null.
            val root = inflater.inflate(R.layout.first_login_tip_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a LinearLayout or the cast throws. Lookups run in field order, so the
         * first missing ID is the one reported.
         */
        @JvmStatic
        fun bind(view: View): FirstLoginTipBinding = FirstLoginTipBinding(
            view as LinearLayout,
            view.findViewById<TextView>(R.id.title_view) ?: throw NullPointerException("Missing required view with ID: title_view"),
            view.findViewById<ImageView>(R.id.btn_close) ?: throw NullPointerException("Missing required view with ID: btn_close"),
            view.findViewById<LinearLayout>(R.id.container) ?: throw NullPointerException("Missing required view with ID: container"),
            view.findViewById<TextView>(R.id.btn_security) ?: throw NullPointerException("Missing required view with ID: btn_security"),
            view.findViewById<CheckBox>(R.id.cb_no_tip) ?: throw NullPointerException("Missing required view with ID: cb_no_tip"),
        )
    }
}
