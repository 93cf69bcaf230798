/*
 * Adds permission prompts in front of ECUtilApi's cameraImage, selectImage and selectVideo. Each
 * method resolves the hosting Activity the same way. For a FragmentActivity, it runs permission
 * check, explanation dialog, PermissionRequestManager request, then the base method on a grant or
 * a toast on a denial. Any other or null owner calls the base method directly. The camera uses
 * PermissionHelper.PERMISSION_CAMERA, and image and video choose a media permission by system SDK
 * level. There is no SDK cutoff, unlike the storage check in selectFile.
 */
package com.quaralia.workarea.api

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.quaralia.workplatform.api.ECUtilApi
import com.google.gson.JsonObject
import unnamed.DialogUtil
import unnamed.PermissionHelper
import unnamed.PermissionRequestManager

open class CSTECAppletUtilApi : ECUtilApi() {

    override fun cameraImage(
        lifecycleOwner: LifecycleOwner,
        args: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        // 判断相机权限
        val activity: Activity? = when (lifecycleOwner) {
            is Fragment -> {
                (lifecycleOwner as Fragment).activity
            }

            is Activity -> {
                lifecycleOwner as Activity
            }

            is ECWeexCardView -> {
                // A card view counts only when its context is an Activity; otherwise activity is
                // null and the permission step is skipped.
                val view = lifecycleOwner as ECWeexCardView
                if (view.context is Activity) {
                    view.context as Activity
                } else null
            }

            else -> {
                null
            }
        }

        // Checking for FragmentActivity smart-casts activity, so the later calls need neither
        // casts nor null-safe access.
        if (activity is FragmentActivity) {
            if (!PermissionHelper.hasPermissions(activity, PermissionHelper.PERMISSION_CAMERA)) {
                // The system permission request is enqueued only after the user clicks this
                // dialog; the second listener is null.
                DialogUtil.showDialog(activity,
                    title = activity.getString(R.string.nqt_tip),
                    content = activity.getString(R.string.nqt_camera_permission),
                    isDarkMode = false, clickListener = { _, _ ->
                        PermissionRequestManager
                            .enqueueRequest(
                                activity.supportFragmentManager,
                                PermissionHelper.PERMISSION_CAMERA
                            ) { isAuth ->
                                if (isAuth) {
                                    // The base call happens inside the grant callback, after the
                                    // request has resolved.
                                    super.cameraImage(lifecycleOwner, args, callback)
                                } else {
                                    // On denial only a toast is shown and the base cameraImage is
                                    // never called.
                                    DialogUtil.showToast(
                                        activity,
                                        activity.getString(R.string.permission_camera)
                                    )
                                }
                            }
                    }, null)
            } else {
                super.cameraImage(lifecycleOwner, args, callback)
            }
        } else {
            // Owners that do not resolve to a FragmentActivity skip the permission step and go
            // straight to the base method.
            super.cameraImage(lifecycleOwner, args, callback)
        }

    }


    override fun selectImage(
        lifecycleOwner: LifecycleOwner,
        args: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        val activity: Activity? = when (lifecycleOwner) {
            is Fragment -> {
                (lifecycleOwner as Fragment).activity
            }

            is Activity -> {
                lifecycleOwner as Activity
            }

            is ECWeexCardView -> {
                val view = lifecycleOwner as ECWeexCardView
                if (view.context is Activity) {
                    view.context as Activity
                } else null
            }

            else -> {
                null
            }
        }

        if (activity is FragmentActivity) {
            // Only the device SDK decides, not the target SDK: SDK 33 gives READ_MEDIA_IMAGES and
            // SDK 32 gives READ_EXTERNAL_STORAGE.
            val permission = if (Build.VERSION.SDK_INT >= 33) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
            // Wrapped in a one-element array so that the same value feeds both hasPermissions and
            // enqueueRequest.
            val pstorage = arrayOf(permission)
            // 判断存储权限
            if (!PermissionHelper.hasPermissions(activity, pstorage)) {
                DialogUtil.showDialog(activity,
                    title = activity.getString(R.string.nqt_tip),
                    content = activity.getString(R.string.nqt_selet_image_permission),
                    isDarkMode = false, clickListener = { _, _ ->
                        PermissionRequestManager
                            .enqueueRequest(
                                activity.supportFragmentManager,
                                pstorage
                            ) { isAuth ->
                                if (isAuth) {
                                    super.selectImage(lifecycleOwner, args, callback)
                                } else {
                                    // The denial toast reuses the dialog's explanation text.
                                    DialogUtil.showToast(
                                        activity,
                                        activity.getString(R.string.nqt_selet_image_permission)
                                    )
                                }
                            }
                    }, null)
            } else {
                super.selectImage(lifecycleOwner, args, callback)
            }
        } else {
            // Owners that do not resolve to a FragmentActivity reach the base selectImage with no
            // permission check.
            super.selectImage(lifecycleOwner, args, callback)
        }
    }

    override fun selectVideo(
        lifecycleOwner: LifecycleOwner,
        args: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        val activity: Activity? = when (lifecycleOwner) {
            is Fragment -> {
                (lifecycleOwner as Fragment).activity
            }

            is Activity -> {
                lifecycleOwner as Activity
            }

            is ECWeexCardView -> {
                val view = lifecycleOwner as ECWeexCardView
                if (view.context is Activity) {
                    view.context as Activity
                } else null
            }

            else -> {
                null
            }
        }

        if (activity is FragmentActivity) {
            // Follows selectImage, but asks for READ_MEDIA_VIDEO on SDK 33 and above.
            val permission = if (Build.VERSION.SDK_INT >= 33) {
                Manifest.permission.READ_MEDIA_VIDEO
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
            val pstorage = arrayOf(permission)
            if (!PermissionHelper.hasPermissions(activity, pstorage)) {
                DialogUtil.showDialog(activity,
                    title = activity.getString(R.string.nqt_tip),
                    content = activity.getString(R.string.nqt_selet_video_permission),
                    isDarkMode = false, clickListener = { _, _ ->
                        PermissionRequestManager
                            .enqueueRequest(
                                activity.supportFragmentManager,
                                pstorage
                            ) { isAuth ->
                                if (isAuth) {
                                    // Runs only after a grant. A denial shows a toast and never
                                    // reaches the base selectVideo.
                                    super.selectVideo(lifecycleOwner, args, callback)
                                } else {
                                    DialogUtil.showToast(
                                        activity,
                                        activity.getString(R.string.nqt_selet_image_permission)
                                    )
                                }
                            }
                    }, null)
            } else {
                super.selectVideo(lifecycleOwner, args, callback)
            }
        } else {
            // Owners that do not resolve to a FragmentActivity call the base method without
            // prompting.
            super.selectVideo(lifecycleOwner, args, callback)
        }
    }

}
