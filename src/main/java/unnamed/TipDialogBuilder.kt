package unnamed

/** The top banner builder under the name the login pages use. */
typealias TipDialogBuilder = ToastBuilder
