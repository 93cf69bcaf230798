/*
 * Creates a new CSTECAppletIOApi per call; its shared instance is the lazy initializer for the
 * wrapper.
 */
package com.quaralia.ec.api.wrapper

import com.quaralia.workarea.api.CSTECAppletIOApi

class CSTECAppletIOApiFactory : () -> CSTECAppletIOApi {

  companion object {
    @JvmStatic
    val instance = CSTECAppletIOApiFactory()
  }

  override operator fun invoke(): CSTECAppletIOApi {
    return CSTECAppletIOApi()
  }

}
