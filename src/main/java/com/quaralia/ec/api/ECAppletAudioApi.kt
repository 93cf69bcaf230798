/*
 * Exposes applet audio calls that forward recording and playback requests to
 * ImageLoaderRegistry.audioProvider and report failures to the caller's callback as a JSON string.
 * The two start calls first resolve an Activity from the lifecycle owner and ask for audio or
 * storage permissions through RxPermissions (imported as em3). They delegate to the provider once
 * the permission result arrives on the main thread. Before starting, each one stops the opposite
 * activity through this class's own stop method with a null callback, so that stop outcome is
 * never reported.
 */
package com.quaralia.ec.api

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.fragment.app.Fragment
import com.quaralia.ec.R
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.JsonObject
import unnamed.AppContext
import unnamed.ApiAccess as AppletApi
import unnamed.DialogHelper
import unnamed.ImageLoaderRegistry
import com.tbruyelle.rxpermissions2.RxPermissions as em3
import unnamed.invokeWithJsonString
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Consumer
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import io.reactivex.android.schedulers.AndroidSchedulers

open class ECAppletAudioApi : AppletApi {

    /**
     * Provider exceptions are caught and sent back as their toString text. When audioProvider is
     * null, the elvis branch sends the bind-delegator error string instead.
     */
    open fun cancelRecord(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        try {
            ImageLoaderRegistry.audioProvider?.cancelRecord(lifecycleOwner, data, callback) ?: run {
                callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_bind_delegator))
            }
        } catch (e: Exception) {
            callback?.invokeWithJsonString(e.toString())
        }
    }

    open fun startPlay(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // A Fragment yields its host activity, which is null while the fragment is detached. An
        // ECWeexCardView counts only when its context is itself an Activity, and any other owner
        // yields null.
        val activity = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is Activity -> lifecycleOwner
            is ECWeexCardView -> if (lifecycleOwner.context is Activity) lifecycleOwner.context as Activity else null
            else -> null
        }
        val request = activity?.let {
            em3(activity)
        }
        // Without an Activity no permission request is made: the caller gets the not-bound error
        // and nothing is played.
        if (request == null) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }

        // READ_MEDIA_AUDIO is requested only when both DialogHelper.sdkInt() and the device's
        // Build.VERSION.SDK_INT are 33 or higher; otherwise READ_EXTERNAL_STORAGE is requested.
        val permission = when {
            DialogHelper.sdkInt() >= 33 && Build.VERSION.SDK_INT >= 33 -> Manifest.permission.READ_MEDIA_AUDIO
            else -> Manifest.permission.READ_EXTERNAL_STORAGE
        }
        // The request is subscribed on the io scheduler and results arrive on the main thread.
        // AutoDispose drops the subscription when the owner's lifecycle scope ends, and in that
        // case the callback is never called.
        request.request(permission)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<Boolean>(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
            .subscribe(Consumer {
                // Recording is stopped before playback starts. With a null callback, a missing
                // provider or a stop failure is not reported here.
                stopRecord(lifecycleOwner, null, null)
                if (ImageLoaderRegistry.audioProvider == null) {
                    callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_bind_delegator))
                    return@Consumer
                }
                ImageLoaderRegistry.audioProvider?.startPlay(lifecycleOwner, data, callback)
            }, Consumer {
                it.printStackTrace()
                callback?.invokeWithJsonString(it.toString())
            })
    }

    open fun startRecord(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        val activity = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is Activity -> lifecycleOwner
            is ECWeexCardView -> if (lifecycleOwner.context is Activity) lifecycleOwner.context as Activity else null
            else -> null
        }
        val request = activity?.let {
            em3(activity)
        }
        if (request == null) {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }

        val permission = when {
            // RECORD_AUDIO is always requested. It is paired with READ_MEDIA_AUDIO under the same
            // double 33 check as startPlay, and with WRITE_EXTERNAL_STORAGE otherwise.
            DialogHelper.sdkInt() >= 33 && Build.VERSION.SDK_INT >= 33 -> arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO)
            else -> arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // When several permissions are requested, RxPermissions emits a single Boolean that is
        // true only if every one is granted.
        request.request(*permission)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<Boolean>(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
            .subscribe(Consumer {
                // Any denied permission ends the call with the not-granted error, and recording is
                // not started.
                if (!it) {
                    callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_permission_not_granted))
                    return@Consumer
                }
                try {
                    // Playback is stopped first with a null callback, so its outcome is not
                    // reported. Exceptions from this call or from the provider fall to the catch
                    // below.
                    stopPlay(lifecycleOwner, null, null)
                    ImageLoaderRegistry.audioProvider?.startRecord(lifecycleOwner, data, callback) ?: kotlin.run {
                        callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_bind_delegator))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback?.invokeWithJsonString(e.toString())
                }
            }, Consumer {
                callback?.invokeWithJsonString(it.toString())
            })
    }

    /**
     * Inside run the provider is the innermost receiver, so the unqualified stopPlay call targets
     * the provider's matching stopPlay. Its exceptions are printed and reported to the callback.
     */
    open fun stopPlay(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        ImageLoaderRegistry.audioProvider?.run {
            try {
                stopPlay(lifecycleOwner, data, callback)
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.invokeWithJsonString(e.toString())
            }
        } ?: kotlin.run {
            callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_bind_delegator))
        }
    }

    /**
     * Provider exceptions and a null audioProvider are both reported through the callback, in the
     * same way as cancelRecord.
     */
    open fun stopRecord(lifecycleOwner: LifecycleOwner, data: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        try {
            ImageLoaderRegistry.audioProvider?.stopRecord(lifecycleOwner, data, callback) ?: run {
                callback?.invokeWithJsonString(AppContext.context.getString(R.string.ec_error_bind_delegator))
            }
        } catch (e: Exception) {
            callback?.invokeWithJsonString(e.toString())
        }
    }
}
