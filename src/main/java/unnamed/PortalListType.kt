/*
 * Captures the generic List<WplPortalBean> type so Gson can parse portal lists.
 */
package unnamed

import com.quaralia.workplatform.features.main.portal.bean.WplPortalBean
import com.google.gson.reflect.TypeToken

class PortalListType : TypeToken<List<WplPortalBean>>()
