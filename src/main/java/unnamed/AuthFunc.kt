/*
 * Router function for the "/func/auth" path: it takes a Context from whatever caller object it is
 * given, starts an AuthManager login with the app key string, and toasts the result.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Func
import com.quaralia.pagerouter.annotation.bean.AbsMate
import com.quaralia.pagerouter.core.template.IFunc

@Func(path = "/func/auth")
class AuthFunc : IFunc {
    override fun invoke(context: Any?, mate: AbsMate, extras: Bundle) {
        // A caller that matches no branch gives a null ctx, which is still passed to login.
        val ctx = when (context) {
            is Context -> context
            is Fragment -> context.context
            is Activity -> context.baseContext
            else -> null
        }
        val authAppKey: String = application.getString(R.string.app_key)
        AuthManager.login(ctx, authAppKey) {
            // Shows the returned auth code and error message together, whether the login succeeded
            // or failed.
            ToastUtil.show("authcode:" + it.authCode + "msg:" + it.errorMsg)
        }
    }
}
