/*
 * Acts as a property delegate that builds an activity's ViewBinding on first read and caches it
 * until the activity's lifecycle is destroyed. getValue returns the cache or runs viewBinder. If
 * the lifecycle is already DESTROYED, it logs an error and returns an uncached instance. Otherwise
 * it registers an observer that later clears the cache.
 */
package com.quaralia.base.mvvm.view

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty
import unnamed.Constants
import unnamed.EmitterFactory
import unnamed.LogBuilder

/**
 * 将持有的ViewBinding对象进行缓存
 */
class ActivityViewBindingProperty<T : ViewBinding>(private val viewBinder: (FragmentActivity) -> T) {

    private var cachedBinding: T? = null

    fun clearCachedBinding() {
        cachedBinding = null
    }

    operator fun getValue(thisRef: FragmentActivity, property: KProperty<*>): T {
        // Each uncached read calls viewBinder again, so a destroyed activity gets a fresh binding
        // on every access.
        return cachedBinding ?: run {
            val lifecycle = thisRef.lifecycle
            val viewBinding = viewBinder.invoke(thisRef)
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                EmitterFactory.emitter(Constants.logTag()).log(LogBuilder.toError("Access to viewBinding after Lifecycle is destroyed or hasn't created yet. The instance of viewBinding will not be cached."))
            } else {
                lifecycle.addObserver(ClearOnDestroyLifecycleObserver())
                cachedBinding = viewBinding
            }
            viewBinding
        }
    }

    inner class ClearOnDestroyLifecycleObserver : LifecycleObserver {
        private val mainHandler = Handler(Looper.getMainLooper())

        private fun clearBindingOnDestroy(target: ActivityViewBindingProperty<*>) {
            target.clearCachedBinding()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(owner: LifecycleOwner) {
            // The observer unregisters itself so that one observer is added per cached binding.
            owner.lifecycle.removeObserver(this)
            // Clearing is posted to the main looper, so code still running in onDestroy reads the
            // cached binding rather than building a new one.
            mainHandler.post {
                clearBindingOnDestroy(this@ActivityViewBindingProperty)
            }
        }
    }
}
