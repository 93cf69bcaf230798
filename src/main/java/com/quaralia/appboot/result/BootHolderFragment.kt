/*
 * Headless fragment that launches the boot screen for its host and hands the returned string back
 * through a stored callback. start saves the callback, then opens either the native boot screen or
 * the web boot screen; onActivityResult calls the callback only when the launched screen finishes
 * with RESULT_OK under this fragment's request code.
 */
package com.quaralia.appboot.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quaralia.appboot.view.AppBootActivity
import com.quaralia.appboot.view.AppBootWebActivity

class BootHolderFragment : Fragment() {
    private var onContinue: ((String?) -> Unit)? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (Activity.RESULT_OK == resultCode) {
            if (BOOT_HOLDER_REQUEST_CODE == requestCode) {
                onContinue?.invoke(data?.getStringExtra("result"))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the instance, and with it the stored callback, across configuration changes.
        retainInstance = true
    }

    fun start(url: String?, onContinue: (String?) -> Unit) {
        this.onContinue = onContinue

        if (url.isNullOrEmpty()) {
            val intent = Intent(activity, AppBootActivity::class.java)
            startActivityForResult(intent, BOOT_HOLDER_REQUEST_CODE)
        } else {
            val intent = Intent(activity, AppBootWebActivity::class.java)
            intent.putExtra("linkUrl", url)
            startActivityForResult(intent, BOOT_HOLDER_REQUEST_CODE)
        }
    }

    companion object {
        const val BOOT_HOLDER_REQUEST_CODE = 2184
    }
}
