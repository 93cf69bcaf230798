/*
 * Answers whether the project mode is on by asking ProjectSettings on every call, so a later
 * change is seen at once.
 */
package unnamed

/**
 * Whether a deep link goes straight to the project's (NQT) main screen: true once the project's init
 * service has switched the project mode on ([ProjectSettings]); otherwise the app is started from
 * its init page first.
 */
object ModeSwitch {
    @JvmStatic
    fun isEnabled(): Boolean = ProjectSettings.isEnabled()
}
