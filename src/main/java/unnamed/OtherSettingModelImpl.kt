/*
 * Adds the sizes of the app's cache directory and the temp directory, then formats the sum once.
 */
package unnamed

import android.content.Context
import java.io.File

/** Cache size: the app's cache directory and its temp directory (PathUtil). */
class OtherSettingModelImpl(private val context: Context) : OtherSettingModel {
    override fun getCacheSize(): String =
        FileUtil.formatSize(FileUtil.getSize(context.cacheDir) + FileUtil.getSize(File(PathUtil.getTempDir())))
}
