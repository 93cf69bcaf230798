/*
 * Resolves per-user storage paths and copies or deletes files under them. Every path getter ends
 * in a separator, so callers append names directly: storageRoot picks external or internal app
 * storage, userDir adds a folder named from the login id, and tempDir and getAttachDir build on
 * userDir. copyAssetsDir walks bundled assets recursively, copyDirectory walks the file system and
 * adds to the shared resourceCount for each .js or .css file it copies, and setResourceCount seeds
 * or resets that counter.
 */
package unnamed

import android.os.Environment
import android.text.TextUtils
import com.quaralia.ec.ecservice.IECInternalCommonInfoProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

object FileHelper {
    private var resourceCount = 0

    fun setResourceCount(resourceCount: Int) {
        this.resourceCount = resourceCount
    }

    /**
     * Recomputed from the current user info on each read, so the folder follows login changes
     * without any caching.
     */
    val userDir: String
        get() {
            val commonInfoProvider =
                ServiceLocator.get(IECInternalCommonInfoProvider::class.java)
            val userId = commonInfoProvider?.userInfo?.optString("loginid")
            val dirName: String
            // A missing provider, missing user info or empty login id all fall back to the fixed
            // visitor folder name.
            if (TextUtils.isEmpty(userId)) {
                dirName = "Vistor"
            } else {
                // The login id goes through PinyinUtil.hanzi2pinyin, and every "u:" in its output
                // becomes "v" before it is used as the folder name.
                dirName = PinyinUtil.hanzi2pinyin(userId).replace("u:", "v", false)
            }
            return storageRoot + dirName + File.separator
        }

    val storageRoot: String
        get() {
            // External app storage is used when media is mounted or primary storage is not
            // removable; getExternalFilesDir can still return null, which falls back to internal
            // filesDir.
            val dirRoot = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                || !Environment.isExternalStorageRemovable()
            ) {
                AppContext.get().getExternalFilesDir(null)?.absolutePath
                    ?: AppContext.get().filesDir.absolutePath
            } else {
                AppContext.get().filesDir.absolutePath
            }
            return "$dirRoot${File.separator}epoint${File.separator}"
        }

    val tempDir: String
        get() = userDir + "Temp" + File.separator

    /**
     * A null or empty rootPath gives "<userDir>Attach/"; "Images" gives "<userDir>Attach/Images/".
     */
    fun getAttachDir(rootPath: String? = null): String {
        return "${userDir}Attach${File.separator}${
            if (rootPath.isNullOrEmpty()) "" 
            else "$rootPath${File.separator}"
        }"
    }

    /** Files downloaded by the pages (io.downloadFile): "<userDir>Attach/Download/". */
    fun getDownloadDir(): String = getAttachDir("Download")

    fun getResourceCount(): Int {
        return resourceCount
    }

    fun copyAssetsAsync(
        assetsSrcSubPath: String?,
        storageDestSubPath: String?
    ): Observable<Boolean> {
        // Nothing is copied until subscribed; the copy runs on the io scheduler and its Boolean
        // result is delivered on the Android main thread, while the emitted 0 only triggers the
        // map step.
        return Observable.just(0)
            .subscribeOn(Schedulers.io())
            .map { copyAssetsTask(assetsSrcSubPath, storageDestSubPath, it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun copyAssetsTask(
        assetsSrcSubPath: String?,
        storageDestSubPath: String?,
        it: Int
    ): Boolean {
        return copyAssetsDir(assetsSrcSubPath, storageDestSubPath)
    }

    fun copyAssetsDir(
        assetsSrcSubPath: String?,
        storageDestSubPath: String?
    ): Boolean { // 递归拷贝assets文件夹
        var result = false
        // Null or empty paths return false without touching the file system.
        if (!assetsSrcSubPath.isNullOrEmpty() && !storageDestSubPath.isNullOrEmpty()) {
            val assetManager = AppContext.get().assets
            try {
                val assetList = assetManager.list(assetsSrcSubPath) // 取得assets指定目录下所有的文件及文件夹
                if (assetList != null) {
                    // AssetManager.list yields an empty array for a plain file, so an empty
                    // listing is copied as a single file through copyAssetFile.
                    if (assetList.isNotEmpty()) {
                        File(storageDestSubPath).mkdirs() // 创建目标存储文件夹，如果已创建则不生效
                        // Every child is attempted even after one fails; the result is true only
                        // if all children report success.
                        var allCopied = true
                        for (assetSubPath in assetList) {
                            val copied = copyAssetsDir(
                                "$assetsSrcSubPath/$assetSubPath",
                                "$storageDestSubPath/$assetSubPath"
                            )
                            allCopied = allCopied && copied
                        }
                        return allCopied
                    } else {
                        return copyAssetFile(assetsSrcSubPath, storageDestSubPath)
                    }
                }
                // Reached only when list returns null, which counts as success.
                result = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    fun copyAssetFile(assetsSrcSubPath: String?, storageDestSubPath: String?): Boolean {
        val assetManager = AppContext.get().assets
        try {
            val iS = assetManager.open(assetsSrcSubPath.orEmpty())
            val fOS = FileOutputStream(File(storageDestSubPath))
            var ch = 0
            // Copies in 64 KiB chunks until read returns -1; an existing destination file is
            // overwritten.
            val buffer = ByteArray(65536)
            while (-1 != ch) {
                ch = iS.read(buffer)
                if (-1 != ch) {
                    fOS.write(buffer, 0, ch)
                }
            }
            fOS.flush()
            fOS.close()
            iS.close()
            return true
        } catch (e: Exception) {
            // Any failure is logged as JSON text through the emitter and reported as false instead
            // of being thrown.
            EmitterFactory.create("EC")
                .log(JsonConverter.format(e.toString()))
        }
        return false
    }

    /**
     * Unlike the asset copy, stream errors are not caught here and propagate as IOException.
     */
    @Throws(IOException::class)
    fun copyDirectory(sourcePath: String?, destPath: String?): Boolean {
        // Null or empty paths, or a missing source, return false before anything is created.
        if (sourcePath.isNullOrEmpty() || destPath.isNullOrEmpty()) {
            return false
        }

        val originFile = File(sourcePath)
        if (!originFile.exists()) {
            return false
        }

        // 新建目标目录
        File(destPath).mkdirs()

        // 获取原文件流下所有文件
        val files = File(sourcePath).list()

        var temp: File
        for (file in files) {
            // Child paths get exactly one separator whether or not sourcePath already ends in one.
            temp = if (sourcePath.endsWith(File.separator)) {
                File("$sourcePath$file")
            } else {
                File("$sourcePath${File.separator}$file")
            }
            // 如果是文件
            if (temp.isFile) {
                val fIS = FileInputStream(temp)
                val fOS = FileOutputStream("$destPath/${temp.name}")
                var ch = 0
                val b = ByteArray(65536)
                while (-1 != ch) {
                    ch = fIS.read(b)
                    if (-1 != ch) {
                        fOS.write(b, 0, ch)
                    }
                }
                fOS.flush()
                fOS.close()
                fIS.close()
                var endsWith = temp.name
                if (endsWith.endsWith(".js") || endsWith.endsWith(".css")) {
                    resourceCount++
                }
            }
            // 如果是文件夹
            if (temp.isDirectory) {
                // Recursion stops at the first subdirectory that fails, returning false with
                // earlier copies left in place.
                val mkdir = copyDirectory("$sourcePath/$file", "$destPath/$file")
                if (!mkdir) {
                    return false
                }
            }
        }
        return true
    }

    fun deleteRecursive(path: String?): Boolean {
        var result = true
        // An empty path, or one that does not exist, counts as already deleted and returns true.
        if (path.isNullOrEmpty()) {
            return true
        }
        val file = File(path)
        if (!file.exists()) {
            return true
        }
        if (file.isFile) {
            if (!file.delete()) {
                return false
            }
        } else if (file.isDirectory) {
            val fileArray = file.list()
            // Children are removed first because File.delete only removes empty directories; a
            // failed child is recorded but the rest are still tried, and the directory delete then
            // fails too.
            for (fileName in fileArray) {
                if (!deleteRecursive(path + File.separator + fileName)) {
                    result = false
                }
            }
            if (!file.delete()) {
                return false
            }
        }
        return result
    }

    /**
     * 读取文件内容
     */
    fun readFileText(path: String): String {
        // A missing file yields an empty string; readText decodes as UTF-8.
        val file = File(path)
        if (!file.exists()) {
            return ""
        }
        return file.readText()
    }

    /**
     * 列出path下所有文件的路径
     */
    fun listFiles(path: String): List<String> {
        val list: MutableList<String> = ArrayList()
        try {
            val file = File(path)
            if (file.exists()) {
                if (file.isDirectory) {
                    val children = file.list()
                    // Recurses into each child joined with "/" and collects only non-directory
                    // paths; a missing path yields an empty list.
                    for (child in children) {
                        list.addAll(listFiles("$path/$child"))
                    }
                } else {
                    list.add(path)
                }
            }
        } catch (e: Exception) {
            // Errors are printed and whatever was collected so far is returned.
            e.printStackTrace()
        }
        return list
    }
}
