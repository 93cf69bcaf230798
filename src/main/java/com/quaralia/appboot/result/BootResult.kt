/*
 * Finds or adds the one headless BootHolderFragment under a fixed tag, in either an activity's or
 * a fragment's manager; a null host gives null.
 */
package com.quaralia.appboot.result

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object BootResult {
    const val TAG: String = "AppBootHolderFragment"

    private fun getHolderFragment(manager: FragmentManager?): BootHolderFragment? {
        if (manager == null) return null
        var fragment = manager.findFragmentByTag(TAG) as BootHolderFragment?
        if (fragment == null) {
            fragment = BootHolderFragment()
            // Commits now so the fragment is attached before it is returned, letting start use its
            // activity at once, even after state is saved.
            manager
                .beginTransaction()
                .add(fragment, TAG)
                .commitNowAllowingStateLoss()
        }

        return fragment
    }

    fun get(fragment: Fragment?): BootHolderFragment? = getHolderFragment(fragment?.childFragmentManager)

    fun get(activity: FragmentActivity?): BootHolderFragment? = getHolderFragment(activity?.supportFragmentManager)
}
