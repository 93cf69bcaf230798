/*
 * Gives typed access to the phone-number input, its clear icon and the submit button of the SMS
 * input layout. inflate builds the view tree and delegates to bind, which resolves each id once
 * and throws if the root is not a LinearLayout or an id is absent.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout login_sms_input. */
class LoginSmsInputBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val phoneInput: EditText,
    @JvmField val clearButton: ImageView,
    @JvmField val submitButton: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LoginSmsInputBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoginSmsInputBinding {
            val root = inflater.inflate(R.layout.login_sms_input, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * submit_button is a plain Button here, while the same id is an AlphaButton in the
         * new-password layout binding.
         */
        @JvmStatic
        fun bind(view: View): LoginSmsInputBinding = LoginSmsInputBinding(
            view as LinearLayout,
            view.findViewById<EditText>(R.id.phone_input)!!,
            view.findViewById<ImageView>(R.id.clear_button)!!,
            view.findViewById<Button>(R.id.submit_button)!!,
        )
    }
}
