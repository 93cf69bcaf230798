/*
 * Wraps the forget_pwd_input layout: a LinearLayout root holding the login-id field and the next
 * button, each looked up once.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout forget_pwd_input. */
class ForgetPwdInputBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val etLoginId: EditText,
    @JvmField val btnNext: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ForgetPwdInputBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ForgetPwdInputBinding {
            // Always inflates unattached, so bind receives the layout's own root; inflating with
            // attach true would return the parent instead.
            val root = inflater.inflate(R.layout.forget_pwd_input, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException when the root is not a LinearLayout, and NullPointerException
         * through !! when either id is missing.
         */
        @JvmStatic
        fun bind(view: View): ForgetPwdInputBinding = ForgetPwdInputBinding(
            view as LinearLayout,
            view.findViewById<EditText>(R.id.et_login_id)!!,
            view.findViewById<Button>(R.id.btn_next)!!,
        )
    }
}
