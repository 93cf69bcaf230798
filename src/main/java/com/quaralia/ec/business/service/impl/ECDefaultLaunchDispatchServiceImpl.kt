/*
 * Adds no members of its own, so all behavior comes from the interface's implementations.
 */
package com.quaralia.ec.business.service.impl

import com.quaralia.ec.serviceprovider.IECLaunchDispatchServiceProvider
import androidx.annotation.Keep

@Keep
class ECDefaultLaunchDispatchServiceImpl : IECLaunchDispatchServiceProvider
