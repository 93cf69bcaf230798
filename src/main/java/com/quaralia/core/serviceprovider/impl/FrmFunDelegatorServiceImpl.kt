/*
 * Implements the delegator service by building fresh objects on every call: a PhoneLauncher as the
 * PhoneActions and an ImageLoaderImpl as the ImageLoader.
 */
package com.quaralia.core.serviceprovider.impl

import com.quaralia.core.serviceprovider.IFrmFunDelegatorServiceProvider
import unnamed.ImageLoaderImpl
import unnamed.PhoneActions
import unnamed.PhoneLauncher
import unnamed.ImageLoader

class FrmFunDelegatorServiceImpl : IFrmFunDelegatorServiceProvider {
    override fun getDelegator(): PhoneActions {
        return PhoneLauncher()
    }

    override fun getDelegatorService(): ImageLoader {
        return ImageLoaderImpl()
    }
}
