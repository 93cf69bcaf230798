/*
 * Fallback auth group: both calls answer with a not-available message, and no signing key is
 * configured unless a subclass overrides them.
 */
package com.quaralia.ec.business.businessapi

import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonObject
import unnamed.ApiAccess
import unnamed.invokeWithJsonString

/**
 * The "auth" JS API group: the logged-in user's info and authorisation codes for an applet. The
 * container itself has no user; the host app overrides these (ECAuthApi). [configuredSMKey] is the
 * SM2 key pair (public, private) the host gives for checking event.config signatures.
 */
open class ECBusinessAuthApi : ApiAccess {

    /**
     * Null unless a subclass supplies the public and private key pair.
     */
    open val configuredSMKey: Pair<String, String>? get() = null

    open fun getUserAuthCode(lifecycleOwner: LifecycleOwner, param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        // A null callback leaves the page without an answer.
        nativeCallback?.invokeWithJsonString("auth.getUserAuthCode is not available in this app")
    }

    open fun getUserInfo(lifecycleOwner: LifecycleOwner, param: JsonObject?, nativeCallback: ((JsonObject) -> Unit)?) {
        nativeCallback?.invokeWithJsonString("auth.getUserInfo is not available in this app")
    }
}
