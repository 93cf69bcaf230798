package unnamed

import com.quaralia.workplatform.features.main.portal.bean.WplPortalChildrenBean

/**
 * 全局回调持有器
 */
object PortalCallbackHolder {
    // 全局回调函数
    var callback: ((WplPortalChildrenBean) -> Unit)? = null
}
