/*
 * Holds constants for requesting phone permissions and for the extras of a push message intent. It
 * also gives the device code, which is the same device id that DeviceInfoHelper reports as
 * deviceid.
 */
package unnamed

import android.Manifest

/**
 * Device code for device login, phone permissions, and the extras of a push message intent.
 */
object DeviceUtil {
    @JvmField val PHONE_PERMISSIONS = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
    const val PHONE_PERMISSION_REQUEST_CODE = 0x1101

    const val KEY_MESSAGE_ID = "messageid"
    const val KEY_TITLE = "title"
    const val KEY_EXTRA = "extra"

    /** The code this device shows and sends for device login: its device id. */
    @JvmStatic fun getDeviceCode(): String = LoginUtils.getDeviceId(AppContext.get())
}
