package unnamed

object DebugLog {
    /**
     * Off until setDebugEnabled(true) is called.
     */
    private var debugEnabled = false

    fun logMessage(message: String) {
        val enabled = debugEnabled
    }

    fun setDebugEnabled(enabled: Boolean) {
        this.debugEnabled = enabled
    }
}
