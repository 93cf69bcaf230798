package com.eldero.android.widget.choose_image.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.IOException

/** Files for camera captures. */
object FileUtils {
    /** A new empty JPEG file in the app's pictures folder. */
    @JvmStatic
    @Throws(IOException::class)
    fun createTmpFile(context: Context): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.cacheDir
        dir.mkdirs()
        return File.createTempFile("IMG_${System.currentTimeMillis()}", ".jpg", dir)
    }
}
