/*
 * Describes one download for the download page: the source url, the file's name and place, and
 * whether it restarts, starts by itself and opens when done.
 */
package unnamed

/** What the download page downloads and how. */
interface DownloadModel {
    fun getUrl(): String
    fun getFileName(): String
    /** Kind of file, which picks the directory (PathUtil.getDirectory). */
    fun getType(): String?
    /** Sub-directory of the file under that directory ("" or ending in "/"). */
    fun getSubPath(): String
    /** Download the file again from the start instead of resuming. */
    fun isNoResume(): Boolean
    fun isAutoStart(): Boolean
    /** Open the file when the download completes. */
    fun isOpenable(): Boolean
}
