/*
 * Receives the list of WplQuickBean items once it has been loaded.
 */
package unnamed

import com.quaralia.workplatform.features.main.portal.bean.WplQuickBean

interface QuickListCallback {
    fun onQuickBeansLoaded(list: MutableList<WplQuickBean>)
}
