/*
 * Supplies a new ECToolApi on each call, through one shared instance that ECToolApiWrapper's lazy
 * api uses.
 */
package com.quaralia.ec.api.wrapper

import com.quaralia.workplatform.api.ECToolApi

/**
 * 文件名：ToolApiFactory.kt
 * 描述：Tool
 */
class ToolApiFactory : () -> ECToolApi {

    companion object {
        val instance = ToolApiFactory()
    }

    override fun invoke(): ECToolApi {
        return ECToolApi()
    }
}
