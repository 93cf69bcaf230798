/*
 * Helpers over the platform permission API: fixed permission groups, a numeric page-type table
 * that the check and request methods translate through, and intents to the settings screens.
 * Checks accept any context, while requests and settings launches go through activityOf, which
 * walks the ContextWrapper chain to the hosting Activity. Several names are aliases of one method
 * or one array.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission checks and requests, plus the settings pages to grant them by hand.
 * Requests need an Activity; a context that is not one (or does not wrap one) is ignored.
 */
object PermissionHelper {
    @JvmField val CAMERA = arrayOf(Manifest.permission.CAMERA)
    /**
     * Aliases hold the same array object as CAMERA, so changing an element through one changes all
     * of them.
     */
    @JvmField val CAMERA_PERMISSION = CAMERA
    @JvmField val PERMISSION_CAMERA = CAMERA
    @JvmField val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @JvmField val PERMISSION_STORAGE = STORAGE
    /** Images on API 33+ (READ_MEDIA_IMAGES), shared storage below it. */
    @JvmField val PERMISSION_MEDIA_IMAGES: Array<String> =
        if (Build.VERSION.SDK_INT >= 33) arrayOf("android.permission.READ_MEDIA_IMAGES") else STORAGE
    @JvmField val CALL_PERMISSIONS = arrayOf(Manifest.permission.CALL_PHONE)
    @JvmField val RECORD_AUDIO_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)
    @JvmField val SPEECH_PERMISSIONS = RECORD_AUDIO_PERMISSIONS

    /**
     * Callers pass one of these as requestCode so the result callback can tell requests apart;
     * they differ from PermissionRequestCodes and the request fragment's own codes.
     */
    const val PERMISSION_REQUEST_CODE = 0x1100
    const val REQUEST_CAMERA = 0x1101
    const val CALL_PERMISSION_REQUEST_CODE = 0x1102
    const val RECORD_AUDIO_REQUEST_CODE = 0x1103
    const val SPEECH_REQUEST_CODE = 0x1104

    @JvmStatic
    fun hasPermissions(context: Context?, permissions: Array<String>?): Boolean {
        // A null context counts as not granted, while a null or empty array counts as granted,
        // since all of nothing holds.
        context ?: return false
        return permissions.orEmpty().all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    @JvmStatic
    fun hasPermission(context: Context?, permissions: Array<String>?): Boolean = hasPermissions(context, permissions)

    @JvmStatic
    fun checkPermissionGranted(context: Context?, permission: String): Boolean = hasPermissions(context, arrayOf(permission))

    /**
     * Whether the permissions of a page permission type are granted: 0 location, 1 storage
     * (images and video from API 33), 2 phone calls, 3 camera, 4 SMS, 5 contacts, 6 microphone,
     * 7 video recording (camera and microphone).
     * @throws IllegalArgumentException for any other type
     */
    @JvmStatic
    fun checkPermission(context: Context?, permissionsType: Int): Boolean =
        hasPermissions(context, permissionsOf(permissionsType))

    @JvmStatic
    fun requestPermission(context: Context?, permissionsType: Int, requestCode: Int) =
        requestPermissions(context, permissionsOf(permissionsType), requestCode)

    @JvmStatic
    fun requestPermission(context: Context?, permissions: Array<String>, requestCode: Int) =
        requestPermissions(context, permissions, requestCode)

    @JvmStatic
    fun requestPermissions(context: Context?, permissions: Array<String>, requestCode: Int) {
        // Without an Activity in the context chain the request is dropped silently and no result
        // callback follows.
        val activity = activityOf(context) ?: return
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    @JvmStatic
    fun permissionsOf(permissionsType: Int): Array<String> = when (permissionsType) {
        0 -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // From API 33 storage reads are split by media type, so images and video are asked for
        // instead of shared storage.
        1 -> if (Build.VERSION.SDK_INT >= 33) arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO") else STORAGE
        2 -> CALL_PERMISSIONS
        3 -> CAMERA
        4 -> arrayOf(Manifest.permission.SEND_SMS)
        5 -> arrayOf(Manifest.permission.READ_CONTACTS)
        6 -> RECORD_AUDIO_PERMISSIONS
        7 -> arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        else -> throw IllegalArgumentException("unsupported permissionsType $permissionsType")
    }

    /** Opens this app's page in the system settings. */
    @JvmStatic
    fun openAppSettings(context: Context?) {
        context ?: return
        // The package uri names which app's details page settings opens.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        start(context, intent)
    }

    @JvmStatic fun openSettings(context: Context?) = openAppSettings(context)
    @JvmStatic fun goToSetting(context: Context?) = openAppSettings(context)

    /** All-files access (API 30+): granted there by the user, otherwise the storage permissions. */
    @JvmStatic
    fun hasManageStoragePermission(context: Context?): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
        else hasPermissions(context, STORAGE)

    @JvmStatic
    fun openManageStorageSettings(context: Context?) {
        context ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The package uri opens this app's switch directly rather than the list of all apps.
            start(context, Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + context.packageName)))
        } else {
            openAppSettings(context)
        }
    }

    private fun start(context: Context, intent: Intent) {
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (activityOf(context) == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun activityOf(context: Context?): Activity? {
        var c = context
        // Activity is itself a ContextWrapper, so it is caught inside the loop; a plain Context or
        // null ends the walk with null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
