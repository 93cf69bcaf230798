/*
 * Drives activity setup in a fixed order. The activity sets the view from createContentView and
 * then, only if shouldInitialize returns true, runs initView, initListener, initData, onViewReady
 * and initObservers in that order. On destroy it unregisters from the default EventBus when
 * registered.
 */
package com.quaralia.base.mvvm.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityInitializer

abstract class SuperBaseActivity : AppCompatActivity(), ActivityInitializer {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = createContentView()
        setContentView(root)
        if (shouldInitialize()) {
            initView()
            initListener()
            initData()
            onViewReady()
            initObservers()
        }
    }

    abstract fun shouldInitialize(): Boolean

    open fun onViewReady() {

    }

    abstract fun createContentView(): View

    override fun onDestroy() {
        // The isRegistered check lets activities that never registered with EventBus pass through.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
