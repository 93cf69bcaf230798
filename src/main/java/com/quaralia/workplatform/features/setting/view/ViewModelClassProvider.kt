/*
 * Returns TabListViewModel's class as a no-argument function, which lazyViewModel uses to build
 * the view model.
 */
package com.quaralia.workplatform.features.setting.view

import unnamed.TabListViewModel

/**
 * 功能描述：ViewModel 类提供者
 */
object ViewModelClassProvider : Function0<Class<TabListViewModel>> {
    override fun invoke(): Class<TabListViewModel> {
        return TabListViewModel::class.java
    }
}
