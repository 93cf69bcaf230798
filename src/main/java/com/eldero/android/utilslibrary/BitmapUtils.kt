/*
 * Decodes image files at reduced size and compresses bitmaps into byte arrays.
 */
package com.eldero.android.utilslibrary

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

/** Bitmap decoding and encoding. */
object BitmapUtils {
    /** Decodes the image file, subsampled so that it is not much larger than [maxWidth] x [maxHeight]. */
    @JvmStatic
    fun getBitmap(path: String?, maxWidth: Int, maxHeight: Int): Bitmap? {
        path ?: return null
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // This first pass reads only the size and allocates no pixels.
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        // sample doubles while the halved image still reaches both limits. For example, 4000x3000
        // with limits of 1000x1000 gives sample 2 (2000x1500), because sample 4 would make the
        // height 750. An unreadable file reports a size of -1, so sample stays 1 and the second
        // decode returns null.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }

    @JvmStatic
    fun bitmap2Bytes(bitmap: Bitmap?, format: Bitmap.CompressFormat): ByteArray? {
        bitmap ?: return null
        // Quality 100; PNG ignores the quality value.
        return ByteArrayOutputStream().also { bitmap.compress(format, 100, it) }.toByteArray()
    }
}
