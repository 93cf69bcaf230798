/*
 * Runs a permission request for PermissionRequestManager: checkAndRequest starts it at once or,
 * before attachment, parks it until onCreate. request answers immediately when everything is
 * already granted, otherwise hands off to the system dialog or the all-files settings page, and
 * every result path ends in answer, which passes the outcome to the manager's single pending
 * callback.
 */
package unnamed

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.Fragment

/**
 * Headless fragment through which [PermissionRequestManager] asks for runtime permissions; the
 * answer (all granted or not) goes to the manager's pending callback. The entry
 * Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION stands for all-files access: its settings
 * page opens, and the answer is whether access was given on return.
 */
class PermissionRequestFragment : Fragment() {
    /** A request made before the fragment was attached; it starts in onCreate. */
    private var pending: Array<String>? = null

    fun checkAndRequest(permissions: Array<String>) {
        // Without a context, requireContext in request would throw, so the permissions wait in
        // pending.
        if (context == null) pending = permissions else request(permissions)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pending?.let {
            pending = null
            request(it)
        }
    }

    private fun request(permissions: Array<String>) {
        val context = requireContext()
        // An array containing the all-files entry is handled as that request alone; the other
        // entries in it are not requested.
        if (Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION in permissions) {
            if (PermissionHelper.hasManageStoragePermission(context)) return answer(true)
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + context.packageName)), REQUEST_ALL_FILES)
            return
        }
        if (PermissionHelper.hasPermissions(context, permissions)) return answer(true)
        @Suppress("DEPRECATION")
        requestPermissions(permissions, REQUEST_PERMISSIONS)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // An empty grant array, as when the request is interrupted, counts as denied.
            answer(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result code is ignored; access is read again on return.
        if (requestCode == REQUEST_ALL_FILES) answer(PermissionHelper.hasManageStoragePermission(requireContext()))
    }

    private fun answer(granted: Boolean) {
        val callback = PermissionRequestManager.getPendingCallback()
        // The slot is cleared before the call, so a callback that starts another request keeps its
        // new callback, and a late second answer finds nothing to call.
        PermissionRequestManager.setPendingCallback(null)
        callback?.invoke(granted)
    }

    private companion object {
        const val REQUEST_PERMISSIONS = 0x1201
        const val REQUEST_ALL_FILES = 0x1202
    }
}
