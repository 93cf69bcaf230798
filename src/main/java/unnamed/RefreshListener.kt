/*
 * Adapts the refresh library's listener by forwarding its onRefresh call unchanged to
 * onRefreshData, so implementers write only onRefreshData.
 */
package unnamed

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/** Pull-to-refresh of a page: [onRefreshData] runs when the user pulls. */
interface RefreshListener : OnRefreshListener {
    fun onRefreshData(layout: RefreshLayout)

    override fun onRefresh(refreshLayout: RefreshLayout) = onRefreshData(refreshLayout)
}
