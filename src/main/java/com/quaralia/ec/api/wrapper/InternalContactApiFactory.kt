/*
 * Function object returning a new ECInternalContactApi on each call, used as the internal contact
 * wrapper's lazy initializer.
 */
package com.quaralia.ec.api.wrapper

import com.quaralia.workplatform.api.ECInternalContactApi

object InternalContactApiFactory : () -> ECInternalContactApi {
    override fun invoke(): ECInternalContactApi {
        return ECInternalContactApi()
    }
}
