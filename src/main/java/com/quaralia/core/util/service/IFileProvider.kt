/*
 * Exposes an optional androidx FileProvider through the BaseProvider service contract.
 */
package com.quaralia.core.util.service

import androidx.core.content.FileProvider
import unnamed.BaseProvider

/**
 * @描述：fileProvider提供类
 */
interface IFileProvider : BaseProvider {
    fun getFileProvider(): FileProvider?
}
