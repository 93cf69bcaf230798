/*
 * Answers every request with the fixed set containing only "auth"; the service name and lifecycle
 * owner passed in never change the result.
 */
package com.quaralia.ec.business.service.impl

import com.quaralia.ec.serviceprovider.IECApiServiceProvider
import java.util.HashSet
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner

@Keep
open class ECBusinessApiServiceImpl : IECApiServiceProvider {
  override fun provideExtraApiConfigs(
    serviceName: String?,
    lifecycleOwner: LifecycleOwner
  ): HashSet<String> {
    return hashSetOf("auth")
  }
}
