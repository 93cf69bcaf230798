/*
 * One shared instance holds a Record per applet id, created by get on first use, so any record
 * call can come first; records stay in memory, as nothing here removes them.
 */
package unnamed

/**
 * Timings of an applet, kept for its about page while the app runs: package download start and
 * end, installed size and file count, and when the page's DOM was ready.
 */
class PerfStats private constructor() {
    class Record {
        var downloadStart = 0L
        var downloadEnd = 0L
        var resourceCount = 0
        var domContentLoaded = 0L
        /**
         * Zero when the end is missing or earlier than the start, e.g. start 1000 and end 0 gives
         * 0, while start 1000 and end 1500 gives 500.
         */
        val downloadDuration: Long get() = if (downloadEnd >= downloadStart) downloadEnd - downloadStart else 0
    }

    private val records = HashMap<String, Record>()

    @Synchronized
    fun get(appId: String): Record = records.getOrPut(appId) { Record() }

    fun recordStart(appId: String, time: Long) { get(appId).downloadStart = time }
    fun recordEnd(appId: String, time: Long) { get(appId).downloadEnd = time }
    fun recordSize(appId: String, count: Int) { get(appId).resourceCount = count }
    fun recordDomContentLoaded(appId: String, time: Long) { get(appId).domContentLoaded = time }

    companion object {
        @JvmStatic val instance = PerfStats()
        @JvmStatic fun instance(): PerfStats = instance
    }
}
