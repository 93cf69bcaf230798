/*
 * Declares an IServiceProvider contract whose single method receives a language string.
 */
package com.quaralia.workplatform.service.provider

import unnamed.IServiceProvider
import androidx.annotation.Keep

/**
 * wpl模块的国际化服务
 */
@Keep
interface IWplLanguageServiceProvider : IServiceProvider {

    fun setLanguage(language: String)
}
