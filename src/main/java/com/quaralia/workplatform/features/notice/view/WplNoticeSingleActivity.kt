/*
 * Shows the first notice in WplNoticeHelper.noticeList and offers four actions: open it, mark it
 * read, or call scheduleRemind with 60 or 24 * 60. Each action posts false to
 * WplNoticeHelper.noticeVisible before finishing, except that opening calls openNotice first. The
 * click handlers use notice, which only initData sets, and only when the queue has an entry.
 * onDestroy clears the shared queue, so entries behind the one shown are dropped too.
 */
package com.quaralia.workplatform.features.notice.view

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.quaralia.app.R
import com.quaralia.app.databinding.WplActivityNoticeSingleBinding
import com.quaralia.base.mvvm.view.ActivityViewBindingProperty
import com.quaralia.base.mvvm.view.BaseMvvmActivity
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.workplatform.features.notice.bean.WplNoticeInfoBean
import unnamed.ActivityConfig
import unnamed.WplNoticeHelper
import unnamed.WplNoticeListViewModel

@Route(path = "/activity/singlenotice")
open class WplNoticeSingleActivity : BaseMvvmActivity() {
    private val binding: WplActivityNoticeSingleBinding by ActivityViewBindingProperty { activity: FragmentActivity ->
        WplActivityNoticeSingleBinding.inflate(LayoutInflater.from(activity)).also { binding ->
            // 将页面布局添加到基类容器中
            rootBinding.container.addView(binding.root)
        }
    }
    private val viewModel by lazyViewModel { WplNoticeListViewModel::class.java }
    /**
     * Holds the head of the shared queue, cast to WplNoticeInfoBean, for use by every click
     * handler.
     */
    private lateinit var notice: WplNoticeInfoBean

    override fun initView() {
        binding.noticeItem.root.setOnClickListener { openNoticeDetail(it) }
        binding.btnDelete.setOnClickListener { deleteNotice(it) }
        binding.btnRemindHour.setOnClickListener { remindInOneHour(it) }
        binding.btnRemindDay.setOnClickListener { remindInOneDay(it) }

    }

    override fun initData() {
        // When the queue is empty, notice stays unset and contentLayout keeps its layout
        // visibility.
        if (WplNoticeHelper.noticeList.isNotEmpty()) {
            //展示队列中的第一条消息
            notice =
                WplNoticeHelper.noticeList[0] as WplNoticeInfoBean
            binding.noticeItem.tvType.text = notice.typename
            binding.noticeItem.tvTitle.text = notice.pushinfo.title
            binding.contentLayout.visibility = View.VISIBLE
        }
    }

    override fun createConfig(): ActivityConfig {
        return ActivityConfig(animFinish = R.anim.wpl_slide_out_from_top)
    }

    override fun initObservers() {

    }

    private fun openNoticeDetail(view: View) {
        // The notice is opened before noticeVisible is posted and the activity finishes.
        WplNoticeHelper.openNotice(this, notice)
        WplNoticeHelper.noticeVisible.postValue(false)
        finish()
    }

    private fun deleteNotice(view: View) {
        viewModel.markNoticeRead(notice)
        WplNoticeHelper.noticeVisible.postValue(false)
        finish()
    }

    private fun remindInOneHour(view: View) {
        // The same call as the list screen's swipe index 1, with 60 passed.
        viewModel.scheduleRemind(notice, 60)
        WplNoticeHelper.noticeVisible.postValue(false)
        finish()
    }

    private fun remindInOneDay(view: View) {
        // Passes 24 * 60 = 1440, matching the list screen's swipe index 2.
        viewModel.scheduleRemind(notice, 24 * 60)
        WplNoticeHelper.noticeVisible.postValue(false)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing happens however the screen closes, including the back key, which has no handler
        // here.
        if (WplNoticeHelper.noticeList.isNotEmpty()) {
            WplNoticeHelper.clearNotices()
        }
    }
}
