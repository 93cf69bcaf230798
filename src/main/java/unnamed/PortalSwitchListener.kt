/*
 * A function object that passes a portal chosen on the catalog page to the fragment's
 * viewModel.switchPortal.
 */
package unnamed

import com.quaralia.workplatform.features.main.portal.bean.WplPortalChildrenBean

class PortalSwitchListener(private val portalFragment: PortalFragment) : (WplPortalChildrenBean) -> Unit {

    override fun invoke(portal: WplPortalChildrenBean) {
        portalFragment.viewModel.switchPortal(portal)
    }
}
