/*
 * Lets the host build the right side of a navigation bar from a rights string, using the given
 * activity and fragment manager.
 */
package com.quaralia.ejs.service

import androidx.fragment.app.FragmentActivity
import unnamed.IServiceProvider
import androidx.annotation.Keep
import androidx.fragment.app.FragmentManager

@Keep
interface IEPTH5NavRightProvider : IServiceProvider {
    fun showNavRightItem(
        axt: FragmentActivity?,
        rights: String?,
        supportFragmentManager: FragmentManager?
    )
}
