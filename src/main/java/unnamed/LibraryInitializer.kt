/*
 * Three static entry points, each taking the Application from AppContext, so AppContext must
 * already hold it before any of them runs. One hands the Application to the boot switch module,
 * one installs the crash catcher and prepares the report folders, and one links system memory
 * callbacks to the image loader.
 */
package unnamed

import com.quaralia.appboot.AppBootHelper

/**
 * Sets up the app's own libraries in the Application, before any screen: the remote boot switch
 * (read by the launch screen), the error report folders and the image loader.
 */
object LibraryInitializer {

    /** The remote boot switch module needs the Application for its requests and files. */
    @JvmStatic
    fun initBase() {
        AppBootHelper.init(AppContext.get())
    }

    /** Crash reports: uncaught exceptions open the crash screen; the folders of the reports that wait to be sent. */
    @JvmStatic
    fun initCst() {
        CrashCatcher.install(AppContext.get())
        // The repository gets the Application before its folders are asked for. mkdirs then
        // creates each folder and any missing parents, and leaves an existing folder as it is.
        PicFileRepository.getInstance().init(AppContext.get())
        PicFileRepository.getInstance().getDefaultDir().mkdirs()
        PicFileRepository.getInstance().getFestivalDir().mkdirs()
    }

    /** Drops the image loader's memory cache when the system runs low on memory. */
    @JvmStatic
    fun initExtra() {
        AppContext.get().registerComponentCallbacks(object : android.content.ComponentCallbacks2 {
            override fun onTrimMemory(level: Int) {
                // Levels from TRIM_MEMORY_MODERATE up (moderate, complete) clear the cache; lower
                // ones such as TRIM_MEMORY_UI_HIDDEN keep it.
                if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE) ImageLoaderHolder.get().clearMemorySafely()
            }

            override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {}

            override fun onLowMemory() = ImageLoaderHolder.get().clearMemorySafely()
        })
    }
}
