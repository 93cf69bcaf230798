package unnamed

/** Request codes of the security setting page's gesture and fingerprint screens. */
object SecurityRequestCodes {
    const val REQUEST_CREATE_GESTURE = 101
    const val REQUEST_RESET_GESTURE = 102
    const val REQUEST_VERIFY_GESTURE = 103
    const val REQUEST_TOGGLE_FINGER = 104
}
