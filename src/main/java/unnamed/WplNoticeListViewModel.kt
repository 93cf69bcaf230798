/*
 * Pages through notices: page 1 comes from a local cache and later pages come from
 * NoticeRepository. Each page replaces noticeList instead of being appended. hasMore reports
 * whether the page was full. The view model also schedules reminders and marks notices read
 * through the plugin router.
 */
package unnamed

import android.annotation.SuppressLint
import android.text.TextUtils
import com.quaralia.app.R
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.workplatform.features.notice.bean.WplNoticeInfoBean
import com.google.gson.JsonObject
import java.util.Calendar
import com.uber.autodispose.AutoDispose

class WplNoticeListViewModel : BaseViewModel() {
    var noticeList = SingleLiveData<ArrayList<WplNoticeInfoBean>>()
    var hasMore = SingleLiveData<Boolean>()

    // 页码从1开始
    var pageIndex = 1
    /**
     * A page counts as full, and so signals more data, at 10 items.
     */
    val pageSize = 10

    fun loadNotices() {
        if (pageIndex == 1) {
            noticeList.value = WplNoticeHelper.getCachedNotices()
            // For example, 10 cached notices give hasMore true and 7 give false; the cache is read
            // twice here.
            hasMore.value = WplNoticeHelper.getCachedNotices().size >= pageSize
            pageIndex++
        } else {
            // pageIndex rises only in onSuccess, so after a failure the next call requests the
            // same page again.
            NoticeRepository.getMessageList(pageIndex, pageSize)
                ?.observeOn(SchedulerProvider.ui())
                ?.`as`(AutoDispose.autoDisposable(this))
                ?.subscribe(object : ApiObserver<JsonObject>() {
                    override fun onSuccess(jsonObject: JsonObject?) {
                        val noticesJson = WplNoticeHelper.gson
                            .fromJson<ArrayList<WplNoticeInfoBean>>(jsonObject?.get("infolist"), NoticeListTypeToken().type)
                        noticesJson?.let { noticeList.value = it }
                        // A null or unparsable list counts as 0 items, so hasMore becomes false.
                        hasMore.value = (noticesJson?.size ?: 0) >= pageSize
                        pageIndex++
                    }

                    override fun onFailure(code: Int, errorMsg: String, info: JsonObject) {

                    }

                })
        }
    }

    @SuppressLint("AutoDispose")
    fun scheduleRemind(notice: WplNoticeInfoBean, remindMinutes: Int) {
        var remindMinute = remindMinutes
        // 当缺省提醒时间是 1440 而且配置的提醒时间不为空，则修正提醒时间
        if (remindMinutes == 1440 && !TextUtils.isEmpty(AppContext.get().getString(R.string.wpl_notice_remind_time))) {
            val currentTime = System.currentTimeMillis()
            val nextRemindTimeCal = Calendar.getInstance()
            // The reminder always falls on the next day. For example, at 22:30 with a configured
            // "8", the target is 08:00 tomorrow and the result is 570 minutes; at 01:00 it is 1860
            // minutes.
            nextRemindTimeCal.add(Calendar.DAY_OF_YEAR, 1)
            nextRemindTimeCal.set(Calendar.HOUR_OF_DAY, AppContext.get().getString(R.string.wpl_notice_remind_time).toIntOrDefault(8))
            nextRemindTimeCal.set(Calendar.SECOND, 0)
            nextRemindTimeCal.set(Calendar.MINUTE, 0)
            nextRemindTimeCal.set(Calendar.MILLISECOND, 0)
            // Integer division drops leftover seconds, so the result is whole minutes.
            remindMinute = ((nextRemindTimeCal.timeInMillis - currentTime) / 60000).toInt()
        }
        // A missing messageguid is sent as an empty string.
        NoticeRepository.postponeMessage(notice.messageguid ?: "", remindMinute)
            ?.observeOn(SchedulerProvider.ui())
            ?.subscribe(NoticeRemindCallback())
    }

    // 按消息标识将消息状态设为 1
    fun markNoticeRead(notice: WplNoticeInfoBean) {
        val guid = notice.messageguid ?: ""
        val params = hashMapOf("method" to "setStatusByMessageguid", "messageguid" to guid, "status" to "1")
        AppContext.get().let {
            // The call passes a null callback, and its result is not checked.
            PluginRouter.getInstance().invokeByPath(it, "message.provider.serverOperation", params, null)
        }
    }
}
