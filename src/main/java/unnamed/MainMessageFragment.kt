/*
 * Builds a message-center screen. It shows an optional IM tab and a notice tab, a grid of pinned
 * messages above the tab content, a dropdown popup with the same pinned list, and pull-to-refresh
 * around all of it. onViewCreated binds the child tab fragments, rebuilds the view tree, creates
 * and starts the presenter, then subscribes to EventBus. The presenter sends data back through the
 * internal methods, which route it to the IM or notice child fragment and to both pinned adapters.
 * Because the grid and the popup show one shared list, every pinned update goes to both adapters,
 * and tab badges are recomputed after list changes.
 */
package unnamed

import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.adapter.MainMessageTopAdapter
import com.quaralia.app.bean.TabsBean
import com.quaralia.app.presenter.MainMessagePresenter
import com.quaralia.app.v820.main.message.MessageCenterPresenter
import com.quaralia.app.view.MainActivity
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.widget.refresh.CustomRefreshLayout
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainMessageFragment:BaseFragment() {
    /**
     * Set by initData from getFragments(); it stays null when getTabs left out the IM tab, so
     * every call through it uses ?. and becomes a no-op.
     */
    var imMessageFragment: IMMessageFragment? = null
    var noticeMessageFragment: NoticeMessageFragment? = null

    var refreshLayout: CustomRefreshLayout? = null
    /**
     * Badge text for the two tab slots, index 0 for the IM count and 1 for notices; updateTips
     * rewrites it in place and passes the same array to setTabTips.
     */
    val tabTips = arrayOf("0","0")

    var messagePresenter: MessageCenterPresenter? = null
    var topAdapter: MainMessageTopAdapter? = null
    /**
     * Mirrors topAdapter inside the popup; it is assigned only when showTopPopup runs after the
     * headerBar post, so updates before then reach the inline grid alone.
     */
    var topPopupAdapter: MainMessageTopAdapter? = null
    var topPopup: TopPopup? = null
    private var listPopup: ListPopup? = null

    /**
     * Used as the grid's span count and as both adapters' visible limit; onCancelTop also treats
     * it as the position where popup indexes start being shifted past the toggle cell.
     */
    var topListColumnCount = 5

    /**
     * The IM tab is added first and only when the session has IM authorization; the notice tab is
     * always present, so the list holds either one or two entries.
     */
    override fun getTabs(): List<TabsBean> {
        val datas = arrayListOf<TabsBean>()
        if (UserSession.getInstance().isIMAuth) {
            datas.add(TabsBean().apply {
                type = "0"
                name = "微消息"
                android = "/fragment/msg_im"
            })
        }

        datas.add(TabsBean().apply {
            type = "0"
            name = "通知"
            android = "/fragment/msg_notice"
        })
        return datas
    }

    /**
     * initPresenter must run before start(), and the isRegistered guard matters because EventBus
     * throws when the same subscriber registers twice, which would happen if the view is recreated
     * while this fragment instance survives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initMainView()
        initPresenter()
        messagePresenter?.start()

        // add event register.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Picks the child fragments by runtime type; other fragment types are ignored, and if a type
     * appears twice the last one wins.
     */
    fun initData() {
        val fragments = getFragments()
        fragments.forEach {
            when (it) {
                is IMMessageFragment -> imMessageFragment = it
                is NoticeMessageFragment -> noticeMessageFragment = it
            }
        }
    }

    fun initMainView() {
        inflateHeader()
        binding.searchButton.setImageResource(R.drawable.msg_btn_search)
        binding.moreButton.setImageResource(R.drawable.msg_btn_more)

        binding.searchButton.setOnClickListener(this::onSearchClick)
        binding.moreButton.setOnClickListener(this::onMoreClick)
        setupRecyclerView()
        showTopPopupDelayed()
    }

    /**
     * binding.fragmentContainer is detached first because a view can have only one parent and
     * addView would throw otherwise; it is then nested as refresh layout, FrameLayout, vertical
     * LinearLayout with the pinned grid on top and the container below, and the refresh layout is
     * added back to the root to fill it.
     */
    fun setupRecyclerView() {
        binding.root.apply {
            removeView(binding.fragmentContainer)
            // add a refresh layout.
            CustomRefreshLayout(this@MainMessageFragment.context).apply {
                refreshLayout = this
                setOnRefreshListener(this@MainMessageFragment::onRefreshData)
                FrameLayout(context).apply {
                    LinearLayout(context).apply {
                        this.orientation = LinearLayout.VERTICAL
                        // add top recycler.
                        RecyclerView(context).apply {
                            this.id = R.id.message_top_scale_container
                            clipToPadding = false
                            clipChildren = false
                            overScrollMode = View.OVER_SCROLL_NEVER
                            layoutManager = GridLayoutManager(context, topListColumnCount)
                            val vp = DensityUtil.dp2px(16.5f)
                            val hp = DensityUtil.dp2px(24.5f)
                            setPadding(hp, vp, hp, 0)
                            setHasFixedSize(true)
                            isNestedScrollingEnabled = false

                            // Inline grid adapter: cells of item kind 2 are the toggle, shown in
                            // its collapsed state, and tapping one opens the pinned popup below
                            // headerBar instead of opening a message.
                            adapter = object : MainMessageTopAdapter(emptyList()) {
                                private fun onShowDropdownClick(view: View) {
                                    topPopup?.showAsDropDown(binding.headerBar)
                                }

                                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                                    return super.onCreateViewHolder(parent, viewType).also {
                                        // toggle item
                                        if (getItemKind(viewType) == 2) {
                                            isExpanded = false
                                            it.itemView.setOnClickListener {view ->
                                                onShowDropdownClick(view)
                                            }
                                        }
                                    }
                                }
                            }.apply {
                                unreadBadgeEnabled = true
                                multiSelectEnabled = true
                                topAdapter = this
                                setVisibleLimit(topListColumnCount)
                                setItemClickListener(this@MainMessageFragment::onMessageItemClick)
                            }
                        }.also {
                            addView(
                                it, ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            )
                        }
                        // add fragment container
                        addView(
                            binding.fragmentContainer, ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        )
                    }.also {
                        addView(
                            it, ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        )
                    }
                }.also {
                    addView(
                        it, ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                }
            }.also {
                addView(
                    it, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
        }
    }

    /**
     * The popup is built with the host activity as context; if createTopMessagePopup returns null,
     * topPopup stays null, no scroll listener is attached, and the toggle and dismiss clicks do
     * nothing.
     */
    private fun showTopPopup() {
        // add top popup adapter.
        val context =  activity
        topPopup = createTopMessagePopup(context, object:MainMessageTopAdapter(emptyList()){
            private fun onDismissClick(view:View){
                topPopup?.dismiss()
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return super.onCreateViewHolder(parent, viewType).also {
                    // toggle item
                    if (getItemKind(viewType) == 2) {
                        // Inside the popup the toggle cell shows the expanded state, and tapping
                        // it closes the popup, the reverse of the inline grid's toggle.
                        isExpanded = true
                        it.itemView.setOnClickListener {view ->
                            onDismissClick(view)
                        }
                    }
                }
            }
        }.apply {
            unreadBadgeEnabled = true
            multiSelectEnabled = true
            setVisibleLimit(topListColumnCount)
            topPopupAdapter = this
            setItemClickListener(this@MainMessageFragment::onTopPopupItemClick)
        })?.apply {
            animationStyle = 0
            setScrollListener(object: TopPopup.TopPopupScrollListener(){
                // Maps the swiped cell's layout position to a data index by shifting positions
                // from topListColumnCount onward down by one to step over the toggle cell; with 5
                // columns, position 7 reads item 6 and position 3 reads item 3. The item is marked
                // not pinned in the popup adapter first, then the presenter is asked to unpin it
                // as an IM or notice message.
                override fun onCancelTop(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                    val topPopupAdapter = recyclerView.adapter
                    val position = viewHolder.layoutPosition.let {
                        if (it >= topListColumnCount) {
                            // jump toggle view.
                            it - 1
                        } else it
                    }
                    val updateItemData = if (topPopupAdapter is MainMessageTopAdapter) {
                        topPopupAdapter.getItem(position)?.also {
                            topPopupAdapter.updateItem(it, false)
                        }
                    } else null

                    // cancel top.
                    if (updateItemData != null) {
                        messagePresenter?.setTopOrNotMessage(
                            MainMessagePresenter.MessageDataUtil.isIMMessage(updateItemData),
                            updateItemData
                        )
                    }
                }
            })
        }
    }

    /**
     * Deferred through headerBar's message queue so the popup is created after the header view is
     * attached, since the popup is later anchored to it.
     */
    fun showTopPopupDelayed(){
        binding.headerBar.post {
            showTopPopup()
        }
    }

    /**
     * The item is read only when the adapter is a BaseMainMessageAdapter; any other adapter type
     * or a null item makes the click a no-op.
     */
    private fun onMessageItemClick(adapter:RecyclerView.Adapter<*>, view:View, pos:Int) {
        val updateItemData = if (adapter is BaseMainMessageAdapter) adapter.getItem(pos) else null
        // 点击消息
        if (updateItemData != null) {
            messagePresenter?.onClickMessageItem(updateItemData)
        }
    }

    /**
     * Same handling as a grid click; the popup is not dismissed here, so it stays open after a
     * message is opened from it.
     */
    private fun onTopPopupItemClick(adapter:RecyclerView.Adapter<*>, view:View, pos:Int) {
        val updateItemData = if (adapter is BaseMainMessageAdapter) adapter.getItem(pos) else null
        // 点击消息
        if (updateItemData != null) {
            messagePresenter?.onClickMessageItem(updateItemData)
        }
    }

    /**
     * Starts three presenter requests; the refresh spinner keeps running until refreshComplete is
     * called, which is the only place here that stops it.
     */
    private fun onRefreshData(event: RefreshEvent) {
        messagePresenter?.updateTipMsg()
        messagePresenter?.updateHeadPhoto(true)
        messagePresenter?.validateIm()
    }

    /**
     * Unregistered in onDestroy rather than with the view, so events can still arrive without a
     * view; handlers cope by using view?.post and nullable child fragments.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun onSearchClick(view:View){
        openSearch()
    }

    /**
     * listPopup is created in inflateHeader; the dim amount is set after the popup is shown.
     */
    private fun onMoreClick(view:View) {
        listPopup?.showAsDropDown(binding.moreButton)
        listPopup?.setDimAmount(0.3f)
    }

    /**
     * Inflates the overflow menu at a fixed 120dp width and puts it in a ListPopup; create group
     * is hidden without IM authorization, and each item closes the popup before navigating.
     */
    open fun inflateHeader() {
        MessageHeaderBinding.inflate(layoutInflater).apply {
            root.layoutParams = FrameLayout.LayoutParams(
                DensityUtil.dp2px(root.context, 120),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            scanItem.setOnClickListener(this@MainMessageFragment::onScanClick)
            if (!UserSession.getInstance().isIMAuth) {
                createGroupItem.visibility = View.GONE
            }
            createGroupItem.setOnClickListener(this@MainMessageFragment::onCreateGroupClick)
            noticeSettingItem.setOnClickListener(this@MainMessageFragment::onNoticeSettingClick)
            listPopup = ListPopup(baseActivity.context, 1).apply {
                // The negative offset pulls the menu 10dp up toward the more button it drops from.
                setVerticalOffset(DensityUtil.dp2px(-10f))
                setContentView(root)
            }
        }
    }

    private fun onScanClick(view:View) {
        listPopup?.dismiss()
        PageRouter.getsInstance().build("/func/scan").withTarget(this).navigation()
    }

    private fun onCreateGroupClick(view:View) {
        listPopup?.dismiss()
        PageRouter.getsInstance().build("/func/createGroup").withTarget(this).navigation()
    }

    private fun onNoticeSettingClick(view:View?) {
        listPopup?.dismiss()
        PageRouter.getsInstance().build("/activity/notice_setting").navigation()
    }

    /**
     * Runs on the main thread and dispatches on event.type; 16642 posts work to the view and is
     * dropped when no view exists. For 3001, a state of "1" shows the PC-online tip, and the
     * mobile text is appended with a leading comma only when mutmobilenoti is "0", otherwise it is
     * empty. Any other state or missing data hides the prompt, and unlisted types go to
     * dealReceivedMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(event: EventMessage) {
        when(event.type) {
            16642 -> {
                view?.post(this::onUpdateAppQuickStart)
            }

            3001 -> {
                val obj = event.data
                if (obj != null && TextUtils.equals(obj["state"].toString(), "1")) {
                    val platform = obj["devicestring"].toString()
                    val pcTip = getString(R.string.ccim_login_pc)
                    val notify = "0" == obj["mutmobilenoti"].toString()
                    val mobileNotifyTip = if (notify) "," + getString(R.string.ccim_mobile_notify) else ""
                    imMessageFragment?.showPcOnlineTip(platform, pcTip, mobileNotifyTip)
                } else {
                    imMessageFragment?.hideLoginPrompt()
                }
            }

            3002 -> {
                imMessageFragment?.refreshIMMsg()
                messagePresenter?.getPCStatus()
            }

            3003 -> imMessageFragment?.showErrorStatus()
            3004 -> imMessageFragment?.showConnecting()
            24577 -> messagePresenter?.onImAuthChange()
            else -> messagePresenter?.dealReceivedMessage(event)
        }
    }

    internal fun dispatchPause() {
        imMessageFragment?.showConnectError()
    }

    /**
     * A null status object is ignored, so the IM fragment keeps its previous PC login state.
     */
    internal fun updatePcStatus(jsonObject: JsonObject?) {
        if (jsonObject != null) {
            imMessageFragment?.onPcLoginState(jsonObject)
        }
    }

    internal fun showLoginLoading() {
        imMessageFragment?.showLoginLoading()
    }

    private fun onUpdateAppQuickStart() {
        messagePresenter!!.updateAppQuickStart()
    }

    /**
     * The presenter is looked up by name through ComponentFactory; a null result leaves
     * messagePresenter null, turning every ?. call in this class into a no-op, while an object of
     * another type would fail the cast.
     */
    internal fun initPresenter() {
        messagePresenter =
            ComponentFactory.createPresenter("MessageCenterPresenter", baseActivity, this) as MessageCenterPresenter?
    }

    internal fun notifyImFragment() = imMessageFragment?.refreshPcStatus()

    internal fun openSearch() {
        PageRouter.getsInstance().build("/func/search").withTarget(this).navigation(activity)
    }

    /**
     * The flag chooses the IM or notice child list, and badges are recomputed afterwards so tab
     * counts follow the new data.
     */
    internal fun setDatas(datas: List<Map<String, Any?>>, imMessage: Boolean) {
        if (imMessage) {
            imMessageFragment?.setMessages(datas)
        } else {
            noticeMessageFragment?.setMessages(datas)
        }
        updateTips()
    }

    /**
     * Redraws both pinned adapters and the IM list without replacing their data; the notice
     * fragment is not notified here.
     */
    internal fun refreshAll() {
        topAdapter?.notifyDataSetChanged()
        topPopupAdapter?.notifyDataSetChanged()
        imMessageFragment?.notifyDataChanged()
    }

    /**
     * Counts above 99 are capped, so 150 shows "99+" and 42 shows "42". The combined
     * presenter.tips then goes to the bottom tab bar only when the host is a MainActivity, and
     * nothing happens at all without a presenter.
     */
    fun updateTips() {
        messagePresenter?.also { presenter ->
            // update self tab tips;
            val imTips = presenter.imTips
            tabTips[0] = if (imTips > 99) "99+" else imTips.toString()
            val nTips = presenter.noticeTips
            tabTips[1] = if (nTips > 99) "99+" else nTips.toString()
            setTabTips(tabTips)

            // update tab tip;
            activity?.let {
                if (it is MainActivity) {
                    // main activity;
                    it.updateTabTip(this, presenter.tips)
                }
            }
        }
    }

    /**
     * Applies the same pinned flag to both adapters, popup first, so the grid and the popup stay
     * consistent.
     */
    internal fun updateItemData(updateItemData: Map<String, Any?>, isTop: Boolean) {
        topPopupAdapter?.updateItem(updateItemData, isTop)
        topAdapter?.updateItem(updateItemData, isTop)
    }

    internal fun refreshComplete() {
        refreshLayout?.finishRefresh()
    }

    /**
     * The same list object is handed to both adapters, and each is fully redrawn afterwards.
     */
    internal fun setTopList(topList: ArrayList<Map<String, Any?>>) {
        topAdapter?.also {
            it.setDataList(topList)
            it.notifyDataSetChanged()
        }
        topPopupAdapter?.also {
            it.setDataList(topList)
            it.notifyDataSetChanged()
        }
    }

    /**
     * Removal is routed to the IM or notice child by isIMMessage, then badges are recomputed since
     * an unread item may have gone.
     */
    internal fun onItemRemoved(updateItemData: Map<String, Any?>) {
        // 通知子view更新数据
        if (MainMessagePresenter.MessageDataUtil.isIMMessage(updateItemData)) {
            imMessageFragment?.removeItem(updateItemData)
        } else {
            noticeMessageFragment?.removeItem(updateItemData)
        }
        updateTips()
    }

    /**
     * A changed item is passed to the child's addItem, chosen by the same IM check, and badges are
     * then refreshed.
     */
    internal fun onItemChanged(updateItemData: Map<String, Any?>) {
        // 通知子view更新数据
        if (MainMessagePresenter.MessageDataUtil.isIMMessage(updateItemData)) {
            imMessageFragment?.addItem(updateItemData)
        } else {
            noticeMessageFragment?.addItem(updateItemData)
        }
        // 更新tips
        updateTips()
    }

    /**
     * Redraws the item in both pinned adapters only where it is already shown; the pinned list
     * itself is not changed.
     */
    internal fun updateTopItem(updateItemData: Map<String, Any?>) {
        topPopupAdapter?.refreshItemIfPresent(updateItemData)
        topAdapter?.refreshItemIfPresent(updateItemData)
    }
}
