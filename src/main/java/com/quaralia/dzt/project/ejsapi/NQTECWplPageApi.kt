/*
 * Guards one case of the inherited openLocal page launcher. When className contains ShootActivity
 * and PermissionHelper.hasPermissions returns false for RECORD_AUDIO and CAMERA, a confirm dialog
 * with the video-recording tip is shown, and the parent openLocal runs only from the dialog's
 * listener. Every other request goes straight to the parent.
 */
package com.quaralia.dzt.project.ejsapi

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.quaralia.workplatform.api.ECWplPageApi
import com.google.gson.JsonObject
import unnamed.AppContext
import unnamed.DialogUtil
import androidx.lifecycle.LifecycleOwner
import unnamed.PermissionHelper

class NQTECWplPageApi : ECWplPageApi() {
    /**
     * Same owner-to-context resolution as the applet device API. It falls back to the application
     * context for unknown owners and for card views whose context is not an Activity.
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
    override fun openLocal(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        val className = params?.get("className")?.asString
        // The match is a substring test, so a className such as a.b.ShootActivity takes the dialog
        // path, while a missing className is handled like any other page.
        if (className != null && className.contains("ShootActivity")) {
            if (!PermissionHelper.hasPermissions(
                    getContext(lifecycleOwner),
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA
                    )
                )
            ) {
                DialogUtil.showConfirmDialog(getContext(lifecycleOwner),
                    getContext(lifecycleOwner).getString(R.string.nqt_tip),
                    getContext(lifecycleOwner).getString(R.string.nqt_record_video_permission),
                    false,
                    { _, _ ->
                        super@NQTECWplPageApi.openLocal(lifecycleOwner, params, callback)
                    },
                    null
                )
            } else {
                super.openLocal(lifecycleOwner, params, callback)
            }
        } else {
            super.openLocal(lifecycleOwner, params, callback)
        }
    }
}
