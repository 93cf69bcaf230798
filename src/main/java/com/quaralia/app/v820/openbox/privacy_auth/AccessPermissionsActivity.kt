/*
 * Explains the permissions and requests them all at once when the user agrees. Whatever the user
 * grants or denies, the result callback hands over to WplAuthManager.routeToMainIfNeeded and
 * closes this page; only the request code is checked. The permission list depends on the Android
 * version.
 */
package com.quaralia.app.v820.openbox.privacy_auth

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.WplAuthManager

/** Explains and asks for the permissions the app uses (camera, storage, phone, notifications), then opens the main page. */
@Route(path = "/activity/accessPermissionsActivity")
open class AccessPermissionsActivity : FrmBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageControl.setTitle(getString(R.string.access_permissions_title))
        setLayout(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // The padding is in raw pixels.
            setPadding(48, 48, 48, 48)
            addView(TextView(context).apply { setText(R.string.access_permissions_text) })
            addView(Button(context).apply {
                setText(R.string.access_permissions_agree)
                setOnClickListener { ActivityCompat.requestPermissions(this@AccessPermissionsActivity, PERMISSIONS, REQUEST) }
            })
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results of other requests are only passed on to super.
        if (requestCode != REQUEST) return
        // Grant results are not inspected; the app moves on either way.
        WplAuthManager.routeToMainIfNeeded(this)
        finish()
    }

    companion object {
        private const val REQUEST = 3001
        /**
         * From API 33 on, image access uses READ_MEDIA_IMAGES and notifications need
         * POST_NOTIFICATIONS. Below 33, storage read is requested instead, and listOfNotNull drops
         * the null entry.
         */
        private val PERMISSIONS = listOfNotNull(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE,
            if (Build.VERSION.SDK_INT >= 33) Manifest.permission.POST_NOTIFICATIONS else null).toTypedArray()
    }
}
