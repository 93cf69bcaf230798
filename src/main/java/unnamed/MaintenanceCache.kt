package unnamed

/** Maintenance notices of the help centre: whether the platform turned them on for this app. */
object MaintenanceCache {
    /** Platform param "wpl_maintenance_enable" = "1" (or "true"). */
    @JvmStatic
    fun isEnabled(): Boolean = JsonBoolUtil.toBoolean(PrefsStore.getString("wpl_maintenance_enable"))
}
