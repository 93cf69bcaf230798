/*
 * Keeps the default third-party library delegation but returns a new WplScanDelegator for scanning
 * on each call.
 */
package com.quaralia.workplatform.service.impl

import com.quaralia.ec.business.service.impl.ECDefaultThirdLibDelegatorServiceImpl
import unnamed.ScanDelegator
import unnamed.WplScanDelegator

open class WplECThirdLibDelegatorServiceImpl : ECDefaultThirdLibDelegatorServiceImpl() {

    override fun provideScanDelegator(): ScanDelegator {
        return WplScanDelegator()
    }
}
