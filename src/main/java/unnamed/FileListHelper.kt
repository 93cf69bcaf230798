/*
 * Lists one directory level for the chooser pages.
 */
package unnamed

import java.io.File

object FileListHelper {
    /** The visible entries of the directory [path]: folders first, then files, each by name. */
    @JvmStatic
    fun listFiles(path: String?): List<File> {
        if (path.isNullOrEmpty()) return emptyList()
        // listFiles gives null when the path is not a readable folder, which becomes an empty
        // list.
        val entries = File(path).listFiles()?.filter { !it.isHidden } ?: return emptyList()
        // false sorts before true, so !isDirectory puts folders first; names compare
        // case-insensitively, e.g. "b.txt" comes before "C.txt".
        return entries.sortedWith(compareBy<File>({ !it.isDirectory }, { it.name.lowercase() }))
    }
}
