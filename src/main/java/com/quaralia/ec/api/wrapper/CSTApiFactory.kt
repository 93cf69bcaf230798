/*
 * Creates a new CSTApi on each call; its one shared instance serves as a lazy initializer.
 */
package com.quaralia.ec.api.wrapper

import com.quaralia.workarea.api.CSTApi

class CSTApiFactory : () -> CSTApi {

  companion object {
    @JvmStatic
    val instance = CSTApiFactory()
  }

  override operator fun invoke(): CSTApi {
    return CSTApi()
  }

}
