/*
 * Parses one applet's plugin.json from the debug or the release app directory into a bean with
 * Gson.
 */
package unnamed

import com.google.gson.Gson
import com.quaralia.ejs.epth5.bean.PluginJsonBean
import java.io.File

/** Reads the plugin.json of an installed applet package (null when it has none). */
class PluginJsonLoader(private val appid: String, private val isDebug: Boolean) {
    /**
     * Any read or parse failure, including malformed JSON, yields null, just as a missing file
     * does.
     */
    fun load(): PluginJsonBean? = try {
        val file = File(AppStorage.getAppDirPath(isDebug), "$appid/plugin.json")
        if (file.isFile) Gson().fromJson(file.readText(), PluginJsonBean::class.java) else null
    } catch (e: Exception) {
        null
    }
}
