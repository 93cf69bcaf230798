/*
 * Fixed floating window settings: the feature is always on, and the data key and the init activity
 * name are constants.
 */
package com.quaralia.ec.serviceprovider.impl

import com.quaralia.ec.serviceprovider.IECFloatingServiceProvider

class ECFloatingSericeProviderImpl : IECFloatingServiceProvider {

    /**
     * Activity间悬浮窗事件的数据集放。K -> 类名 V -> String的事件id
     */
    override fun floatDataBindKey(): String {
        return "com.quaralia.ec.app.floatwindow.items"
    }

    override fun enableFloatFeatrue(): Boolean {
        return true
    }

    override fun getInitActivityName(): String {
        // Returns a bare name, not a fully qualified class name.
        return "WplInitActivity"
    }

}
