/*
 * Builder collects the context, title, message and listener. show builds an AlertDialog with a
 * password box, and the positive button's own click handler sends the typed password with the
 * user's loginid to WplAuthManager.requestToken. The listener runs only from onResponse. The
 * dialog stays open while the request runs and after a failure, so the user can try again.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.quaralia.app.R
import com.quaralia.platform.service.providers.ICommonInfoProvider

/**
 * Asks the logged-in user for the login password before a sensitive change (phone, face): the
 * password is checked by signing in again (sso); only then does the confirm listener run.
 */
class VerifyDialog private constructor(private val builder: Builder) {

    /**
     * The constructor is private, so instances come only from create().
     */
    class Builder private constructor() {
        internal var context: Context? = null
        internal var title: String? = null
        internal var message: String? = null
        internal var listener: DialogInterface.OnClickListener? = null

        fun setContext(context: Context) = apply { this.context = context }
        fun setTitle(title: String?) = apply { this.title = title }

        /** [message] is shown above the password box; [listener] runs once the password is right. */
        fun setConfirm(message: String?, listener: DialogInterface.OnClickListener?) = apply {
            this.message = message
            this.listener = listener
        }

        /**
         * Nothing is checked here; a missing context only shows up as show doing nothing.
         */
        fun build() = VerifyDialog(this)

        companion object {
            @JvmStatic fun create() = Builder()
        }
    }

    fun show() {
        // Without a context no dialog appears.
        val ctx = builder.context ?: return
        val input = EditText(ctx).apply {
            // The password variation masks the input only when combined with TYPE_CLASS_TEXT.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            hint = ctx.getString(R.string.login_hint_pwd)
        }
        val content = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // Raw pixels, not dp.
            setPadding(48, 24, 48, 0)
            builder.message?.let { addView(TextView(ctx).apply { text = it }) }
            addView(input)
        }
        val dialog = AlertDialog.Builder(ctx).setTitle(builder.title).setView(content)
            .setPositiveButton(R.string.confirm, null).setNegativeButton(android.R.string.cancel, null).show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            val pwd = input.text.toString()
            // An empty password shows the hint as a toast and sends nothing.
            if (pwd.isEmpty()) return@setOnClickListener ToastUtil.show(ctx.getString(R.string.login_hint_pwd))
            // Uses get, not getOrNull.
            val loginId = ServiceLocator.get(ICommonInfoProvider::class.java).getUserInfo().optString("loginid")
            WplAuthManager.requestToken(loginId, pwd, null, object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    // The dialog is dismissed before the listener runs; the listener receives
                    // BUTTON_POSITIVE as its which value.
                    dialog.dismiss()
                    builder.listener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                }

                // Only a toast; the dialog and the typed password stay, so the user can correct
                // it.
                override fun onFailure(code: Int, message: String?, data: JsonObject?) = ToastUtil.show(message)
            })
        }
    }
}
