/*
 * Gives each start step a default that projects can override. The first two steps do nothing,
 * initWithContext only starts the records upload, and shouldInit always lets the launch screen go
 * on, whatever type it is given.
 */
package com.quaralia.workplatform.service.impl

import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import com.quaralia.dailyrecords.Records
import com.quaralia.workplatform.service.provider.IWplInitServiceProvider

/**
 * The start steps of the work platform, which projects extend: [preInit] in the Application,
 * [startInit] once the privacy consent is given, [initWithContext] when the launch screen has set
 * up the usage records, and [shouldInit] before the launch screen routes on.
 */
@Keep
open class WplInitServiceImpl : IWplInitServiceProvider {

    /** Projects set up their own libraries here; the platform needs nothing more at this point. */
    override fun preInit() {}

    /** Projects start their components here, after the privacy consent. */
    override fun startInit() {}

    /** The records of earlier days are sent now that the records are set up. */
    override fun initWithContext(lifecycleOwner: LifecycleOwner) {
        // The lifecycle owner is not used; the upload is started on every call.
        Records.upload()
    }

    /** The launch screen routes on (every status) unless a project decides otherwise. */
    override fun shouldInit(lifecycleOwner: LifecycleOwner, type: Int): Boolean = true
}
