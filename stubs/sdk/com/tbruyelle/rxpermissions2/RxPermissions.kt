// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, served from JitPack only, not from
// Maven Central): only the members the app calls. It asks Android for the permissions through a
// headless fragment of the activity and reports the answer as an Rx stream.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    constructor(fragment: Fragment) : this(fragment.requireActivity())

    /** The activity must be a FragmentActivity (the app's activities are). */
    constructor(activity: android.app.Activity) : this(activity as FragmentActivity)

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** Emits once whether all [permissions] are granted (asking for the missing ones), then completes. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        val missing = permissions.filterNot { isGranted(it) }
        if (missing.isEmpty()) {
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        Handler(Looper.getMainLooper()).post {
            val fm = activity.supportFragmentManager
            val holder = (fm.findFragmentByTag(TAG) as? HolderFragment) ?: HolderFragment().also {
                fm.beginTransaction().add(it, TAG).commitNowAllowingStateLoss()
            }
            holder.ask(missing.toTypedArray()) { granted ->
                if (!emitter.isDisposed) {
                    emitter.onNext(granted)
                    emitter.onComplete()
                }
            }
        }
    }

    /** Asks for permissions on behalf of [RxPermissions]; one answer callback per request code. */
    class HolderFragment : Fragment() {
        private val pending = HashMap<Int, (Boolean) -> Unit>()
        private var nextCode = 42

        fun ask(permissions: Array<String>, onResult: (Boolean) -> Unit) {
            val code = nextCode++
            pending[code] = onResult
            @Suppress("DEPRECATION")
            requestPermissions(permissions, code)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            pending.remove(requestCode)?.invoke(
                grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            )
        }
    }

    private companion object {
        const val TAG = "RxPermissionsHolder"
    }
}
