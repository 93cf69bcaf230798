/*
 * Resolves the image loader through ServiceLocator on first access and keeps it in the single
 * instance, so every static getter returns the same loader. With no provider registered, that
 * access throws IllegalStateException. Kotlin's lazy keeps no failed result, so a later access
 * tries again.
 */
package unnamed

import com.quaralia.core.serviceprovider.IFrmFunDelegatorServiceProvider

/**
 * Keeps the app's [ImageLoader], taken once from the registered IFrmFunDelegatorServiceProvider.
 */
class ImageLoaderHolder private constructor() {

    /**
     * Renames the Java getter to loader() so it does not clash with the static getImageLoader()
     * that the companion adds to this class.
     */
    @get:JvmName("loader")
    val imageLoader: ImageLoader by lazy {
        checkNotNull(ServiceLocator.getService(IFrmFunDelegatorServiceProvider::class.java)) {
            "no IFrmFunDelegatorServiceProvider registered"
        }.getDelegatorService()
    }

    companion object {
        @JvmStatic
        val instance = ImageLoaderHolder()

        @JvmStatic fun get(): ImageLoader = instance.imageLoader
        @JvmStatic fun getLoader(): ImageLoader = get()
        @JvmStatic fun getImageLoader(): ImageLoader = get()
    }
}
