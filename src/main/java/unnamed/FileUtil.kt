package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.quaralia.core.util.reflect.ResManager
import java.io.File
import java.util.Locale

/**
 * File helpers: sizes, deleting, copying, assets, sharing URIs (through the app's FileProvider,
 * authority "<package>.fileprovider") and opening files with other apps.
 */
object FileUtil {

    /** Where files of the JS APIs are stored by default. */
    @JvmStatic val defaultDirectory: String get() = PathUtil.getDefaultPath()

    @JvmStatic
    fun formatSize(size: Long): String {
        if (size < 1024) return "${size}B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = size / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit])
    }

    /** Size of a file, or of everything in a folder. */
    @JvmStatic
    fun getSize(file: File?): Long = when {
        file == null || !file.exists() -> 0L
        file.isFile -> file.length()
        else -> file.listFiles()?.sumOf { getSize(it) } ?: 0L
    }

    /** Deletes a file, or a folder with all it holds. */
    @JvmStatic
    fun delete(file: File?): Boolean = file != null && (!file.exists() || file.deleteRecursively())

    @JvmStatic fun deleteFile(file: File?): Boolean = delete(file)

    /** Deletes what a folder holds and keeps the folder. */
    @JvmStatic
    fun deleteDir(dir: File?): Boolean {
        if (dir == null || !dir.isDirectory) return false
        return dir.listFiles()?.all { it.deleteRecursively() } ?: true
    }

    @JvmStatic
    fun copyFile(from: String, to: String) {
        val target = File(to)
        target.parentFile?.mkdirs()
        File(from).copyTo(target, overwrite = true)
    }

    @JvmStatic
    fun readAssetFile(name: String): String = try {
        AppContext.get().assets.open(name).bufferedReader().use { it.readText() }
    } catch (e: Exception) {
        ""
    }

    @JvmStatic fun readAssetText(name: String): String = readAssetFile(name)

    /** Writes base64 data (a data: URL prefix is skipped) to a file; false when it fails. */
    @JvmStatic
    fun saveBase64ToFile(base64: String?, path: String): Boolean = try {
        val data = base64.orEmpty().substringAfter("base64,")
        val file = File(path)
        file.parentFile?.mkdirs()
        file.writeBytes(Base64.decode(data, Base64.DEFAULT))
        true
    } catch (e: Exception) {
        false
    }

    @JvmStatic fun saveBase64(base64: String?, path: String): Boolean = saveBase64ToFile(base64, path)

    /** A URI other apps can read: the app's FileProvider, or a file URI when it is not set up. */
    @JvmStatic
    fun getFileUri(context: Context, file: File): Uri = try {
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    } catch (e: IllegalArgumentException) {
        Uri.fromFile(file)
    }

    @JvmStatic fun getFileUri(file: File): Uri = getFileUri(AppContext.get(), file)
    @JvmStatic fun toUri(file: File): Uri = getFileUri(file)
    @JvmStatic fun fileToUri(file: File): Uri = getFileUri(file)
    @JvmStatic fun fileToUriWithContext(context: Context, file: File): Uri = getFileUri(context, file)

    @JvmStatic
    fun getMimeType(file: File): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase(Locale.ROOT)) ?: "*/*"

    /** Opens the file with an app that handles its type; false when none does. */
    @JvmStatic
    fun openFile(activity: Activity?, file: File?): Boolean {
        if (activity == null || file == null || !file.exists()) return false
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(getFileUri(activity, file), getMimeType(file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return try {
            activity.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Opens the file at [path] with an app chosen by the user. */
    @JvmStatic
    fun openFileWithApp(activity: Activity, path: String) {
        val file = File(path)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(getFileUri(activity, file), getMimeType(file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, file.name))
    }

    @JvmStatic
    fun getInstallIntent(uri: Uri): Intent = Intent(Intent.ACTION_VIEW)
        .setDataAndType(uri, "application/vnd.android.package-archive")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)

    @JvmStatic
    fun getSystemFileChooserIntent(activity: Activity?): Intent = Intent(Intent.ACTION_GET_CONTENT)
        .setType("*/*")
        .addCategory(Intent.CATEGORY_OPENABLE)
        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

    /** Lets the media store know about a new file so galleries show it. */
    @JvmStatic
    fun refreshPath(path: String) {
        MediaScannerConnection.scanFile(AppContext.get(), arrayOf(path), null, null)
    }

    /** Icon of a file type: the mipmap "document_<extension>", 0 when there is none. */
    @JvmStatic
    fun getFileIconRes(fileName: String?): Int {
        val ext = fileName?.substringAfterLast('.', "")?.lowercase(Locale.ROOT).orEmpty()
        return if (ext.isEmpty()) 0 else ResManager.getMipmapInt("document_$ext")
    }

    @JvmStatic fun getFileIconType(fileName: String?): Int = getFileIconRes(fileName)

    /**
     * Local paths of the files a picker returned: one path, or "[path1,path2]" for several. The
     * app's own choosers hand back paths ("filepaths"); content URIs are copied into the temp
     * folder first.
     */
    @JvmStatic
    fun getPathFromIntent(context: Context?, data: Intent?): String {
        if (context == null || data == null) return ""
        val uris = ArrayList<Uri>()
        val clip = data.clipData
        if (clip != null) for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) }
        if (uris.isEmpty()) data.data?.let { uris.add(it) }
        val paths = data.getStringArrayListExtra("filepaths")?.takeIf { it.isNotEmpty() } ?: uris.mapNotNull { toPath(context, it) }
        return if (paths.size > 1) paths.joinToString(",", "[", "]") else paths.firstOrNull() ?: ""
    }

    @JvmStatic fun getFilePath(context: Context?, data: Intent?): String = getPathFromIntent(context, data)

    private fun toPath(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        return try {
            var name = "file_" + System.currentTimeMillis()
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) File(it.getString(0)).name.takeIf { n -> n.isNotEmpty() && n != "." && n != ".." }?.let { n -> name = n }
            }
            val target = File(PathUtil.getTempDir(), name)
            context.contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } }
            target.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
