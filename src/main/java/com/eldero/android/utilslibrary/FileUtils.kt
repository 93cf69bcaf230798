/*
 * Measures and copies files, and turns a content or file Uri into a File that can be read by path.
 */
package com.eldero.android.utilslibrary

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/** File helpers of the JS-SDK. */
object FileUtils {
    /** Size in bytes, -1 when the file does not exist. */
    @JvmStatic fun getFileLength(file: File?): Long = if (file != null && file.isFile) file.length() else -1

    /** Copies a file (creating the target's folder); false on failure. */
    @JvmStatic
    fun copyFile(srcPath: String?, destPath: String?): Boolean {
        // Null paths fail without touching the file system.
        if (srcPath == null || destPath == null) return false
        return try {
            val dest = File(destPath)
            dest.parentFile?.mkdirs()
            // Overwrites an existing target. A missing source throws and gives false.
            File(srcPath).copyTo(dest, true)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The file behind a Uri: a file: Uri is that file; a content: Uri is copied into the app's
     * cache (under its display name). Null when it cannot be read.
     */
    @JvmStatic
    fun getFileFromUri(context: Context, uri: Uri?): File? {
        uri ?: return null
        // A file: Uri is returned without checking that the file exists.
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path?.let { File(it) }
        return try {
            // This name is used when the provider gives no usable display name.
            var name = "file_${System.currentTimeMillis()}"
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                // File(...).name keeps only the last path segment, so "a/b.pdf" becomes "b.pdf".
                // The names "." and ".." are refused.
                if (it.moveToFirst() && !it.isNull(0)) File(it.getString(0)).name.takeIf { n -> n.isNotEmpty() && n != "." && n != ".." }?.let { n -> name = n }
            }
            // An earlier copy with the same name in the cache is overwritten.
            val file = File(context.cacheDir, name)
            // A provider that returns no stream gives null.
            context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
            file
        } catch (e: Exception) {
            null
        }
    }
}
