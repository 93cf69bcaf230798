package com.quaralia.workplatform.features.login.bean

import unnamed.Keep

@Keep
class SkipIdentity {
    /**
     * Held as a String, so checks must compare text.
     */
    var skipcheckidentity: String? = null
}
