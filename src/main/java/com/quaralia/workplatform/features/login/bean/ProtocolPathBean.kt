/*
 * A mutable holder for two nullable strings that start null.
 */
package com.quaralia.workplatform.features.login.bean

import androidx.annotation.Keep

@Keep
class ProtocolPathBean {
    var privacyprotocol: String? = null
    var userprotocol: String? = null
}
