/*
 * Supplies the main screen's four view objects on request. Each method builds a new instance from
 * the container and lifecycle owner it is given and keeps nothing, so repeated calls return
 * separate objects that the caller owns.
 */
package com.quaralia.workplatform.service.impl

import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import com.quaralia.workplatform.service.provider.IWplMainViewServiceProvider
import unnamed.ParentContainer
import unnamed.PortalCardLayout
import unnamed.PortalItemContract
import unnamed.PortalItemView
import unnamed.PortalView
import unnamed.QuickEntryPresenter
import unnamed.QuickListCallback
import unnamed.TabBarPresenter
import unnamed.TabListener

/** The views of the main screen: portal cards, portal header, quick entries and the tab bar. */
@Keep
open class WplMainViewServiceImpl : IWplMainViewServiceProvider {

    /**
     * Returns a PortalCardLayout under the PortalView type.
     */
    override fun createTabView(container: ViewGroup, owner: LifecycleOwner): PortalView =
        PortalCardLayout(container, owner)

    override fun createHomeView(container: ViewGroup, owner: LifecycleOwner): PortalItemContract =
        PortalItemView(container, owner)

    override fun createMessageView(container: ViewGroup, owner: LifecycleOwner): QuickListCallback =
        QuickEntryPresenter(container, owner)

    /**
     * Takes a ParentContainer, not a ViewGroup like the other three methods.
     */
    override fun createWorkView(container: ParentContainer, owner: LifecycleOwner): TabListener =
        TabBarPresenter(container, owner)
}
