package com.quaralia.ec.business.service.impl

import com.quaralia.ec.serviceprovider.IECLaunchDispatchServiceProvider
import unnamed.Keep2

/**
 * Adds nothing of its own and relies on the interface's default members.
 */
@Keep2
class ECDefaultLaunchDispatchServiceImpl : IECLaunchDispatchServiceProvider
