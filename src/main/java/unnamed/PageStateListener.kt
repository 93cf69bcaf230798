package unnamed

import android.view.View
import android.view.ViewGroup

/**
 * Status page of a list: [statusView] shows the empty or error state in place of [listView].
 * Set it with [HostFragment.setPageStateListener] to make it the page's status page.
 */
class PageStateListener(host: HostFragment?, statusView: ViewGroup, listView: View?) :
    StatusPageControl(host, statusView, listView)
