/*
 * Implements ImageLoader on top of Glide. Each load method builds RequestOptions from its
 * arguments, such as a transform name, placeholder, error image, size or priority, then starts a
 * Glide request into an ImageView, a View background or a callback target. When the context
 * argument is null, most methods fall back to the target view's context. Cache maintenance uses
 * the application context from AppContext: disk clearing runs on a lazily created SerialExecutor,
 * and memory clearing is routed to the main thread. That executor is the only state kept between
 * calls.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import java.io.File
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.Glide

class ImageLoaderImpl : ImageLoader {

    /**
     * Created on the first scheduleCleanup call and reused by every later one.
     */
    @JvmField
    var cleaner: SerialExecutor? = null

    override fun clearView(context: Context, view: View) {
        // Throws ClassCastException when the context is not an Activity. Nothing is cleared once
        // the activity is finishing or destroyed, because Glide rejects requests for a destroyed
        // activity.
        val activity = context as Activity
        if (!isActivityDead(activity)) {
            Glide.with(activity).clear(view)
        }
    }

    override fun loadImage(context: Context?, imageView: ImageView, imageUrl: String, placeholderResId: Int?, errorResId: Int?) {
        // Passes a null transform, so only the placeholder and error images are applied.
        loadImageWithTransform(context, imageView, imageUrl, null, placeholderResId, errorResId)
    }

    override fun scheduleCleanup() {
        if (cleaner == null) {
            cleaner = SerialExecutor()
        }
        // Glide requires disk clearing off the main thread, so it runs through the executor; both
        // callbacks ignore the outcome.
        cleaner?.execute(::clearDiskCache, object : TaskCallback<Boolean?> {
            override fun onSuccess(result: Boolean?) {}
            override fun onFailed(th: Throwable) {}
        })
    }

    override fun loadImageWithListener(context: Context?, imageView: ImageView, imageUrl: String, placeholderResId: Int?, imageRequestListener: ImageRequestListener) {
        RequestOptions().apply {
            if (placeholderResId != null) {
                placeholder(placeholderResId)
            }
        }.also {
            Glide.with(context ?: imageView.context)
                .load(imageUrl)
                .apply(it)
                .listener(object : RequestListener<Drawable> {
                    // The returned value tells Glide whether the event was handled; true stops
                    // Glide from setting the drawable on the ImageView itself.
                    override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        return imageRequestListener.onSuccess()
                    }

                    // Returning true here stops Glide from applying its own failure handling to
                    // the target.
                    override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return imageRequestListener.onFailure()
                    }
                })
                .into(imageView)
        }
    }

    override fun loadResourceInActivity(activity: Activity, imageView: ImageView, resId: Int) {
        Glide.with(activity).load(resId).into(imageView)
    }

    override fun loadBackground(context: Context?, view: View, path: String, errorResId: Int?) {
        Glide.with(context ?: view.context).load(path).into(object : ViewTarget<View, Drawable>(view) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                // A fallback background is set only when an error resource was given; otherwise
                // the view keeps its current background.
                errorResId?.let(view::setBackgroundResource)
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view.background = resource
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    override fun getDiskCacheDir(): File {
        // Falls back to the app's general cache directory when Glide returns no photo cache
        // directory.
        return Glide.getPhotoCacheDir(AppContext.get()) ?: AppContext.get().cacheDir
    }

    override fun loadUriWithOptions(context: Context?, imageView: ImageView, uri: Uri, transform: String?, width: Int, height: Int, placeholder: Drawable?, highPriority: Boolean) {
        // highPriority also selects the decode path further down, not only the request priority.
        val priority = if (highPriority) Priority.HIGH else Priority.NORMAL
        // A null or unknown transform name matches no branch, so no transform is applied.
        RequestOptions().placeholder(placeholder).override(width, height).priority(priority).also { options ->
            when (transform) {
                "centerCrop" -> options.centerCrop()
                "centerInside" -> options.centerInside()
                "fitCenter" -> options.fitCenter()
                "circleCrop" -> options.circleCrop()
            }
            // Normal-priority loads decode as a Bitmap, so an animated image shows only a still
            // frame; high-priority loads keep Glide's default Drawable decoding, which can
            // animate.
            if (!highPriority) {
                Glide.with(context ?: imageView.context).asBitmap().load(uri).apply(options).into(imageView)
            } else {
                Glide.with(context ?: imageView.context).load(uri).apply(options).into(imageView)
            }
        }
    }

    override fun loadGif(context: Context?, imageView: ImageView, gifUrl: String) {
        Glide.with(context ?: imageView.context)
                .asGif()
                .load(gifUrl)
                .into(imageView)
    }

    override fun loadObject(context: Context?, imageView: ImageView, image: Any) {
        Glide.with(context ?: imageView.context)
                .load(image)
                .into(imageView)
    }

    override fun loadCenterCropUri(context: Context?, imageView: ImageView, uri: Uri, transform: String?, width: Int, height: Int, placeholder: Drawable?, highPriority: Boolean) {
        val priority = if (highPriority) Priority.HIGH else Priority.NORMAL
        // The transform argument is not read, so centre crop is always applied. The !! throws on a
        // null context instead of falling back to the view's context.
        RequestOptions.centerCropTransform().placeholder(placeholder).override(width, height).priority(priority).also {
            Glide.with(context!!)
                    .asBitmap()
                    .load(uri)
                    .apply(it)
                    .into(imageView)
        }
    }

    override fun loadResourceWithTransform(context: Context?, imageView: ImageView, resId: Int, transform: String?, placeholderResId: Int?, errorResId: Int?) {
        RequestOptions().apply {
            when (transform) {
                "centerCrop" -> centerCrop()
                "centerInside" -> centerInside()
                "fitCenter" -> fitCenter()
                "circleCrop" -> circleCrop()
            }
            // Placeholder and error images are set only when given; a null leaves none set.
            placeholderResId?.also(::placeholder)
            errorResId?.also(::error)
        }.also {
            Glide.with(context ?: imageView.context).apply {
                load(resId).apply(it).into(imageView)
            }
        }
    }

    /**
     * The target is not bound to a view, and SimpleTarget loads the bitmap at the image's original
     * size before handing it to the listener.
     */
    override fun preloadBitmap(context: Context, imageUrl: String, simpleTargetListener: BitmapReadyListener) {
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        simpleTargetListener.onBitmapReady(resource)
                    }
                })
    }

    override fun clearMemorySafely() {
        // Glide's clearMemory must run on the main thread, so calls from any other thread are
        // posted to the main looper and run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clearMemoryCache()
        } else {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post(::clearMemoryCache)
        }
    }

    override fun clearMemoryCache() {
        Glide.get(AppContext.get()).clearMemory()
    }

    /**
     * Also the path for loadImage; the accepted transform names match loadUriWithOptions, and any
     * other name applies no transform.
     */
    override fun loadImageWithTransform(context: Context?, imageView: ImageView, imageUrl: String, transform: String?, placeholderResId: Int?, errorResId: Int?) {
        RequestOptions().apply {
            when (transform) {
                "centerCrop" -> centerCrop()
                "centerInside" -> centerInside()
                "fitCenter" -> fitCenter()
                "circleCrop" -> circleCrop()
            }
            placeholderResId?.also(::placeholder)
            errorResId?.also(::error)
        }.also {
            Glide.with(context ?: imageView.context).apply {
                load(imageUrl).apply(it).into(imageView)
            }
        }
    }

    override fun loadResource(context: Context?, imageView: ImageView, resId: Int) {
        Glide.with(context ?: imageView.context)
                .load(resId)
                .into(imageView)
    }

    override fun loadUrl(context: Context?, imageView: ImageView, imageUrl: String) {
        Glide.with(context ?: imageView.context)
                .load(imageUrl)
                .into(imageView)
    }

    override fun loadWithoutAnimation(context: Context?, imageView: ImageView, model: Any?, placeholderResId: Int?, errorResId: Int?) {
        // dontAnimate removes the cross-fade and other transitions, so the image appears at once.
        RequestOptions().dontAnimate().apply {
            placeholderResId?.also(::placeholder)
            errorResId?.also(::error)
        }.also {
            Glide.with(context ?: imageView.context)
                    .load(model)
                    .apply(it)
                    .into(imageView)
        }
    }

    override fun clearDiskCache() {
        // Glide requires a background thread for this call, which scheduleCleanup provides.
        Glide.get(AppContext.get()).clearDiskCache()
    }

    override fun loadAuthImage(context: Context?, imageView: ImageView, imageUrl: String, imageRequestListener: ImageRequestListener?) {
        // The Authorization header is added only when AppConfig holds a non-empty token; without
        // one the image is requested with no auth header.
        LazyHeaders.Builder().apply {
            val token = AppConfig.getToken()
            if (!TextUtils.isEmpty(token)) {
                addHeader("Authorization", token)
            }
        }.build().also {
            // With a listener, success and failure are reported through it; with none, the same
            // headed URL is loaded without callbacks.
            imageRequestListener?.let { listener ->
                Glide.with(context ?: imageView.context)
                    .load(GlideUrl(imageUrl, it))
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            return listener.onSuccess()
                        }

                        override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            return listener.onFailure()
                        }
                    })
                    .into(imageView)
            } ?: Glide.with(context ?: imageView.context).load(GlideUrl(imageUrl, it)).into(imageView)
        }
    }

    override fun loadUriThumbnail(context: Context?, imageView: ImageView, uri: Uri, sizeMultiplier: Float, width: Int, height: Int, placeholderResId: Int, errorResId: Int) {
        // dontTransform skips any fit or crop, and override fixes the decoded size to width by
        // height.
        RequestOptions().dontAnimate()
                .dontTransform()
                .override(width, height)
                .placeholder(placeholderResId)
                .error(errorResId)
                .also {
                    // The sizeMultiplier argument is not read; the thumbnail is always requested
                    // at 0.1 of the target size, for example 30 by 20 pixels for a 300 by 200
                    // override, and is shown until the full image arrives.
                    Glide.with(context ?: imageView.context)
                            .load(uri)
                            .apply(it)
                            .thumbnail(0.1f)
                            .into(imageView)
                }
    }

    fun isActivityDead(activity: Activity): Boolean {
        // True once finish has been called or the activity has been destroyed.
        return activity.isFinishing || activity.isDestroyed
    }

}
