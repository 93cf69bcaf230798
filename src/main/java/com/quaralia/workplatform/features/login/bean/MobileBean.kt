package com.quaralia.workplatform.features.login.bean

import unnamed.Keep

@Keep
class MobileBean {
    /**
     * Either field may stay null independently of the other.
     */
    var loginid: String? = null
    var mobile: String? = null
}
