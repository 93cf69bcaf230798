/*
 * Reads the chosen language name from PrefsStore, falling back to the first entry of
 * wpl_language_name. It maps the name to a Locale by text matching, then applies that Locale
 * process-wide through init or per Context through wrap. saveLanguage only stores the name, so
 * onLanguageSaved must follow for the app's resources and the default locale to change.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import java.util.Locale

/**
 * The app's display language. The user picks one of the names of the string array
 * wpl_language_name (its first entry is the default); it is stored in [PrefsStore] and applied to
 * every Context through [wrap].
 */
object ContextHelper {
    private const val KEY_LANGUAGE = "app_language"

    private fun defaultLanguage(context: Context): String {
        // Looked up by name at runtime; if the array is missing or empty, the default name is
        // empty and localeOf maps it to simplified Chinese.
        val id = context.resources.getIdentifier("wpl_language_name", "array", context.packageName)
        return if (id == 0) "" else context.resources.getStringArray(id).firstOrNull().orEmpty()
    }

    private fun languageOf(context: Context): String =
        PrefsStore.getString(context, KEY_LANGUAGE).ifEmpty { defaultLanguage(context) }

    /** Locale of a language name: English, traditional Chinese, else simplified Chinese. */
    private fun localeOf(language: String): Locale = when {
        // Checked in order: "English" or "en_US" gives US; "繁體中文" or "zh_TW" gives traditional
        // Chinese; anything else, including an empty name, gives simplified Chinese.
        language.contains("English", true) || language.startsWith("en", true) -> Locale.US
        language.contains("繁") || language.contains("TW", true) -> Locale.TRADITIONAL_CHINESE
        else -> Locale.SIMPLIFIED_CHINESE
    }

    @JvmStatic fun getCurrentLanguage(): String = languageOf(AppContext.get())

    @JvmStatic
    fun saveLanguage(language: String?) = PrefsStore.putString(KEY_LANGUAGE, language, true)

    /** Applies the saved language to the running app. */
    @JvmStatic
    fun onLanguageSaved() = init()

    /** Makes the saved language the default locale of the process and of the app's resources. */
    @JvmStatic
    fun init() {
        val app = AppContext.get()
        val locale = localeOf(languageOf(app))
        Locale.setDefault(locale)
        val config = Configuration(app.resources.configuration)
        config.setLocale(locale)
        // updateConfiguration changes the application's existing Resources in place, so strings
        // read through it afterwards use the new locale.
        @Suppress("DEPRECATION")
        app.resources.updateConfiguration(config, app.resources.displayMetrics)
    }

    /** [context] with the saved language. */
    @JvmStatic
    fun wrap(context: Context): Context {
        // Builds a new Context from a copy of the configuration and leaves the given one
        // untouched; unlike init, it does not change Locale.getDefault().
        val config = Configuration(context.resources.configuration)
        config.setLocale(localeOf(languageOf(context)))
        return context.createConfigurationContext(config)
    }

    @JvmStatic fun wrapContext(context: Context): Context = wrap(context)
    @JvmStatic fun attachLanguage(context: Context): Context = wrap(context)

    /** Language code sent to the servers and H5 pages, e.g. zh_CN or en_US. */
    @JvmStatic fun getLanguage(): String = localeOf(getCurrentLanguage()).toString()
    @JvmStatic fun getLanguageType(): String = getLanguage()

    /**
     * A missing package or a null versionName gives an empty string.
     */
    @JvmStatic
    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
