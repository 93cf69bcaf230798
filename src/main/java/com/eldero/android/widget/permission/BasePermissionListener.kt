package com.eldero.android.widget.permission

/** Outcome of a runtime permission request. */
interface BasePermissionListener {
    fun onGranted()
    fun onDenied(deniedPermission: List<String>)
}
