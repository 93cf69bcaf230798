package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.app.bean.TabsBean
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.baseactivity.control.PageControl
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the message pages (layout msg_notice, [binding]): either a list of messages that its
 * [presenter] loads — [getLayoutResId] 0 the server message types, 1 the IM conversations — or,
 * below 0, a page of tabs ([getTabs]) whose pages are routed fragments in the fragment container,
 * with the tab titles and their unread counts in the header bar.
 *
 * Content: [onCreateContent] puts the layout in (a page may build its own and call
 * [setContentLayout]); a page of [getLayoutResId] 0 builds it in [initView] and hands its
 * pull-to-refresh layout to [bindRefreshLayout].
 */
open class BaseFragment : Fragment(), MessagePage {
    lateinit var binding: MsgNoticeBinding
    @JvmField val disposables = CompositeDisposable()
    var presenter: RefreshPresenter? = null
        private set
    var tabData: MessageTabData? = null
    private var refreshLayoutView: View? = null
    private val fragments = ArrayList<Fragment>()
    private var listAdapter: MessageListAdapter? = null
    private var statusControl: StatusPageControl? = null
    private var lazyLoaded = false

    private var root: FrameLayout? = null

    /** The page's host control (its activity, context, loading dialog...). */
    val baseActivity: HostFragment by lazy { PageControl(requireActivity(), this) }

    /** The message kind of the list: 0 server types, 1 IM conversations, -1 none (tabs). */
    open fun getLayoutResId(): Int = -1

    /** The tabs of a page of tabs; each one's "android" route is its page. */
    open fun getTabs(): List<TabsBean> = emptyList()

    fun getFragments(): List<Fragment> = fragments

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val frame = FrameLayout(inflater.context)
        root = frame
        onCreateContent()
        initView()
        if (getLayoutResId() >= 0 && ::binding.isInitialized) {
            listAdapter = MessageListAdapter({ presenter?.open(requireContext(), it) }, { presenter?.showMenu(requireContext(), it) })
            binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
            binding.recyclerView.adapter = listAdapter
            statusControl = StatusPageControl(null, binding.flStatus, binding.recyclerView)
        }
        return frame
    }

    open fun onCreateContent() {
        if (getLayoutResId() != 0) {
            binding = MsgNoticeBinding.inflate(layoutInflater)
            setContentLayout(binding.root)
        }
    }

    open fun initView() {}

    fun setContentLayout(view: View) {
        root?.removeAllViews()
        root?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Makes [layout] (holding [binding]'s root) the content; its refreshes end when a reload does. */
    fun bindRefreshLayout(layout: View) {
        refreshLayoutView = layout
        setContentLayout(layout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        presenter = RefreshPresenter(getLayoutResId(), refreshLayoutView, this as MessagePage)
        presenter?.start()
    }

    private fun setupTabs() {
        val tabs = getTabs()
        if (tabs.isEmpty() || !::binding.isInitialized) return
        binding.headerBar.visibility = View.VISIBLE
        (binding.recyclerView.parent as View).visibility = View.GONE
        binding.fragmentContainer.visibility = View.VISIBLE
        val transaction = childFragmentManager.beginTransaction()
        tabs.forEach { tab ->
            (PageRouter.getsInstance().build(tab.android).navigation() as? Fragment)?.let {
                fragments.add(it)
                transaction.add(binding.fragmentContainer.id, it)
                if (fragments.size > 1) transaction.hide(it)
            }
        }
        transaction.commitNowAllowingStateLoss()
        tabData = MessageTabData(tabs.map { it.name.orEmpty() })
        binding.tabLayout.setTabData(tabData)
        binding.tabLayout.setOnTabSelectListener { index ->
            val t = childFragmentManager.beginTransaction()
            fragments.forEachIndexed { i, f -> if (i == index) t.show(f) else t.hide(f) }
            t.commitAllowingStateLoss()
        }
    }

    /** Unread counts of the tabs, in tab order. */
    fun setTabTips(tips: Array<String>) = binding.tabLayout.setTabTips(tips)

    override fun onResume() {
        super.onResume()
        if (!lazyLoaded) {
            lazyLoaded = true
            onLazyLoad()
        }
    }

    /** The page shows for the first time. */
    open fun onLazyLoad() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        presenter?.onMessageEvent(event)
    }

    override fun onBaseMessages(basemsgList: ArrayList<BaseMessageBean>?) {
        val list = basemsgList ?: ArrayList()
        listAdapter?.setItems(list)
        if (list.isEmpty()) statusControl?.showEmpty(0, getString(R.string.msg_empty)) else statusControl?.hide()
        onMessageListUpdated(list)
    }

    /** The list now shows [list]. */
    open fun onMessageListUpdated(list: ArrayList<BaseMessageBean>) {}

    override fun onStateChanged(state: String, device: String, mutmobilenoti: String) = onDeviceStateChanged(state, device, mutmobilenoti)

    open fun onDeviceStateChanged(state: String, device: String, mutmobilenoti: String) {}

    override fun onConnectStatus(status: Int, errorMessage: String) {}

    override fun onError(requestCode: Int, msg: String) {
        if (msg.isNotEmpty()) ToastUtil.show(context, msg)
    }

    override fun onPageReady() {}

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        disposables.clear()
        presenter?.onDestroy()
        super.onDestroy()
    }
}
