package unnamed

interface NotificationSettingView {
    fun refreshList(settings: List<Map<String, Any>>)
}
