/*
 * Puts a confirm dialog in front of the inherited applet permission request. The permissionsType
 * number in the Gson params selects a tip, and the parent requestPermissions runs only from the
 * dialog's listener, with the original owner, params and callback. There is no early failure: a
 * context is always resolved from the lifecycle owner instead.
 */
package com.quaralia.dzt.project.ejsapi

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import com.quaralia.ec.api.ECAppletDeviceApi
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.google.gson.JsonObject
import unnamed.AppContext
import unnamed.DialogUtil
import androidx.lifecycle.LifecycleOwner

class NQTECAppletDeviceApi : ECAppletDeviceApi() {

    /**
     * Resolves a context for the dialog. A Fragment gives its requireContext and an Activity is
     * used as itself. An ECWeexCardView gives its own context only when that is an Activity, and
     * every other case gets the application context.
     */
    private fun getContext(owner: LifecycleOwner): Context {
        return if (owner is Fragment) {
            owner.requireContext()
        } else if (owner is Activity) {
            owner
        } else if (owner is ECWeexCardView) {
            if (owner.context is Activity) {
                owner.context
            } else {
                AppContext.getContext()
            }
        } else {
            AppContext.getContext()
        }
    }

    /**
     * Same index-to-resource table as the EJS device API, except that index 0 uses
     * nqt_request_address.
     */
    private fun getPermissionTip(i: Int, c: Context): String {
        return when (i) {
            0 -> c.getString(R.string.nqt_request_address)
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

    override fun requestPermissions(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {

        // Stays -1 when params or the key is absent, which selects the generic
        // nqt_request_permission tip.
        var p = -1;
        params?.apply {
            get("permissionsType")?.let { p = it.asInt }
        }

        DialogUtil.showConfirmDialog(getContext(lifecycleOwner),
            getContext(lifecycleOwner).getString(R.string.nqt_tip),
            getPermissionTip(p, getContext(lifecycleOwner)),
            false,
            { _, _ ->
                super@NQTECAppletDeviceApi.requestPermissions(lifecycleOwner, params, callback) },
            null
        )
    }
}
