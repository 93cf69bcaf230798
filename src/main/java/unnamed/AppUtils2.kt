package unnamed

import android.content.Context

/** Screen size and device description helpers. */
object AppUtils2 {
    @JvmStatic fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
    @JvmStatic fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
    /** "manufacturer model Android release" of this device. */
    @JvmStatic fun getDeviceInfo(): String = LoginUtils.getDeviceInfo()
}
