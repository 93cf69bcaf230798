/*
 * These are the presenter operations the settings screen calls: load on open, save a toggled row,
 * and onDestroy when the screen goes away.
 */
package unnamed

/** Push settings screen: which message types notify (NotificationSettingActivity). */
interface NotificationSettingContract {
    fun loadSettings()
    /** The switch of row [index] now shows [check] (checked = the type does not notify). */
    fun toggleSwitch(check: Boolean?, index: Int)
    fun onDestroy()
}
