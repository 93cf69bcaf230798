/*
 * Shows the message-notice screen. It builds its view in code, wrapping the inflated binding root
 * in a CustomRefreshLayout whose pull-to-refresh calls refreshData. All reloads go through
 * presenter, which may be null.
 */
package unnamed

import android.view.ViewGroup
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.ui.widget.refresh.CustomRefreshLayout

/**
 * @instruction 消息公告
 */
@Route(path = "/fragment/refactor_msg_notice")
open class MessageNoticeFragment : BaseFragment() {
    /**
     * This is assigned only in initView, so onLazyLoad must run after initView or this lateinit
     * read throws.
     */
    lateinit var customRefreshLayout: CustomRefreshLayout

    override fun getLayoutResId(): Int {
        return 0
    }

    override fun initView() {
        binding = MsgNoticeBinding.inflate(layoutInflater)
        customRefreshLayout = CustomRefreshLayout(context).apply {
            setBackgroundResource(R.color.base_bg)
            // The content fills the refresh layout.
            addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            setOnRefreshListener { refreshData() }
        }
        bindRefreshLayout(customRefreshLayout)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        customRefreshLayout.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        presenter?.refresh()
    }

    open fun refreshData() {
        presenter?.refresh()
    }
}
