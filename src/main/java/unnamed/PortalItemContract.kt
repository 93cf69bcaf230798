/*
 * Contract for the portal header that the portal page drives: create builds its views, bind fills
 * them in, and updateArrow and refresh react to list and user changes.
 */
package unnamed

import com.quaralia.workplatform.features.main.portal.bean.WplPortalChildrenBean

/** The portal header of the portal page's top bar: head image, portal name and list arrow. */
interface PortalItemContract {
    /** Builds the header's views. */
    fun create()

    /** Shows [bean]'s name; a [isSelect]ed (single) portal shows no arrow and cannot be tapped. */
    fun bind(bean: WplPortalChildrenBean?, isSelect: Boolean)

    /** Points the arrow up while the portal list is open. */
    fun updateArrow(expand: Boolean)

    /** Reloads the head image after the user changed. */
    fun refresh()

    /**
     * Receives the header's taps, which bind turns off for a single portal.
     */
    fun setListener(portalClickListener: PortalItemView.PortalItemListener)
}
