/*
 * Implements the image-engine delegator with Glide. The get methods load synchronously and return
 * the image, while the load methods start an asynchronous load into an ImageView. Only loadUri
 * applies buildRequestOptions, which turns the extra JSON into a centre-inside transform, a
 * placeholder and a target size.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonObject

open class GlideImageLoader : IImageEngineDelegator {
    override fun getDrawable(context: Context, path: String): Drawable {
        // submit().get() blocks the calling thread until Glide finishes; a failed load comes back
        // as an exception from get().
        return Glide.with(context)
            .load(path)
            .submit()
            .get()
    }

    override fun loadUri(
        context: Context,
        uri: Uri,
        view: ImageView,
        placeholder: Drawable?,
        extra: JsonObject?
    ) {
        if (context == null || view == null) {
            return
        }

        val requestOptions = buildRequestOptions(placeholder, extra)
            
        Glide.with(context)
            .load(uri)
            .apply(requestOptions)
            .into(view)
    }

    override fun loadBitmap(
        context: Context,
        bitmap: Bitmap,
        view: ImageView,
        placeholder: Drawable?,
        extra: JsonObject?
    ) {
        if (context == null || view == null) {
            return
        }
        Glide.with(context)
            .load(bitmap)
            .into(view)
    }

    override fun getBitmap(context: Context, path: String): Bitmap {
        return Glide.with(context)
            .asBitmap()
            .load(path)
            .submit()
            .get()
    }

    override fun loadWithListener(
        context: Context,
        source: Any,
        view: ImageView,
        placeholder: Drawable?,
        extra: JsonObject?,
        listener: RequestListener<Drawable>
    ) {
        // Missing arguments are reported through the listener as a GlideException instead of
        // starting a load, so the caller still gets a failure callback.
        if (context == null || view == null || source == null) {
            listener.onLoadFailed(GlideException("缺少指定参数"), null, null, false)
            return
        }

        Glide.with(context)
            .load(source)
            .listener(listener)
            .into(view)
    }

    override fun loadUrl(
        context: Context,
        url: String,
        view: ImageView,
        placeholder: Drawable?,
        extra: JsonObject?
    ) {
        if (context == null || view == null) return

        Glide.with(context)
            .load(url)
            .into(view)
    }

    fun buildRequestOptions(placeholder: Drawable?, extra: JsonObject?): RequestOptions {
        // A value that Gson cannot read as an int makes asInt throw.
        val resize = extra?.get("resize")?.asInt
        val resizeX = extra?.get("resizeX")?.asInt
        val resizeY = extra?.get("resizeY")?.asInt

        // The per-axis keys win over resize, with -1 as the last fallback:
        // {"resize":200,"resizeY":100} gives width 200 and height 100, and a null extra gives -1
        // for both.
        val width = resizeX ?: resize ?: -1
        val height = resizeY ?: resize ?: -1

        return RequestOptions.centerInsideTransform()
            .placeholder(placeholder)
            .override(width, height)
    }
}
