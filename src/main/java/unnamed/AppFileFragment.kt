/*
 * Lists the files under the download directory, subfolders included, sorted newest first.
 */
package unnamed

import java.io.File

/** Files the app downloaded (its download directory), newest first. */
class AppFileFragment : FileChooseListFragment() {
    /**
     * A missing directory gives an empty list.
     */
    override fun load(): List<File> =
        File(PathUtil.getDownloadDir()).walkTopDown().filter { it.isFile }.sortedByDescending { it.lastModified() }.toList()

    companion object {
        @JvmStatic fun newInstance() = AppFileFragment()
    }
}
