/*
 * Function object returning a new ECBusinessUtilApi on each call, used as the util wrapper's lazy
 * initializer.
 */
package com.quaralia.ec.api.wrapper

import com.quaralia.ec.business.businessapi.ECBusinessUtilApi

object UtilApiFactory : () -> ECBusinessUtilApi {
    override fun invoke(): ECBusinessUtilApi {
        return ECBusinessUtilApi()
    }
}
