/*
 * Binds the SMS code validation layout: the phone text, the code entry view, an error tip, a
 * countdown and a resend link. inflate builds the tree and calls bind, which resolves every id
 * once; the root must be a LinearLayout and every id present, or bind throws.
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

/** View binding of layout login_sms_validate. */
class LoginSmsValidateBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val phoneText: TextView,
    @JvmField val verifyCodeView: VerifyCodeView,
    @JvmField val errorTip: TextView,
    @JvmField val cantReceiveText: TextView,
    @JvmField val countdownText: TextView,
    @JvmField val resendButton: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LoginSmsValidateBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoginSmsValidateBinding {
            val root = inflater.inflate(R.layout.login_sms_validate, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * phone_text uses the same id as in the SMS tip layout; each binding searches only its own
         * view tree, so the two never mix.
         */
        @JvmStatic
        fun bind(view: View): LoginSmsValidateBinding = LoginSmsValidateBinding(
            view as LinearLayout,
            view.findViewById<TextView>(R.id.phone_text)!!,
            view.findViewById<VerifyCodeView>(R.id.verify_code_view)!!,
            view.findViewById<TextView>(R.id.error_tip)!!,
            view.findViewById<TextView>(R.id.cant_receive_text)!!,
            view.findViewById<TextView>(R.id.countdown_text)!!,
            view.findViewById<TextView>(R.id.resend_button)!!,
        )
    }
}
