/*
 * Loads images into an ImageView from a URL, a Uri, a Bitmap or any model, and fetches a Drawable
 * or Bitmap for a URL. ImageLoaderRegistry obtains the registered implementation for the
 * container's JS APIs. Only loadWithListener reports the outcome, to a Glide RequestListener of
 * Drawable. The other load calls return nothing to the caller.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.google.gson.JsonObject
import com.bumptech.glide.request.RequestListener

/**
 * Placeholder drawables and JsonObject options may be null in every load call.
 */
interface IImageEngineDelegator {

    /**
     * A nullable result means callers must handle an image that could not be provided.
     */
    fun getDrawable(ctx: Context, url: String): Drawable?

    fun loadUri(ctx: Context, src: Uri, imageView: ImageView, placeDrawable: Drawable?, options: JsonObject?)

    fun loadBitmap(ctx: Context, src: Bitmap, imageView: ImageView, placeDrawable: Drawable?, options: JsonObject?)

    fun getBitmap(ctx: Context, url: String): Bitmap?

    fun loadWithListener(ctx: Context, src: Any, imageView: ImageView, placeDrawable: Drawable?, options: JsonObject?, imageLoadListener: RequestListener<Drawable>)

    /**
     * The options parameter here is named option, unlike the other load methods.
     */
    fun loadUrl(ctx: Context, url: String, imageView: ImageView, placeDrawable: Drawable?, option: JsonObject?)

}
