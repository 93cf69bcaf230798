/*
 * Default authority provider that checks nothing, since it supplies no strategies and never
 * intercepts.
 */
package com.quaralia.ec.serviceprovider.impl

import com.quaralia.ec.core.bridge.domain.ECAuthorityActiveBean
import com.quaralia.ec.core.bridge.domain.ECAuthorityStrategyBean
import com.quaralia.ec.serviceprovider.IECAuthorityServiceProvider
import androidx.lifecycle.LifecycleOwner

class ECDefaultAuthorityServiceProvider : IECAuthorityServiceProvider {

    override fun provideAuthorityBeans(): Set<ECAuthorityStrategyBean> {
        // Returns a new empty set on each call, so no strategy is ever supplied.
        return hashSetOf()
    }

    override fun interceptCustomAuthorityActive(
        lifecycleOwner: LifecycleOwner,
        activeBean: ECAuthorityActiveBean
    ): Boolean {
        // Returns false for every bean and owner.
        return false
    }

}
