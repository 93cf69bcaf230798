/*
 * Shows queued notices in a swipeable list and lets the user open one, mark it read, or defer it
 * through scheduleRemind. initData asks WplNoticeListViewModel to load, and observeData feeds each
 * noticeList emission into the adapter while hasMore toggles pull-up loading, which triggers
 * loadNotices again. A swipe action removes the notice from both the adapter and the shared
 * WplNoticeHelper.noticeList. Once the adapter is empty a tip appears, and tapping it closes the
 * screen. onDestroy clears whatever remains in the shared queue.
 */
package com.quaralia.workplatform.features.notice.view

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.app.databinding.WplActivityNoticeMultipleBinding
import com.quaralia.base.mvvm.view.ActivityViewBindingProperty
import com.quaralia.base.mvvm.view.BaseMvvmActivity
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.workplatform.features.notice.adapter.WplSwipeNoticeAdapter
import com.quaralia.workplatform.features.notice.bean.WplNoticeInfoBean
import unnamed.ActivityConfig
import unnamed.ComponentRegistry
import unnamed.DensityUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import unnamed.SpacingDecoration
import unnamed.WplNoticeHelper
import unnamed.WplNoticeListViewModel

@Route(path = "/activity/multiplenotice")
open class WplNoticeMultipleActivity : BaseMvvmActivity() {
    /**
     * Inflation also attaches the layout to the base container, so the first access to binding is
     * what puts the page on screen.
     */
    private val binding: WplActivityNoticeMultipleBinding by ActivityViewBindingProperty { activity: FragmentActivity ->
        WplActivityNoticeMultipleBinding.inflate(LayoutInflater.from(activity)).also { binding ->
            // 将页面布局添加到基类容器中
            rootBinding.container.addView(binding.root)
        }
    }
    private val viewModel by lazyViewModel { WplNoticeListViewModel::class.java }

    private lateinit var noticeListAdapter: WplSwipeNoticeAdapter

    override fun initView() {
        // Refresh is disabled, so only pull-up load-more can request notices; every request goes
        // through loadNotices, and its results arrive through observeData.
        binding.refreshLayout.setOnLoadMoreListener { refreshNotices(it) }
        binding.refreshLayout.setEnableRefresh(false)
        binding.btnClose.setOnClickListener { onBackClick(it) }

        // The adapter is looked up by key and cast, so a differently typed registration fails here
        // with ClassCastException.
        noticeListAdapter = ComponentRegistry.adapter.newInstance("SwipeNoticeListAdapter", this) as WplSwipeNoticeAdapter
        binding.rvNotice.adapter = noticeListAdapter
        binding.rvNotice.layoutManager = LinearLayoutManager(this)
        binding.rvNotice.setHasFixedSize(true)
        binding.rvNotice.isNestedScrollingEnabled = false
        // With no item animator, removals in handleSwipeAction update the list immediately.
        binding.rvNotice.itemAnimator = null
        binding.rvNotice.addItemDecoration(SpacingDecoration(DensityUtil.dp2px(8f)))
        // Opening a notice finishes without posting false to noticeVisible, unlike the close
        // button and closeIfEmpty.
        noticeListAdapter.itemClickListener = { _, _, position ->
            val notice = noticeListAdapter.getNotice(position)
            WplNoticeHelper.openNotice(this, notice)
            finish()
        }
        noticeListAdapter.setOnSwipeActionListener { view, position, actionIndex ->
            handleSwipeAction(
                view,
                position,
                actionIndex
            )
        }
        binding.emptyTip.setOnClickListener { closeIfEmpty(it) }
    }

    override fun initData() {
        viewModel.loadNotices()
    }

    override fun createConfig(): ActivityConfig {
        return ActivityConfig(showNavBar = false, animFinish = R.anim.wpl_slide_out_from_top)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    private fun refreshNotices(it: RefreshEvent) {
        viewModel.loadNotices()
    }

    private fun onBackClick(view: View) {
        WplNoticeHelper.noticeVisible.postValue(false)
        finish()
    }

    private fun handleSwipeAction(view: View?, position: Int, actionIndex: Int) {
        // The notice is read before removeNotice, since afterwards the same position would point
        // at the following item.
        val notice = noticeListAdapter.getNotice(position)
        // Index 0 marks the notice read, 1 passes 60 and 2 passes 24 * 60 = 1440 to
        // scheduleRemind; any other index does nothing here but is still removed below.
        when (actionIndex) {
            0 -> viewModel.markNoticeRead(notice)

            //稍后提醒
            1 -> viewModel.scheduleRemind(notice, 60)

            //一天后提醒
            2 -> viewModel.scheduleRemind(notice, 24 * 60)
        }
        noticeListAdapter.removeNotice(position)
        // Removing it from the shared queue as well keeps WplNoticeHelper.noticeList in step with
        // what is still pending.
        WplNoticeHelper.noticeList.remove(notice)
        if (noticeListAdapter.noticeList.isEmpty()) {
            //如果所有消息均在滑动后做出操作，显示一条提示
            binding.emptyTip.visibility = View.VISIBLE
        }
    }

    /**
     * Taps on the tip do nothing while any notice is still listed.
     */
    private fun closeIfEmpty(it: View) {
        if (noticeListAdapter.noticeList.isEmpty()) {
            WplNoticeHelper.noticeVisible.postValue(false)
            finish()
        }
    }

    private fun updateNoticeList(list: ArrayList<WplNoticeInfoBean>) {
        // Empty emissions are skipped; non-empty ones go to addNotices.
        if (list.isNotEmpty()) {
            noticeListAdapter.addNotices(list)
        }
    }

    private fun updateRefreshState(hasMore: Boolean) {
        // finishLoadMore ends the loading state; hasMore false then disables further pull-up
        // loads.
        binding.refreshLayout.finishLoadMore()
        binding.refreshLayout.setEnableLoadMore(hasMore)
    }

    override fun observeData() {
        viewModel.apply {
            noticeList.observe(this@WplNoticeMultipleActivity) {
                updateNoticeList(
                    it
                )
            }
            hasMore.observe(this@WplNoticeMultipleActivity) { updateRefreshState(it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Notices still queued when the screen closes are dropped with clearNotices.
        if (WplNoticeHelper.noticeList.isNotEmpty()) {
            WplNoticeHelper.clearNotices()
        }
    }
}
