/*
 * Reads platform flags stored in PrefsStore to decide which features the screens offer. The major
 * version comes from the stored contact version or else the provider's platform version, and it
 * gates the gesture and password-check features. The object also reads the app version and
 * manifest meta-data, and compares dotted versions.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import com.quaralia.platform.service.providers.ICommonInfoProvider

/**
 * What the platform offers and which app version runs, as the screens and requests branch on them.
 * The platform's facts come from the app params (LaunchConfigManager stores them).
 */
object GestureChecker {

    /** An mbframe platform (it reports its SOA version): login, SMS and reset calls go to the business frame. */
    @JvmStatic fun isMbframe(): Boolean = PrefsStore.getString("mbframe-version-soa").isNotEmpty()

    /** The platform sends SMS codes (app param hassms = 1): SMS login, forgotten password, phone binding. */
    @JvmStatic fun isEnabled(): Boolean = PrefsStore.getString("hassms") == "1"

    /** Major version of the platform (its contact interfaces): 7 or 8 (the default). */
    @JvmStatic fun getDeviceType(): Int =
        NumberParser.parseInt(PrefsStore.getString("mbframe-version-contact").ifEmpty {
            // Used only when the stored contact version is empty.
            ServiceLocator.get(ICommonInfoProvider::class.java).getPlatformVersion().orEmpty()
        }.substringBefore('.'), 8)

    /**
     * Returns the same value as getDeviceType.
     */
    @JvmStatic fun getSystemType(): Int = getDeviceType()

    /** A v8 platform keeps gesture passwords and the user's update channel. */
    @JvmStatic fun isGestureEnabled(): Boolean = getDeviceType() >= 8

    /** The user has a gesture password switched on. */
    @JvmStatic fun hasGesturePassword(): Boolean = isGestureEnabled() && GesturePasswordStore.isEnabled()

    /** A new phone number is bound after the password check page (v8), by SMS code. */
    @JvmStatic fun isCheckPwdEnabled(): Boolean = isEnabled()

    /**
     * Available on v8 and later platforms, the same rule as gestures.
     */
    @JvmStatic fun isCheckPwdAvailable(): Boolean = isGestureEnabled()

    @JvmStatic fun getVersionName(context: Context): String = DialogHelper.getVersionName(context)

    /**
     * Recomputed on every read from the application context.
     */
    @JvmStatic val version: String get() = getVersionName(AppContext.get())

    @JvmStatic fun getAppVersion(): String = version

    /** A value of the application's manifest meta-data, null when absent. */
    @JvmStatic fun getMetaData(name: String): Any? = runCatching {
        val ctx = AppContext.get()
        ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA).metaData?.get(name)
    }.getOrNull()

    /** Compares dotted versions part by part as numbers: >0 when [a] is newer, 0 when equal. */
    @JvmStatic fun compareVersion(a: String?, b: String?): Int {
        // Missing or non-numeric parts count as 0. So "1.10" vs "1.9" gives 10 - 9 = 1, and "1.0"
        // vs "1" gives 0. The result is the difference at the first unequal part, not just its
        // sign.
        val x = a.orEmpty().split('.')
        val y = b.orEmpty().split('.')
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = NumberParser.parseInt(x.getOrNull(i), 0) - NumberParser.parseInt(y.getOrNull(i), 0)
            if (d != 0) return d
        }
        return 0
    }
}
