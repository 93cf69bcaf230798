package com.quaralia.core.net

/**
 * Switches of the HTTP layer that the init services set at start-up.
 */
object SimpleRequest {
    /** Log request and response bodies of the service clients (NetworkClientHolder). */
    @JvmField
    var NEED_LOG = false
}
