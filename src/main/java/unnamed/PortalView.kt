/*
 * Callback contract for a view that receives one portal detail bean and a mutable list of card
 * beans.
 */
package unnamed

import com.quaralia.workplatform.features.main.portal.bean.WplCardBean
import com.quaralia.workplatform.features.main.portal.bean.WplPortalDetailBean

interface PortalView {

    fun showDetail(data: WplPortalDetailBean)

    fun showCards(cards:MutableList<WplCardBean>)

}
