/*
 * Single-method fun interface, so Kotlin callers can pass a lambda.
 */
package unnamed

import android.graphics.Bitmap

/** Receives a bitmap loaded ahead of display. */
fun interface BitmapReadyListener {
    fun onBitmapReady(bitmap: Bitmap)
}
