/*
 * Logs startup timings under one tag, and only in debug builds. startTiming sets both marks, each
 * logStep logs the time since the previous step, and logTotalTime logs the time since start and
 * then clears both marks.
 */
package unnamed

/**
 * 启动耗时统计
 */
object StartupTimer {
    private var startTime: Long? = null
    private var lastStepTime: Long? = null
    private  const val INIT_TIME_TAG = "TAG_INITTIME"

    /**
     * log一个时间点
     * @param tag 时间点描述
     */
    fun logStep(tag: String) {
        if (AppContext.isDebug) {
            // startTime is set here if needed, but lastStepTime is not, so the first step without
            // startTiming logs the absolute time.
            if (startTime == null) {
                startTime = System.currentTimeMillis()
            }
            var temp: String? = null

            lastStepTime?.let {
                // For example, a previous mark at 1000 and a call at 1250 logs "tag：250".
                temp = "$tag：${System.currentTimeMillis() - it}"
            }

            val message = temp ?: "$tag：${System.currentTimeMillis()}"
            EmitterFactory.tag(INIT_TIME_TAG).log(LogFormatter.format(message))
            lastStepTime = System.currentTimeMillis()
        }
    }

    /**
     * log整体耗时
     * @param tag 耗时说明
     */
    fun logTotalTime(tag: String) {
        if (AppContext.isDebug) {
            var temp: String? = null

            startTime?.let {
                temp = "$tag，总耗时：${System.currentTimeMillis() - it}"
            }

            val message = temp ?: "$tag：${System.currentTimeMillis()}"
            EmitterFactory.tag(INIT_TIME_TAG).log(LogFormatter.format(message))
            // Clearing both marks makes the next run start fresh.
            startTime = null
            lastStepTime = null
        }
    }

    /**
     * 启动计时
     * @param tag 初始化描述
     */
    fun startTiming(tag: String) {
        if (AppContext.isDebug) {
            startTime = System.currentTimeMillis()
            lastStepTime = System.currentTimeMillis()
            EmitterFactory.tag(INIT_TIME_TAG).log(LogFormatter.format(tag))
        }
    }
}
