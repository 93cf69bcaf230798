/*
 * Maps the interactive authorization result to the bean's callbacks. Only the exact string "1"
 * grants; any other value refuses with the localized auth-cancelled message.
 */
package com.quaralia.workplatform.service.impl

import com.quaralia.app.R
import com.quaralia.ec.core.bridge.domain.ECAuthorityActiveBean
import unnamed.AppContextProvider

class AuthResultCallback(private val activeBean: ECAuthorityActiveBean) {
    fun handleAuthResult(it: String) {
        if (it == "1") {
            activeBean.onGrantedCallback()
        } else {
            activeBean.onRefusedCallback(AppContextProvider.application.getString(R.string.wpl_warn_auth_cancle))
        }
    }
}
