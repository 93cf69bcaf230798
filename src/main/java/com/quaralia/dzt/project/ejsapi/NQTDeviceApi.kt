/*
 * Puts a confirm dialog in front of the inherited DeviceApi permission request. The numeric
 * permissionsType from the JavaScript data chooses the tip text. The dialog opens on the host
 * page's activity, and only the dialog's listener forwards the unchanged arguments to the parent
 * implementation.
 */
package com.quaralia.dzt.project.ejsapi

import android.content.Context
import android.os.Build
import com.quaralia.ejs.api.DeviceApi
import com.quaralia.ejs.jsbridge.Callback
import com.quaralia.ejs.view.webview.EJSWebView
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import org.json.JSONObject
import unnamed.AppContext
import unnamed.DialogUtil
import unnamed.Host

class NQTDeviceApi : DeviceApi() {

    /**
     * Maps the type index to a string resource. Indexes 0 to 7 each have their own text, and index
     * 1 picks nqt_request_image_video from API 33 (TIRAMISU) up and nqt_request_store below that.
     * Any other value, including -1, gets nqt_request_permission.
     */
    private fun getPermissionTip(i: Int, c: Context): String {
        return when (i) {
            0 -> c.getString(R.string.nqt_request_address2)
            1 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                c.getString(R.string.nqt_request_image_video)
            } else c.getString(R.string.nqt_request_store)

            2 -> c.getString(R.string.nqt_request_call_phone)
            3 -> c.getString(R.string.nqt_camera_permission)
            4 -> c.getString(R.string.nqt_request_send_sms)
            5 -> c.getString(R.string.nqt_request_address_book)
            6 -> c.getString(R.string.nqt_request_mkf)
            7 -> c.getString(R.string.nqt_record_video_permission)
            else -> c.getString(R.string.nqt_request_permission)
        }
    }

    override fun requestPermissions(host: Host?, view: EJSWebView?, data: JSONObject?, callback: Callback?) {
        val permissionsType = data?.optInt("permissionsType") ?: -1
        val activity = host?.getPage()?.activity
        // With no activity, no dialog can be shown, so the request fails at once with an empty
        // message and the parent is never called.
        if (activity == null) {
            if (callback != null) {
                callback.applyFail("")
            }
            return
        }
        DialogUtil.showConfirmDialog(
            activity,
            AppContext.getContext().getString(R.string.nqt_tip),
            getPermissionTip(permissionsType, AppContext.getContext()),
            false,
            { _, _ -> super@NQTDeviceApi.requestPermissions(host, view, data, callback) },
            null
        )
    }
}
