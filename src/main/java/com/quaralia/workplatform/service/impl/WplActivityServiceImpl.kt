package com.quaralia.workplatform.service.impl

import android.content.Context
import com.quaralia.ui.baseactivity.service.IBaseActivityServiceProvider
import unnamed.ContextHelper

open class WplActivityServiceImpl : IBaseActivityServiceProvider {

    override fun wrapContext(context: Context?): Context? {
        // A null context yields null; otherwise the context returned by
        // ContextHelper.attachLanguage is used.
        return context?.let {
            ContextHelper.attachLanguage(context)
        }

    }
}
