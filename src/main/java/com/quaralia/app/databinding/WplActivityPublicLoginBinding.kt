/*
 * Binds the public login screen: a status bar view, personal and enterprise tabs with their
 * indicators, a tip, credit-code, account and password inputs with icons and clear buttons, an eye
 * toggle for the password, send-code and login buttons, text links for switching mode, recovering
 * the account or password and registering, and the privacy check with its tip. inflate builds the
 * layout, and bind resolves all twenty-six views in one go, so a single missing id stops the whole
 * binding. Callers keep the returned object and read its public fields.
 */
package com.quaralia.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout wpl_activity_public_login. */
class WplActivityPublicLoginBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val acPublicLogin: ConstraintLayout,
    @JvmField val statusBarView: View,
    @JvmField val tvPersonalTab: TextView,
    @JvmField val personalIndicator: View,
    @JvmField val tvEnterpriseTab: TextView,
    @JvmField val enterpriseIndicator: View,
    @JvmField val tvLoginTip: TextView,
    @JvmField val ivCreditCodeIcon: ImageView,
    @JvmField val etCreditCode: EditText,
    @JvmField val ivClearCreditCode: ImageView,
    @JvmField val creditCodeLine: View,
    @JvmField val ivAccountIcon: ImageView,
    @JvmField val etAccount: EditText,
    @JvmField val ivClearAccount: ImageView,
    @JvmField val ivPasswordIcon: ImageView,
    @JvmField val etPassword: EditText,
    @JvmField val ivClearPassword: ImageView,
    @JvmField val ivPasswordEye: ImageView,
    @JvmField val btnSendCode: Button,
    @JvmField val btnLogin: Button,
    @JvmField val tvSwitchLoginMode: TextView,
    @JvmField val tvForgetAccount: TextView,
    @JvmField val tvForgetPwd: TextView,
    @JvmField val tvRegister: TextView,
    @JvmField val ivPrivacyCheck: ImageView,
    @JvmField val tvPrivacyTip: TextView,
) : ViewBinding {

    /**
     * Returns the view passed to bind. acPublicLogin is looked up by id like the other views, and
     * it is the same object as the root only if the root itself carries ac_public_login.
     */
    override fun getRoot(): ConstraintLayout = rootView

    /**
     * Only these factories create instances, because the constructor is private; every path ends
     * in bind.
     */
    companion object {
        /**
         * With no parent, the inflater has nothing to build layout params from, so the root's own
         * layout_ attributes are dropped.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WplActivityPublicLoginBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WplActivityPublicLoginBinding {
            // Passing the parent while not attaching still lets the inflater build the root's
            // layout params from it.
            val root = inflater.inflate(R.layout.wpl_activity_public_login, parent, false)
            // Attaches only when asked and the parent is non-null; with a null parent the flag has
            // no effect.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A null from any of the twenty-six lookups makes !! throw a NullPointerException with no
         * id in its message. The failing view then has to be found from the stack trace or by
         * checking the layout. A root that is not a ConstraintLayout fails the cast first.
         */
        @JvmStatic
        fun bind(view: View): WplActivityPublicLoginBinding = WplActivityPublicLoginBinding(
            view as ConstraintLayout,
            view.findViewById<ConstraintLayout>(R.id.ac_public_login)!!,
            view.findViewById<View>(R.id.status_bar_view)!!,
            view.findViewById<TextView>(R.id.tv_personal_tab)!!,
            view.findViewById<View>(R.id.personal_indicator)!!,
            view.findViewById<TextView>(R.id.tv_enterprise_tab)!!,
            view.findViewById<View>(R.id.enterprise_indicator)!!,
            view.findViewById<TextView>(R.id.tv_login_tip)!!,
            view.findViewById<ImageView>(R.id.iv_credit_code_icon)!!,
            view.findViewById<EditText>(R.id.et_credit_code)!!,
            view.findViewById<ImageView>(R.id.iv_clear_credit_code)!!,
            view.findViewById<View>(R.id.credit_code_line)!!,
            view.findViewById<ImageView>(R.id.iv_account_icon)!!,
            view.findViewById<EditText>(R.id.et_account)!!,
            view.findViewById<ImageView>(R.id.iv_clear_account)!!,
            view.findViewById<ImageView>(R.id.iv_password_icon)!!,
            view.findViewById<EditText>(R.id.et_password)!!,
            view.findViewById<ImageView>(R.id.iv_clear_password)!!,
            view.findViewById<ImageView>(R.id.iv_password_eye)!!,
            view.findViewById<Button>(R.id.btn_send_code)!!,
            view.findViewById<Button>(R.id.btn_login)!!,
            view.findViewById<TextView>(R.id.tv_switch_login_mode)!!,
            view.findViewById<TextView>(R.id.tv_forget_account)!!,
            view.findViewById<TextView>(R.id.tv_forget_pwd)!!,
            view.findViewById<TextView>(R.id.tv_register)!!,
            view.findViewById<ImageView>(R.id.iv_privacy_check)!!,
            view.findViewById<TextView>(R.id.tv_privacy_tip)!!,
        )
    }
}
