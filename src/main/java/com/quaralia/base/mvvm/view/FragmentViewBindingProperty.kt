/*
 * Acts as a property delegate that builds a fragment's ViewBinding on first read and caches it for
 * the life of the fragment's view. The cache follows viewLifecycleOwner rather than the fragment,
 * so each new view gets a fresh binding after the previous view's ON_DESTROY clears the cache. A
 * read after that lifecycle is destroyed logs an error and returns an uncached binding.
 */
package com.quaralia.base.mvvm.view

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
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
class FragmentViewBindingProperty<T : ViewBinding>(private val viewBinder: (Fragment) -> T) {

    private var cachedBinding: T? = null

    fun clearCachedBinding() {
        cachedBinding = null
    }

    operator fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        return cachedBinding ?: run {
            // viewLifecycleOwner throws when the fragment has no view, so a first read must happen
            // between onCreateView and onDestroyView.
            val lifecycle = thisRef.viewLifecycleOwner.lifecycle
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

        private fun clearBindingOnDestroy(target: FragmentViewBindingProperty<*>) {
            target.clearCachedBinding()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(owner: LifecycleOwner) {
            // Removing itself leaves one observer per cached binding, and none stays on a finished
            // view lifecycle.
            owner.lifecycle.removeObserver(this)
            // Clearing is posted so that code still handling the view's destruction keeps seeing
            // the same cached binding.
            mainHandler.post {
                clearBindingOnDestroy(this@FragmentViewBindingProperty)
            }
        }
    }

}
