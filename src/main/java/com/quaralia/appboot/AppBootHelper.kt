package com.quaralia.appboot

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.quaralia.appboot.result.BootResult
import com.quaralia.appboot.utils.ClearDataUtil
import com.quaralia.appboot.utils.CommonUtil
import com.quaralia.appboot.utils.NetUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import io.reactivex.disposables.CompositeDisposable

object AppBootHelper {

    private var application: Application? = null

    var checkJsonUrl: String? = null

    var updateJsonUrl: String? = null

    private var disposableRef: WeakReference<CompositeDisposable> = WeakReference(CompositeDisposable())

    @JvmStatic
    fun checkBoot(initActivity: FragmentActivity, onContinue: (String) -> Unit) {
        val info = initActivity.packageManager.getPackageInfo(initActivity.packageName, 0)
        val versionName = info.versionName

        // The coroutine is tied to the activity's lifecycle. If the activity is destroyed first,
        // the coroutine is cancelled and onContinue is never called.
        initActivity.lifecycleScope.launch {

            // The fetch runs on Dispatchers.IO, while collection and onContinue stay on the
            // lifecycleScope dispatcher. Any failure, including the timeout, reaches onContinue as
            // the exception's toString().
            flow {
                produceCheckBoot()
            }.flowOn(Dispatchers.IO)
                .catch(action = { onContinue(it.toString()) })
                .collect {
                    val android = it.android

                    val versions = android?.version
                    // A missing android block and a missing or empty version list are handled the
                    // same way here.
                    if (versions == null || versions.isEmpty()) {
                        onContinue("empty appboot >> check boot json")
                        return@collect
                    }

                    // This is a substring match, so versionName "2.10.1" matches both "2.1" and
                    // "10".
                    if (versions.none { versionName?.contains(it) == true }) {
                        onContinue("version not found in appboot >> check boot json")
                        return@collect
                    }

                    if (BootResult.get(initActivity) == null) {
                        onContinue("empty context")
                    } else {
                        BootResult.get(initActivity)?.start(android?.link) { onContinue(it.orEmpty()) }
                    }
                }
        }
    }

    @JvmStatic
    fun init(application: Application) {
        this.application = application
        ClearDataUtil.getInstance().init(application)
        CommonUtil.getInstance().init(application)
        NetUtil.getInstance().init(application)
    }

    /**
     * Clearing the reference after dispose makes repeated calls no-ops.
     */
    fun destroy() {
        disposableRef.get()?.dispose()
        disposableRef.clear()
    }
}
