package com.quaralia.workplatform.service.provider

import unnamed.IServiceProvider
import unnamed.Keep2

/**
 * wpl模块的国际化服务
 */
@Keep2
interface IWplLanguageServiceProvider : IServiceProvider {

    /**
     * The language arrives as a plain String, and the accepted form is left to implementations.
     */
    fun setLanguage(language: String)
}
