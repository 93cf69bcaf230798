package com.quaralia.ejs.service

import androidx.fragment.app.FragmentActivity
import unnamed.IServiceProvider
import unnamed.Keep2
import unnamed.mb

@Keep2
interface IEPTH5NavRightProvider : IServiceProvider {
    /**
     * Every argument may be null, so axt must be checked before use.
     */
    fun showNavRightItem(
        axt: FragmentActivity?,
        rights: String?,
        supportFragmentManager: mb?
    )
}
