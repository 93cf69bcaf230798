/*
 * Reports the visit type "isv" when the owner is a web fragment whose loaded applet detail has
 * isisv equal to "1"; a null detail or any other value falls back to the parent's answer.
 */
package com.quaralia.ec.business.service.impl

import com.quaralia.ec.serviceprovider.impl.ECDefaultVisitServiceImpl
import com.quaralia.ec.view.ECWebFragment
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner

@Keep
open class ECBusinessVisitServiceImpl : ECDefaultVisitServiceImpl() {
  override fun provideCurrentVisitType(lifecycleOwner: LifecycleOwner): String {
    if (lifecycleOwner is ECWebFragment) {
      if (lifecycleOwner.viewModel.appletDetailLiveData.value?.isisv == "1") {
        return "isv"
      }
    }
    return super.provideCurrentVisitType(lifecycleOwner)
  }
}
