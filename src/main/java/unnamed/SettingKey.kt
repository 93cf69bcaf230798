package unnamed

/** Keys of the user's message settings in [ConfigStore]. */
object SettingKey {
    /** How new-message notifications alert: "0" silently, anything else with sound and vibration. */
    @JvmStatic
    fun SET_Notification(): String = "set_notification"
}
