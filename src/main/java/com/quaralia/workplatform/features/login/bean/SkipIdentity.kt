/*
 * A mutable holder for one nullable string field that starts null.
 */
package com.quaralia.workplatform.features.login.bean

import androidx.annotation.Keep

@Keep
class SkipIdentity {
    var skipcheckidentity: String? = null
}
