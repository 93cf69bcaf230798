/*
 * Makes a MutableLiveData hand each newly set value to each observer at most once. Every observer,
 * whether added through observe or observeForever, is wrapped so that LiveData calls the wrapper,
 * which forwards the value only if that observer's pending flag is set. setValue raises all flags
 * just before LiveData dispatches, and postValue reaches the same path because LiveData applies
 * posted values through setValue. The flags and owners are keyed by the caller's observer, so
 * removal must use that same instance.
 */
package com.quaralia.base.mvvm.event

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData that delivers each new value only once to every registered observer.
 */
class SingleLiveData<T> : MutableLiveData<T>() {

    private val mPendingMap = HashMap<Observer<in T>, AtomicBoolean>()

    /**
     * Owner for each observer registered through observe.
     */
    private val mOwnerMap = HashMap<Observer<in T>, LifecycleOwner>()

    /**
     * Wrapper registered with LiveData for each observer added through observeForever.
     */
    private val mForeverMap = HashMap<Observer<in T>, Observer<in T>>()

    private fun notifyIfPending(observer: Observer<in T>, value: T) {
        // The flag is read and cleared in one atomic step. After setValue the flag is true, so the
        // first dispatch clears it and delivers the value. A repeat dispatch of the same value,
        // such as LiveData replaying it when the owner becomes active again, finds false and is
        // skipped. An observer with no entry gets a null flag and is skipped.
        if (mPendingMap[observer]?.compareAndSet(true, false) == true) {
            observer.onChanged(value)
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val lifecycle = owner.lifecycle
        // Registering against a destroyed owner would leave map entries that no ON_DESTROY event
        // would remove.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        // The flag starts false, so a value that was already set before registration is not
        // replayed to this observer.
        mPendingMap[observer] = AtomicBoolean(false)
        mOwnerMap[observer] = owner
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mPendingMap.remove(observer)
                    mOwnerMap.remove(observer)
                }
            }
        })

        super.observe(owner) { value ->
            notifyIfPending(observer, value)
        }
    }

    override fun observeForever(observer: Observer<in T>) {
        mPendingMap[observer] = AtomicBoolean(false)
        val wrapper = Observer<T> { value -> notifyIfPending(observer, value) }
        mForeverMap[observer] = wrapper
        super.observeForever(wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        mPendingMap.remove(observer)
        mOwnerMap.remove(observer)
        // A forever observer is registered through its wrapper, so the wrapper is what is removed.
        val registered: Observer<in T> = mForeverMap.remove(observer) ?: observer
        super.removeObserver(registered)
    }

    override fun removeObservers(owner: LifecycleOwner) {
        mOwnerMap.filterValues { it == owner }.keys.forEach {
            mPendingMap.remove(it)
            mOwnerMap.remove(it)
        }
        super.removeObservers(owner)
    }

    /**
     * The flags must be raised before super.setValue, because LiveData calls the wrappers during
     * that call.
     */
    override fun setValue(value: T?) {
        // mark the new value as pending for every observer
        mPendingMap.values.forEach {
            it.set(true)
        }
        super.setValue(value)
    }

    /**
     * On the main thread the value is applied at once. Elsewhere it is posted and applied later on
     * the main thread.
     */
    fun dispatchValue(value: T) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            setValue(value)
        } else {
            postValue(value)
        }
    }

}
