package com.quaralia.ec.business.service.impl

import com.quaralia.ec.serviceprovider.IECApiServiceProvider
import java.util.HashSet
import unnamed.Keep2
import unnamed.LifecycleOwner

@Keep2
open class ECBusinessApiServiceImpl : IECApiServiceProvider {
  override fun provideExtraApiConfigs(
    serviceName: String?,
    lifecycleOwner: LifecycleOwner
  ): HashSet<String> {
    // Ignores both arguments; every call returns a new set holding only "auth".
    return hashSetOf("auth")
  }
}
