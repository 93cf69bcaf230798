package unnamed

/** Keys of the per-user settings (suffixed with the user's login id). */
object UserConfigKeys {
    /** Caller ID on incoming calls ("1" = on). */
    @JvmStatic fun comingCallKey(loginId: String?): String = "coming_call_" + loginId.orEmpty()

    /** A notification while caller ID is running ("1" = on). */
    @JvmStatic fun callNotifyKey(loginId: String?): String = "call_notify_" + loginId.orEmpty()
}
