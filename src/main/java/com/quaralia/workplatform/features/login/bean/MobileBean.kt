/*
 * A mutable holder for two nullable strings, both starting null.
 */
package com.quaralia.workplatform.features.login.bean

import androidx.annotation.Keep

@Keep
class MobileBean {
    var loginid: String? = null
    var mobile: String? = null
}
