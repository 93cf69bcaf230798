/*
 * One process-wide holder: init stores the Application and the debug flag, and every getter
 * afterwards hands back that same instance.
 */
package unnamed

import android.app.Application
import android.content.pm.ApplicationInfo

/**
 * Holds the Application for code that has no Context of its own. [init] runs first thing in
 * Application.onCreate; every accessor below returns that same Application.
 */
object AppContext {
    /**
     * Reading any accessor before init throws UninitializedPropertyAccessException, since the
     * property is lateinit.
     */
    private lateinit var app: Application

    /** Debug switch of the app (logging etc.); set by [init] and by the init services. */
    var isDebug: Boolean = false
        private set

    @JvmStatic
    fun init(application: Application, debug: Boolean) {
        app = application
        isDebug = debug
    }

    @JvmStatic
    fun setDebug(debug: Boolean) {
        // isDebug can thus differ from isDebugBuild, which reads the package flag instead.
        isDebug = debug
    }

    @JvmStatic fun get(): Application = app
    @JvmStatic fun getApplication(): Application = app
    @JvmStatic fun getContext(): Application = app
    @JvmStatic fun getAppContext(): Application = app
    @JvmStatic fun getInstance(): Application = app
    @JvmStatic fun application(): Application = app

    /**
     * The JvmName keeps this getter from clashing on the JVM with the getApplication function
     * above; the same holds for context and getContext.
     */
    @get:JvmName("applicationValue")
    val application: Application get() = app

    @get:JvmName("contextValue")
    val context: Application get() = app

    /** True when the installed package is debuggable (a debug build). */
    @JvmStatic
    fun isDebugBuild(): Boolean = (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** The configured platform type is checked against the known types only in release builds. */
    @JvmStatic
    fun isPlatformCheckEnabled(): Boolean = !isDebugBuild()
}

/** The same holder under the name the ec and workplatform modules use. */
typealias AppContextProvider = AppContext
