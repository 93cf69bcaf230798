/*
 * Supplies a new ECPersonalApi on each call, through one shared function instance that
 * ECPersonalApiWrapper uses as its lazy initializer.
 */
package com.quaralia.ec.api.wrapper

import com.quaralia.workplatform.api.ECPersonalApi

/**
 * 文件名：PersonalApiFactory.kt
 * 描述：Personal
 */
class PersonalApiFactory : () -> ECPersonalApi {

    companion object {
        val instance = PersonalApiFactory()
    }

    override fun invoke(): ECPersonalApi {
        return ECPersonalApi()
    }
}
