/*
 * Puts a storage-permission step in front of the base selectFile, but only on devices below
 * Android 13 (TIRAMISU). It resolves the hosting Activity from the lifecycle owner, which may be a
 * Fragment, an Activity, or an ECWeexCardView's context, and checks read and write external
 * storage. If either permission is missing, it shows an explanatory dialog, and clicking it
 * enqueues a permission request. A grant delegates to super.selectFile and a denial shows a toast.
 * With the permissions already held, or on API 33 and above, it delegates directly.
 */
package com.quaralia.workarea.api

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.quaralia.ec.business.businessapi.ECBusinessIOApi
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.google.gson.JsonObject
import unnamed.DialogUtil
import unnamed.PermissionHelper
import unnamed.PermissionRequestManager

open class CSTECAppletIOApi : ECBusinessIOApi() {

    override fun selectFile(
        lifecycleOwner: LifecycleOwner,
        args: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        // 判断存储权限
        val activity: Activity? = when (lifecycleOwner) {
            is Fragment -> {
                (lifecycleOwner as Fragment).activity
            }

            is Activity -> {
                lifecycleOwner as Activity
            }

            is ECWeexCardView -> {
                // A card view yields an Activity only when its context is one; otherwise activity
                // stays null.
                val view = lifecycleOwner as ECWeexCardView
                if (view.context is Activity) {
                    view.context as Activity
                } else null
            }

            else -> {
                null
            }
        }
        val pstorage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // On SDK 33 or higher the check is skipped entirely; on SDK 34, for example, control goes
        // straight to the base selectFile.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !PermissionHelper.hasPermissions(activity, pstorage)) {
            DialogUtil.showDialog(activity,
                title = activity?.getString(R.string.nqt_tip),
                content = activity?.getString(R.string.nqt_select_file_permission),
                isDarkMode = false, clickListener = { _, _ ->
                    if (activity is FragmentActivity) {
                        // The request needs a supportFragmentManager, which only a
                        // FragmentActivity provides. Any other activity skips the request and
                        // calls the base method once the dialog is clicked.
                        PermissionRequestManager
                            .enqueueRequest(
                                (activity as FragmentActivity).supportFragmentManager,
                                pstorage
                            ) { isAuth ->
                                if (isAuth) {
                                    super.selectFile(lifecycleOwner, args, callback)
                                } else {
                                    // When permission is denied the base method is not called, so
                                    // the caller's callback is not passed on.
                                    DialogUtil.showToast(
                                        activity,
                                        activity?.getString(R.string.permission_storage)
                                    )
                                }
                            }
                    } else {
                        super.selectFile(lifecycleOwner, args, callback)
                    }

                }, null)
        } else {
            super.selectFile(lifecycleOwner, args, callback)
        }

    }
}
