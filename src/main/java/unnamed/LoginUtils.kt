/*
 * Gathers stateless helpers that query Android system services and resources and return plain
 * values, falling back to "", 0 or -1 when the system has nothing to give. Where a Context is
 * nullable, null falls back to the application context from AppContext. Several members are
 * aliases that only forward to another member, so both names give the same result.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Device, screen, network and keyboard helpers used around login and by the JS APIs.
 */
object LoginUtils {

    /** The device id: Settings.Secure.ANDROID_ID, "" when unavailable. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context?): String {
        val ctx = context ?: AppContext.get()
        return Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /** "manufacturer model Android release". */
    @JvmStatic
    fun getDeviceInfo(): String = "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE}"

    /** MAC address of wlan0, "" when the system does not tell it. */
    @JvmStatic
    fun getMacAddress(): String = try {
        // Bytes become two-digit uppercase hex joined by colons, e.g. 0x0a 0x1b 0xc2 gives
        // "0A:1B:C2". The interface name matches ignoring case, and a missing interface, null
        // address or any exception gives "".
        NetworkInterface.getNetworkInterfaces()?.toList()
            ?.firstOrNull { it.name.equals("wlan0", true) }
            ?.hardwareAddress?.joinToString(":") { String.format("%02X", it) } ?: ""
    } catch (e: Exception) {
        ""
    }

    /** First non-loopback IPv4 address of the device, "" when there is none. */
    @JvmStatic
    fun getIpAddress(): String = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic fun getIp(): String = getIpAddress()

    /** Type of the active network (ConnectivityManager.TYPE_*), -1 when offline. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getNetworkType(context: Context?): Int {
        val cm = (context ?: AppContext.get()).getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = cm?.activeNetworkInfo
        // A network that exists but is not yet connected also gives -1; otherwise the legacy type,
        // such as TYPE_WIFI, is returned.
        return if (info != null && info.isConnected) info.type else -1
    }

    @JvmStatic fun getNetWorkType(context: Context?): Int = getNetworkType(context)

    private fun metrics(context: Context): DisplayMetrics = context.resources.displayMetrics

    @JvmStatic fun getScreenWidth(context: Context): Int = metrics(context).widthPixels
    @JvmStatic fun screenWidth(context: Context): Int = getScreenWidth(context)
    @JvmStatic fun getScreenHeight(context: Context): Int = metrics(context).heightPixels

    /**
     * x is the width and y the height, both in pixels from the resources' display metrics, unlike
     * the real metrics read by getScreenHeightByWm.
     */
    @JvmStatic fun getScreenSize(context: Context): Point = Point(getScreenWidth(context), getScreenHeight(context))

    /** Full height of the display including the system bars, 0 when unknown. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getScreenHeightByWm(windowManager: WindowManager?): Int {
        val display = windowManager?.defaultDisplay ?: return 0
        val m = DisplayMetrics()
        // getRealMetrics fills in the full physical size, whereas the resource metrics used by
        // getScreenHeight may leave out system decorations.
        display.getRealMetrics(m)
        return m.heightPixels
    }

    private fun dimen(context: Context, name: String): Int {
        // Looked up by name in the framework package at runtime; id 0 means the dimension does not
        // exist on this device, which yields 0.
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic fun getStatusBarHeight(context: Context): Int = dimen(context, "status_bar_height")
    @JvmStatic fun getNavBarHeight(context: Context): Int = dimen(context, "navigation_bar_height")

    /** True when the app's theme hides the status bar (android:windowFullscreen). */
    @JvmStatic
    fun isStatusBarHidden(context: Context): Boolean {
        val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.windowFullscreen))
        return try {
            a.getBoolean(0, false)
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading it throws.
            a.recycle()
        }
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun setStatusBarVisible(activity: Activity?, visible: Boolean) {
        val window = activity?.window ?: return
        // FLAG_FULLSCREEN hides the status bar; a null activity or window does nothing.
        if (visible) window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Only the size bits of screenLayout are compared: LARGE and XLARGE count as tablet, NORMAL
     * and SMALL do not.
     */
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        // The focused view is preferred for its window token; with no focus the decor view stands
        // in, and a null activity leaves nothing to hide.
        val view = activity?.currentFocus ?: activity?.window?.decorView
        hideKeyboard(view)
    }

    @JvmStatic fun hideSoftInput(activity: Activity?) = hideKeyboard(activity)
    @JvmStatic fun hideSoftKeyboard(view: View?) = hideKeyboard(view)

    /** Package names of the installed apps. */
    @JvmStatic
    fun getInstalledApps(packageManager: PackageManager): List<String> =
        packageManager.getInstalledPackages(0).map { it.packageName }

    @JvmStatic fun getPackageInfo(packageManager: PackageManager): List<String> = getInstalledApps(packageManager)

    /** versionName of the app, "" when unknown. */
    @JvmStatic
    fun getAppVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getAppVersionCode(context: Context): Int = try {
        // The deprecated int versionCode is read, so the upper half of a long version code is
        // dropped; a missing package gives 0.
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }
}
