/*
 * Holds a pair of byte counts; DownloadTask also stores these per task id.
 */
package unnamed

/** Progress of a download: bytes received ([soFar]) of [total] (-1 when unknown). */
class DownloadInfo(private val soFar: Long, private val total: Long) {
    fun getSoFar(): Long = soFar
    fun getTotal(): Long = total
}
