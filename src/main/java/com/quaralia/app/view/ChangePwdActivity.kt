/*
 * Password change page built in code: three masked inputs and a save button, with an extra tip
 * when the change is forced. Submit checks the inputs locally, then calls the contact plugin's
 * serverOperation path with method editPwd. It shows a loading state around the call and closes
 * the page only on success. A forced change also blocks the back key and swipe-to-close.
 */
package com.quaralia.app.view

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.gson.JsonObject
import com.quaralia.app.R
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.ResponseCallback

/**
 * Changes the login password: the old one and the new one twice; the contact plugin's editPwd
 * sends both SM2-encrypted (encrypttype 2). Opened with is_force_modify_pwd the page cannot be
 * left before the change is made.
 */
@Route(path = "/activity/changepwd")
open class ChangePwdActivity : FrmBaseActivity() {

    /**
     * Read from the intent on every access rather than cached.
     */
    private val force get() = intent.getBooleanExtra("is_force_modify_pwd", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageControl.setTitle(getString(R.string.change_pwd_title))
        // Local helper so the three inputs share the masked text-password type.
        fun input(hint: Int) = EditText(this).apply {
            setHint(hint)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val old = input(R.string.pwd_input_old)
        val new1 = input(R.string.pwd_input_new)
        val new2 = input(R.string.pwd_confirm_new)
        setLayout(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            if (force) addView(android.widget.TextView(context).apply { setText(R.string.change_pwd_force_tip) })
            listOf(old, new1, new2).forEach { addView(it) }
            addView(Button(context).apply {
                setText(R.string.save)
                setOnClickListener { submit(old.text.toString(), new1.text.toString(), new2.text.toString()) }
            })
        })
    }

    private fun submit(old: String, new1: String, new2: String) {
        // Checks run in this order and stop at the first failure: old "a", new "b", confirm "c"
        // shows the mismatch message. Passwords are sent as typed, without trimming.
        when {
            old.isEmpty() -> return toast(getString(R.string.pwd_input_old))
            new1.isEmpty() -> return toast(getString(R.string.pwd_input_new))
            new1 != new2 -> return toast(getString(R.string.pwd_notsame_error))
        }
        showLoading()
        // encrypttype "2" is sent alongside the two passwords.
        val params = hashMapOf("method" to "editPwd", "oldpwd" to old, "newpwd" to new1, "encrypttype" to "2")
        PluginRouter.getInstance().invokeByPath(this, "contact.provider.serverOperation", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                hideLoading()
                toast(getString(R.string.modify_pwd_success))
                finish()
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                hideLoading()
                // A null or empty server message falls back to the generic failure text.
                toast(message.orEmpty().ifEmpty { getString(R.string.modify_pwd_fail) })
            }
        })
    }

    override fun onBackPressed() {
        // When forced, the back key is swallowed and the page stays open.
        if (!force) super.onBackPressed()
    }

    override fun enableSlidClose(): Boolean = !force
}
