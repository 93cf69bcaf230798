/*
 * Keeps typed references to the SMS tip layout's icon, title, phone text, send button and
 * other-ways link. inflate creates the view tree and passes it to bind, which looks each view up
 * by id once. A wrong root type or a missing id throws there, not when the field is used later.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout login_sms_tip. */
class LoginSmsTipBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val iconView: ImageView,
    @JvmField val titleView: TextView,
    @JvmField val phoneText: TextView,
    @JvmField val sendButton: Button,
    @JvmField val otherWaysButton: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LoginSmsTipBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoginSmsTipBinding {
            // Inflated without attaching so the parent's layout params apply; addView runs
            // afterwards only for attachToParent true and a non-null parent.
            val root = inflater.inflate(R.layout.login_sms_tip, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): LoginSmsTipBinding = LoginSmsTipBinding(
            view as LinearLayout,
            view.findViewById<ImageView>(R.id.icon_view)!!,
            view.findViewById<TextView>(R.id.title_view)!!,
            view.findViewById<TextView>(R.id.phone_text)!!,
            view.findViewById<Button>(R.id.send_button)!!,
            view.findViewById<TextView>(R.id.other_ways_button)!!,
        )
    }
}
