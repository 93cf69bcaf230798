package unnamed

/**
 * Whether a deep link goes straight to the main screen: true while the main screen runs (it marks
 * itself alive in [CommonInfo]); otherwise the app is started from its init page first.
 */
object ModeSwitch {
    @JvmStatic
    fun isEnabled(): Boolean = CommonInfo.isMainActivityAlive()
}
