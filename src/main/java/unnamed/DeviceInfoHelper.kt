/*
 * Reads device facts from Build, turning nulls into empty strings. Together with the device id,
 * they go into a new JsonObject on each call, so a caller can add its own fields without affecting
 * others.
 */
package unnamed

import android.os.Build
import com.google.gson.JsonObject

/**
 * What the app reports about the device to the platform.
 */
object DeviceInfoHelper {
    const val OS = "Android"

    @JvmStatic fun getManufacturer(): String = Build.MANUFACTURER ?: ""
    @JvmStatic fun getModel(): String = Build.MODEL ?: ""
    @JvmStatic fun getDeviceName(): String = Build.DEVICE ?: ""
    @JvmStatic fun getOs(): String = OS
    @JvmStatic fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    val deviceModel: String get() = getModel()
    val systemName: String get() = OS

    /** deviceid, devicemodel, devicename, manufacturer, systemname and systemversion. */
    @JvmStatic
    fun getDeviceInfo(): JsonObject = JsonObject().apply {
        // The same id that DeviceUtil.getDeviceCode gives for device login.
        addProperty("deviceid", LoginUtils.getDeviceId(AppContext.get()))
        addProperty("devicemodel", getModel())
        addProperty("devicename", getDeviceName())
        addProperty("manufacturer", getManufacturer())
        // systemname is always the OS constant; it is not read from Build.
        addProperty("systemname", OS)
        addProperty("systemversion", getOsVersion())
    }

    /** The device fields that start a request body to the platform. */
    @JvmStatic fun createBaseInfo(): JsonObject = getDeviceInfo()
}
