/*
 * Reads and flips the alert setting. Any value but "0" counts as on, so toggle writes "0" when
 * alerts are on and "1" when they are off.
 */
package unnamed

/**
 * The user's switch for new-message alerts, the setting [SettingKey.SET_Notification] that the
 * push notifier reads: "0" posts notifications silently, any other value alerts.
 */
object MessageNotificationManager {
    @JvmStatic
    fun isOn(): Boolean = ConfigStore.getSetting(SettingKey.SET_Notification()) != "0"

    /** Turns alerts off when on, on when off. */
    @JvmStatic
    fun toggle() = ConfigStore.set(SettingKey.SET_Notification(), if (isOn()) "0" else "1")
}
