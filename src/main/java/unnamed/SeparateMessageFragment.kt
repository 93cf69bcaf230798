package unnamed

import com.quaralia.app.bean.TabsBean

/**
 * Messages as two tabs, IM conversations (with the IM plugin) and notices, on the message pages
 * "/fragment/refactor_msg_im" and "/fragment/refactor_msg_notice". The IM page changes the tab titles
 * while it connects ([tabBinding]'s tab layout).
 */
open class SeparateMessageFragment : BaseFragment() {

    /** The binding holding the tab layout. */
    val tabBinding: MsgNoticeBinding get() = binding

    override fun getTabs(): List<TabsBean> {
        val tabs = ArrayList<TabsBean>()
        if (UserSession.getInstance().isIMAuth) {
            tabs.add(TabsBean().apply { type = "0"; name = getString(com.quaralia.app.R.string.msg_im_title); android = "/fragment/refactor_msg_im" })
        }
        tabs.add(TabsBean().apply { type = "0"; name = getString(com.quaralia.app.R.string.msg_notice_title); android = "/fragment/refactor_msg_notice" })
        return tabs
    }

    /** Reloads the notices tab. */
    fun refreshChildNotice() {
        getFragments().filterIsInstance<MessageNoticeFragment>().forEach { it.refreshData() }
    }
}
