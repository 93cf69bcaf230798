/*
 * bind looks up every view of login_account once and keeps it as a field, so callers reach each
 * view without further lookups; inflate creates the layout and passes it to bind. The root must be
 * a ConstraintLayout and every id must be present. A missing id fails its !! with a
 * NullPointerException, and a different root type fails the cast, both at bind time.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R
import unnamed.AlphaButton

/** View binding of layout login_account. */
class LoginAccountBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val logoView: ImageView,
    @JvmField val titleView: TextView,
    @JvmField val accountLabel: TextView,
    @JvmField val accountLayout: LinearLayout,
    @JvmField val etAccount: EditText,
    @JvmField val ivAccountClear: ImageView,
    @JvmField val ivAccountArrow: ImageView,
    @JvmField val rvAccountHistory: RecyclerView,
    @JvmField val passwordLabel: TextView,
    @JvmField val passwordLayout: LinearLayout,
    @JvmField val etPassword: EditText,
    @JvmField val ivPasswordEye: ImageView,
    @JvmField val dividerLine: View,
    @JvmField val tvForgetPassword: TextView,
    @JvmField val tvLoginError: TextView,
    @JvmField val btnLogin: AlphaButton,
    @JvmField val tvSmsLogin: TextView,
    @JvmField val ivPrivacyCheck: ImageView,
    @JvmField val tvPrivacyTip: TextView,
    @JvmField val tvChangePlatform: TextView,
    @JvmField val tvVersion: TextView,
) : ViewBinding {

    /**
     * Returns the ConstraintLayout from bind, so callers need no cast.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LoginAccountBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoginAccountBinding {
            // Always inflated unattached, so the returned root is the layout itself. The parent
            // still supplies its layout params, and the view is added to the parent afterwards
            // only when asked.
            val root = inflater.inflate(R.layout.login_account, parent, false)
            // With a null parent, attachToParent has no effect.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Arguments are positional and many share the type TextView. A view added or moved in the
         * layout must go into the constructor and here at the same position, or fields get swapped
         * without a compile error.
         */
        @JvmStatic
        fun bind(view: View): LoginAccountBinding = LoginAccountBinding(
            view as ConstraintLayout,
            view.findViewById<ImageView>(R.id.logo_view)!!,
            view.findViewById<TextView>(R.id.title_view)!!,
            view.findViewById<TextView>(R.id.account_label)!!,
            view.findViewById<LinearLayout>(R.id.account_layout)!!,
            view.findViewById<EditText>(R.id.et_account)!!,
            view.findViewById<ImageView>(R.id.iv_account_clear)!!,
            view.findViewById<ImageView>(R.id.iv_account_arrow)!!,
            view.findViewById<RecyclerView>(R.id.rv_account_history)!!,
            view.findViewById<TextView>(R.id.password_label)!!,
            view.findViewById<LinearLayout>(R.id.password_layout)!!,
            view.findViewById<EditText>(R.id.et_password)!!,
            view.findViewById<ImageView>(R.id.iv_password_eye)!!,
            view.findViewById<View>(R.id.divider_line)!!,
            view.findViewById<TextView>(R.id.tv_forget_password)!!,
            view.findViewById<TextView>(R.id.tv_login_error)!!,
            view.findViewById<AlphaButton>(R.id.btn_login)!!,
            view.findViewById<TextView>(R.id.tv_sms_login)!!,
            view.findViewById<ImageView>(R.id.iv_privacy_check)!!,
            view.findViewById<TextView>(R.id.tv_privacy_tip)!!,
            view.findViewById<TextView>(R.id.tv_change_platform)!!,
            view.findViewById<TextView>(R.id.tv_version)!!,
        )
    }
}
