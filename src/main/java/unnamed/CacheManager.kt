/*
 * Clears and measures the app's caches: the app cache directory, PathUtil's files, two WebView
 * databases and the image loader's caches. getCacheSize adds up the cache directory, PathUtil's
 * size, the image cache's parent directory and a size reported by a plugin, then formats the total
 * as text.
 */
package unnamed

import android.text.TextUtils
import com.quaralia.plugin.router.PluginRouter
import java.io.File
import java.util.HashMap

object CacheManager {
    fun clearCache() {
        PathUtil.clear()
        // Deletes the whole cache directory, not only selected files inside it.
        FileUtil.delete(File(AppContext.get().cacheDir.absolutePath))
        AppContext.get().deleteDatabase("webview.db")
        AppContext.get().deleteDatabase("webviewCache.db")
        ImageLoaderHolder.get().clearDiskCache()
        ImageLoaderHolder.get().clearMemoryCache()
    }

    fun getCacheSize(): String {
        var systemCacheSize = 0L
        var thirdCacheSize = 0L
        var pluginCacheSize = 0L
        systemCacheSize = FileUtil.getSize(File(AppContext.get().cacheDir.absolutePath))
        thirdCacheSize = PathUtil.getSize()
        val imageCacheDir = ImageLoaderHolder.get().getDiskCacheDir()
        if (imageCacheDir != null) {
            // Measures the parent of the disk cache directory, so sibling directories are counted
            // too.
            thirdCacheSize += FileUtil.getSize(imageCacheDir.parentFile)
        }
        // The plugin is asked only when a channelId is set, through a synchronous call that blocks
        // the caller until it returns.
        if (!TextUtils.isEmpty(UserSession.get().channelId)) {
            val params = HashMap<String, String>()
            params["method"] = "getCacheSize"
            val obj = PluginRouter.getInstance().invokeSync(AppContext.get(), UserSession.get().channelId, "provider", "localOperation", params, null)
            if (obj != null && obj.has("cache")) {
                val cacheSize = obj.get("cache").asString
                // A missing number or a non-numeric "cache" value counts as 0 instead of failing.
                pluginCacheSize = cacheSize.toLongOrNull() ?: 0L
            }
        }
        return FileUtil.formatSize(systemCacheSize + thirdCacheSize + pluginCacheSize)
    }
}
