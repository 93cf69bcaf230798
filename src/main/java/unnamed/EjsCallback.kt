package unnamed

/** The answer to a page script's bridge call. */
typealias EjsCallback = com.quaralia.ejs.jsbridge.Callback
