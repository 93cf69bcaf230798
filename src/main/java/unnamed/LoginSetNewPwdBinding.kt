/*
 * Holds the new-password layout's two input fields, their toggles and the submit button, each
 * found by id once when the binding is built. Either inflate overload ends in bind, and a root
 * that is not a LinearLayout or any missing id throws at that point.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R
import unnamed.AlphaButton

/** View binding of layout login_set_new_pwd. */
class LoginSetNewPwdBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val newPwdInput: EditText,
    @JvmField val newPwdToggle: ImageView,
    @JvmField val confirmPwdInput: EditText,
    @JvmField val confirmPwdToggle: ImageView,
    @JvmField val submitButton: AlphaButton,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LoginSetNewPwdBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoginSetNewPwdBinding {
            // The parent only supplies layout params here; it receives the view only when
            // attachToParent is true, and a null parent with true adds nothing.
            val root = inflater.inflate(R.layout.login_set_new_pwd, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): LoginSetNewPwdBinding = LoginSetNewPwdBinding(
            view as LinearLayout,
            view.findViewById<EditText>(R.id.new_pwd_input)!!,
            view.findViewById<ImageView>(R.id.new_pwd_toggle)!!,
            view.findViewById<EditText>(R.id.confirm_pwd_input)!!,
            view.findViewById<ImageView>(R.id.confirm_pwd_toggle)!!,
            view.findViewById<AlphaButton>(R.id.submit_button)!!,
        )
    }
}
