/*
 * Binds the activity_device_check layout, a LinearLayout root holding the verify code view and the
 * scan and help buttons. inflate builds the view tree and always ends in bind, which finds the
 * three children by id once and keeps them as fields, so callers never repeat the lookups.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R
import com.quaralia.app.widget.verifycode.VerifyCodeView

/** View binding of layout activity_device_check. */
class ActivityDeviceCheckBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val verifyCodeView: VerifyCodeView,
    @JvmField val scanButton: TextView,
    @JvmField val helpButton: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityDeviceCheckBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityDeviceCheckBinding {
            val root = inflater.inflate(R.layout.activity_device_check, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each !! throws a NullPointerException that does not name the missing id, and the root
         * cast throws ClassCastException when the layout's root is not a LinearLayout.
         */
        @JvmStatic
        fun bind(view: View): ActivityDeviceCheckBinding = ActivityDeviceCheckBinding(
            view as LinearLayout,
            view.findViewById<VerifyCodeView>(R.id.verify_code_view)!!,
            view.findViewById<TextView>(R.id.scan_button)!!,
            view.findViewById<TextView>(R.id.help_button)!!,
        )
    }
}
