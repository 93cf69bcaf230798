/*
 * Binds the login screen's views: the close icon, the account and password fields with their icons
 * and labels, and a password toggle. It also binds the code and login buttons, mode switch,
 * register, two developing buttons, a config link, the privacy check row and a filing number text.
 * All nineteen lookups happen once in bind, under a LinearLayout root.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.mobileframe.wssb.citypass.njnqt.R

/** View binding of layout activity_cst_login. */
class ActivityCstLoginBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val ivClose: ImageView,
    @JvmField val ivAccountIcon: ImageView,
    @JvmField val tvAccountLabel: TextView,
    @JvmField val etAccount: EditText,
    @JvmField val ivPasswordIcon: ImageView,
    @JvmField val tvPasswordLabel: TextView,
    @JvmField val etPassword: EditText,
    @JvmField val ivPasswordToggle: ImageView,
    @JvmField val btnCode: TextView,
    @JvmField val btnLogin: Button,
    @JvmField val tvSwitchMode: TextView,
    @JvmField val tvRegister: TextView,
    @JvmField val btnDevelopingEntry: TextView,
    @JvmField val btnDevelopingOption: TextView,
    @JvmField val btnConfigLink: TextView,
    @JvmField val layoutPrivacyCheck: LinearLayout,
    @JvmField val ivPrivacyCheck: ImageView,
    @JvmField val tvPrivacy: TextView,
    @JvmField val tvFilingNumber: TextView,
) : ViewBinding {

    /**
     * Returns the LinearLayout that was given to bind.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * A null parent means the root's XML layout params are not applied.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCstLoginBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityCstLoginBinding {
            // Inflated unattached, then added with addView only when attachToParent is set and the
            // parent is non-null.
            val root = inflater.inflate(R.layout.activity_cst_login, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Uses findViewById with explicit types and !!, so a missing id throws a
         * NullPointerException that does not name the id, unlike the req helper in the other
         * bindings. btnCode and the developing and config buttons are TextViews; only btnLogin is
         * a Button. A view of another class throws ClassCastException when it is passed to the
         * constructor.
         */
        @JvmStatic
        fun bind(view: View): ActivityCstLoginBinding = ActivityCstLoginBinding(
            view as LinearLayout,
            view.findViewById<ImageView>(R.id.iv_close)!!,
            view.findViewById<ImageView>(R.id.iv_account_icon)!!,
            view.findViewById<TextView>(R.id.tv_account_label)!!,
            view.findViewById<EditText>(R.id.et_account)!!,
            view.findViewById<ImageView>(R.id.iv_password_icon)!!,
            view.findViewById<TextView>(R.id.tv_password_label)!!,
            view.findViewById<EditText>(R.id.et_password)!!,
            view.findViewById<ImageView>(R.id.iv_password_toggle)!!,
            view.findViewById<TextView>(R.id.btn_code)!!,
            view.findViewById<Button>(R.id.btn_login)!!,
            view.findViewById<TextView>(R.id.tv_switch_mode)!!,
            view.findViewById<TextView>(R.id.tv_register)!!,
            view.findViewById<TextView>(R.id.btn_developing_entry)!!,
            view.findViewById<TextView>(R.id.btn_developing_option)!!,
            view.findViewById<TextView>(R.id.btn_config_link)!!,
            view.findViewById<LinearLayout>(R.id.layout_privacy_check)!!,
            view.findViewById<ImageView>(R.id.iv_privacy_check)!!,
            view.findViewById<TextView>(R.id.tv_privacy)!!,
            view.findViewById<TextView>(R.id.tv_filing_number)!!,
        )
    }
}
