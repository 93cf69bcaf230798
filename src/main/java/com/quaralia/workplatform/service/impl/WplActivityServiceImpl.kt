/*
 * Implements the base-activity hook that wraps a context through ContextHelper.attachLanguage.
 * This is the same helper the language settings page uses to save and read the current language.
 */
package com.quaralia.workplatform.service.impl

import android.content.Context
import com.quaralia.ui.baseactivity.service.IBaseActivityServiceProvider
import unnamed.ContextHelper

open class WplActivityServiceImpl : IBaseActivityServiceProvider {

    override fun wrapContext(context: Context): Context {
        // The context returned by ContextHelper.attachLanguage is used.
        return ContextHelper.attachLanguage(context)
    }
}
