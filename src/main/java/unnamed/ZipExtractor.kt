/*
 * Extracts a .zip archive into a directory built from EnvironmentConfig.getBasePath() plus
 * targetPath, and returns that directory's path. The first pass streams entries through
 * ZipInputStream. If that pass fails with IllegalArgumentException on API 24 or later, the archive
 * is read again through ZipFile using the GBK charset. Every entry path goes through resolveEntry,
 * which rejects entries that would land outside the target directory. The callback runs once,
 * after a successful extraction, with a fixed ProgressInfo(100, 100).
 */
package unnamed

import android.os.Build
import com.quaralia.ec.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

object ZipExtractor {
    @Throws(Exception::class)
    fun unzip(
        zipFile: String?,
        targetPath: String?,
        callback: ((ProgressInfo) -> Unit)?
    ): String {
        if (zipFile.isNullOrEmpty()) {
            throw IllegalArgumentException("empty file to unzip: $zipFile")
        }
        if (targetPath.isNullOrEmpty()) {
            throw IllegalArgumentException("empty path to unzip: $targetPath")
        }
        val file: String
        // The check is case-sensitive, so "a.ZIP" is rejected.
        if (zipFile.endsWith(".zip")) {
            // The parts are joined with no separator added between them. For example, a base path
            // "/data/app/" and targetPath "pkg" give "/data/app/pkg/".
            file =
                EnvironmentConfig.getBasePath() + targetPath + File.separator
        } else {
            throw IllegalArgumentException("illegal file: $zipFile")
        }
        val info = ProgressInfo(100, 100)

        // runCatching catches any failure from this pass, including I/O errors and resolveEntry's
        // IOException. Nothing escapes this block directly.
        val result = runCatching  {
            ZipInputStream(FileInputStream(zipFile)).use { `is` ->
                var entry: ZipEntry?
                while ((`is`.nextEntry.also { entry = it }) != null) {
                    val name = entry!!.name
                    if (entry.isDirectory) {
                        // Directory entry names end in a slash, which is dropped here, so "img/"
                        // becomes "img".
                        val tmp = name.substring(0, name.length - 1)
                        resolveEntry(file, tmp).mkdirs()
                        continue
                    } else {
                        val file1 = resolveEntry(file, name)
                        if (!file1.exists()) {
                            // The parent directories are created here because a file entry may
                            // come before, or without, its directory entry.
                            file1.parentFile.mkdirs()
                            file1.createNewFile()
                        }
                        val fos = FileOutputStream(file1)
                        var len: Int
                        val buf = ByteArray(1024)
                        // read returns -1 at the end of the current entry, not the end of the
                        // archive, so each loop copies exactly one entry.
                        while ((`is`.read(buf).also { len = it }) != -1) {
                            fos.write(buf, 0, len)
                            fos.flush()
                        }
                        fos.close()
                    }
                }
            }
        }

        if (result.isFailure) {
            val ex: Throwable? = result.exceptionOrNull()
            // maybe the zip file is compressed in a GBK format
            if (ex is IllegalArgumentException && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val zipFileC =
                    ZipFile(zipFile, Charset.forName("GBK"))
                try {
                    // The target directory must exist before entries are resolved against it.
                    val tempFile = File(file.toString())
                    if (!tempFile.exists()) {
                        tempFile.mkdirs()
                    }
                    // Entries already written in the failed first pass are written again.
                    // FileOutputStream truncates existing files, so they are overwritten.
                    for (zipEntry in zipFileC.entries()) {
                        val name = zipEntry.name
                        if (zipEntry.isDirectory) {
                            val tmp = name.substring(0, name.length - 1)
                            resolveEntry(file, tmp).mkdirs()
                            continue
                        } else {
                            val file1 = resolveEntry(file, name)
                            if (!file1.exists()) {
                                file1.parentFile.mkdirs()
                                file1.createNewFile()
                            }
                            val out = FileOutputStream(file1)
                            var len: Int
                            val buf = ByteArray(1024)
                            val read = zipFileC.getInputStream(zipEntry)
                            while ((read.read(buf).also { len = it }) != -1) {
                                out.write(buf, 0, len)
                                out.flush()
                            }
                            read.close()
                            out.close()
                        }
                    }
                } finally {
                    // The archive is closed even if an entry fails. A failure in this pass
                    // propagates as its original exception.
                    zipFileC.close()
                }
            } else {
                // Any other first-pass failure, or any failure on API levels below 24, becomes
                // this localized IllegalArgumentException. The original exception is not attached.
                throw IllegalArgumentException(
                    AppContext.getContext().getString(R.string.ec_error_unzip_failed)
                )
            }
        }
        // This line is reached only after one of the two passes has finished without error.
        callback?.invoke(info)
        return file
    }

    private fun resolveEntry(base: String, name: String): File {
        // Both paths are canonicalized, which resolves ".." segments and symbolic links.
        val baseDir = File(base).canonicalFile
        val target = File(base + name)
        val canonical = target.canonicalFile
        // The trailing separator stops a sibling such as "/d/outside" from passing as lying under
        // "/d/out".
        val prefix = if (baseDir.path.endsWith(File.separator)) baseDir.path else baseDir.path + File.separator
        // For example, base "/d/out/" with name "../etc/x" resolves to "/d/etc/x", which fails the
        // prefix check and throws.
        if (canonical != baseDir && !canonical.path.startsWith(prefix)) {
            throw IOException("entry outside target directory: $name")
        }
        // The path returned is the non-canonical one, built directly from base plus name.
        return target
    }
}
