/*
 * Defines the app's image service and several static ways to reach its one registered instance.
 * Implementations supply the abstract loaders. The default methods are overloads and aliases that
 * choose among the abstract loaders by argument type: a String goes to loadUrl, an int to
 * loadResource, and a View to loadBackground. getInstance, the nested holders and the Accessor
 * shared under four constant names all end at ImageLoaderHolder.get(), which resolves the loader
 * once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * The app's image loading service (implemented by {@link ImageLoaderImpl}, provided through
 * IFrmFunDelegatorServiceProvider). Transform names are "centerCrop", "centerInside", "fitCenter"
 * and "circleCrop". The static accessors below all return the registered instance; the default
 * methods are the short forms the pages use.
 */
public interface ImageLoader {

    void clearView(Context context, View view);

    /** Loads {@code imageUrl}, with optional placeholder and error resources. */
    void loadImage(Context context, ImageView imageView, String imageUrl, Integer placeholderResId, Integer errorResId);

    /** Clears the disk cache in the background. */
    void scheduleCleanup();

    void loadImageWithListener(Context context, ImageView imageView, String imageUrl, Integer placeholderResId,
                               ImageRequestListener imageRequestListener);

    void loadResourceInActivity(Activity activity, ImageView imageView, int resId);

    /** Loads {@code path} as the background of {@code view}. */
    void loadBackground(Context context, View view, String path, Integer errorResId);

    File getDiskCacheDir();

    void loadUriWithOptions(Context context, ImageView imageView, Uri uri, String transform, int width, int height,
                            Drawable placeholder, boolean highPriority);

    void loadGif(Context context, ImageView imageView, String gifUrl);

    void loadObject(Context context, ImageView imageView, Object image);

    void loadCenterCropUri(Context context, ImageView imageView, Uri uri, String transform, int width, int height,
                           Drawable placeholder, boolean highPriority);

    void loadResourceWithTransform(Context context, ImageView imageView, int resId, String transform,
                                   Integer placeholderResId, Integer errorResId);

    void preloadBitmap(Context context, String imageUrl, BitmapReadyListener simpleTargetListener);

    /** Clears the memory cache, on the main thread. */
    void clearMemorySafely();

    void loadImageWithTransform(Context context, ImageView imageView, String imageUrl, String transform,
                                Integer placeholderResId, Integer errorResId);

    void loadResource(Context context, ImageView imageView, int resId);

    void loadUrl(Context context, ImageView imageView, String imageUrl);

    void loadWithoutAnimation(Context context, ImageView imageView, Object model, Integer placeholderResId, Integer errorResId);

    /** Loads {@code imageUrl} with the login token in the Authorization header. */
    void loadAuthImage(Context context, ImageView imageView, String imageUrl, ImageRequestListener imageRequestListener);

    void loadUriThumbnail(Context context, ImageView imageView, Uri uri, float sizeMultiplier, int width, int height,
                          int placeholderResId, int errorResId);

    /**
     * Forwards to loadUrl and passes no placeholder or error resource; the five-argument loadImage
     * is the form that takes them.
     */
    default void loadImage(Context context, ImageView imageView, String imageUrl) {
        loadUrl(context, imageView, imageUrl);
    }

    default void loadImage(Context context, ImageView imageView, int resId) {
        loadResource(context, imageView, resId);
    }

    default void loadImage(Context context, ImageView imageView, int resId, String transform,
                           Integer placeholderResId, Integer errorResId) {
        loadResourceWithTransform(context, imageView, resId, transform, placeholderResId, errorResId);
    }

    /** Background image of a view; {@code errorResId} is kept when loading fails. */
    default void loadImage(Context context, View view, String path, int errorResId) {
        // Boxes the int errorResId into the Integer that loadBackground expects, so the resource
        // is never null on this path.
        loadBackground(context, view, path, errorResId);
    }

    default void load(Context context, ImageView imageView, String imageUrl) {
        loadUrl(context, imageView, imageUrl);
    }

    /**
     * Same as the five-argument loadImage; null resources pass through unchanged.
     */
    default void load(Context context, ImageView imageView, String imageUrl, Integer placeholderResId, Integer errorResId) {
        loadImage(context, imageView, imageUrl, placeholderResId, errorResId);
    }

    default void load(Context context, View view, String path, int errorResId) {
        loadBackground(context, view, path, errorResId);
    }

    /** Head image: {@code placeholderResId} while loading, {@code errorResId} when it fails. */
    default void display(Context context, ImageView imageView, String imageUrl, int placeholderResId, int errorResId) {
        // Boxes both ints, so a head image always passes both resources to loadImage.
        loadImage(context, imageView, imageUrl, placeholderResId, errorResId);
    }

    /**
     * clearMemoryCache and clearMemory both run clearMemorySafely.
     */
    default void clearMemoryCache() {
        clearMemorySafely();
    }

    default void clearMemory() {
        clearMemorySafely();
    }

    /**
     * clearDiskCache and clearDisk both schedule the background disk cleanup.
     */
    default void clearDiskCache() {
        scheduleCleanup();
    }

    default void clearDisk() {
        scheduleCleanup();
    }

    /** The registered loader. */
    static ImageLoader getInstance() {
        // Uses the fully qualified name because, inside this interface, the simple name
        // ImageLoaderHolder means the nested class below, which has no get().
        return unnamed.ImageLoaderHolder.get();
    }

    /**
     * Interface fields are implicitly public static final, so INSTANCE, Companion, holder and
     * instance are four names for one Accessor, created when the interface is initialised.
     */
    Accessor INSTANCE = new Accessor();
    Accessor Companion = INSTANCE;
    Accessor holder = INSTANCE;
    Accessor instance = INSTANCE;

    /** Instance-style access to the registered loader. */
    final class Accessor {
        /**
         * Looks the loader up on every call without keeping it; the holder's lazy value makes each
         * call return the same loader.
         */
        public ImageLoader getInstance() {
            return unnamed.ImageLoaderHolder.get();
        }

        public ImageLoader getLoader() {
            return getInstance();
        }

        public ImageLoader getImageLoader() {
            return getInstance();
        }
    }

    /**
     * Acts as a static alias of the outer getInstance. From outside it is
     * ImageLoader.ImageLoaderHolder, a separate class from the top-level ImageLoaderHolder it
     * delegates to.
     */
    final class ImageLoaderHolder {
        public static ImageLoader getInstance() {
            return unnamed.ImageLoaderHolder.get();
        }

        public static ImageLoader getLoader() {
            return getInstance();
        }
    }

    /**
     * A third static route to the same loader.
     */
    final class Holder {
        public static ImageLoader getInstance() {
            return unnamed.ImageLoaderHolder.get();
        }
    }
}
