/*
 * Wraps the speed text; DownloadTask passes an empty one for final events.
 */
package unnamed

/** Context of a download event: the current transfer speed, e.g. "1.2MB/s". */
class DownloadCause(private val speed: String) {
    fun getSpeed(): String = speed
}
