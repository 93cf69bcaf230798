/*
 * Supplies a new ECPortalApi on each call, through one shared instance that serves as
 * ECPortalApiWrapper's lazy initializer.
 */
package com.quaralia.ec.api.wrapper

import com.quaralia.workplatform.api.ECPortalApi

/**
 * 文件名：PortalApiFactory.kt
 * 描述：Portal
 */
class PortalApiFactory : () -> ECPortalApi {

    companion object {
        val instance = PortalApiFactory()
    }

    override fun invoke(): ECPortalApi {
        return ECPortalApi()
    }
}
