/*
 * Resolves the floating icon: a URL is fetched through the registered image loader, otherwise the
 * bundled grey logo resource is decoded.
 */
package com.quaralia.ec.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.quaralia.ec.R
import unnamed.AppContext
import unnamed.ImageLoaderRegistry

class FloatingBitmapLoader(
    private val iconUrl: String?,
    private val fragment: ECWebFragment
) {
    suspend operator fun invoke(): Bitmap? {
        if (iconUrl != null) {
            // With no registered loader this returns null and does not fall back to the logo.
            return ImageLoaderRegistry.getImageLoader()?.getBitmap(AppContext.getContext(), iconUrl)
        }
        return BitmapFactory.decodeResource(fragment.resources, R.drawable.ec_logo_grey)
    }
}
