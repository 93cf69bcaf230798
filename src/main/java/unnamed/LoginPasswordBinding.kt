/*
 * Wraps the password login layout and keeps typed references to its child views, found once by id
 * when the binding is built. Both inflate overloads end in bind, which casts the root to
 * LinearLayout. It fails at once, with a ClassCastException or a NullPointerException from !!, if
 * the root type or any id does not match the layout.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R
import unnamed.AlphaButton

/** View binding of layout login_password. */
class LoginPasswordBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val tvDisplayName: TextView,
    @JvmField val tvLoginId: TextView,
    @JvmField val etPassword: EditText,
    @JvmField val ivPasswordEye: ImageView,
    @JvmField val btnLogin: AlphaButton,
    @JvmField val tvSwitchAccount: TextView,
    @JvmField val tvForgetPassword: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LoginPasswordBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoginPasswordBinding {
            // Passing false keeps the parent's layout params for the new view without adding it;
            // the view is added only when attachToParent is set and parent is not null.
            val root = inflater.inflate(R.layout.login_password, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): LoginPasswordBinding = LoginPasswordBinding(
            view as LinearLayout,
            view.findViewById<TextView>(R.id.tv_display_name)!!,
            view.findViewById<TextView>(R.id.tv_login_id)!!,
            view.findViewById<EditText>(R.id.et_password)!!,
            view.findViewById<ImageView>(R.id.iv_password_eye)!!,
            view.findViewById<AlphaButton>(R.id.btn_login)!!,
            view.findViewById<TextView>(R.id.tv_switch_account)!!,
            view.findViewById<TextView>(R.id.tv_forget_password)!!,
        )
    }
}
