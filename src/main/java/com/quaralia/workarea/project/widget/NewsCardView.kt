/*
 * On initView the card hides its header, puts a 40 dp ViewFlipper in the content area and asks
 * NoticeRepository for the message list. The answer's "infolist" array becomes one single-line
 * TextView per notice. The flipper fades between lines every 3 seconds, but only when there are at
 * least two. Each line opens its notice through WplNoticeHelper.
 */
package com.quaralia.workarea.project.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonObject
import com.quaralia.ui.widget.card.CardView
import com.quaralia.workplatform.features.notice.bean.WplNoticeInfoBean
import unnamed.ApiObserver
import unnamed.DensityUtil
import unnamed.NoticeRepository
import unnamed.NoticeListTypeToken
import unnamed.SchedulerProvider
import unnamed.WplNoticeHelper

/**
 * The NQT home page's scrolling messages card ("native://home/scroll_msg"): the user's latest
 * unread notices, one line at a time; a tap opens the notice shown.
 */
open class NewsCardView(context: Context) : CardView(context) {
    /**
     * Set in initView, which must run before load and show touch it.
     */
    private lateinit var flipper: ViewFlipper

    override fun initView(context: Context) {
        headerViewHolder.setVisibility(View.GONE)
        flipper = ViewFlipper(context).apply {
            flipInterval = 3000
            setInAnimation(context, android.R.anim.fade_in)
            setOutAnimation(context, android.R.anim.fade_out)
        }
        contentLayout.addView(flipper, FrameLayout.LayoutParams(-1, DensityUtil.dp2px(40f)))
        load()
    }

    private fun load() {
        // A null observable means no request is made, and the card stays empty. Results are
        // handled on the UI thread because show changes views.
        NoticeRepository.getMessageList(1, 5)?.observeOn(SchedulerProvider.ui())?.subscribe(object : ApiObserver<JsonObject>() {
            override fun onSuccess(data: JsonObject?) {
                // A missing "infolist" or a null answer gives an empty list, which leaves the
                // flipper empty.
                val notices: List<WplNoticeInfoBean> = WplNoticeHelper.gson.fromJson(data?.get("infolist"), NoticeListTypeToken().type) ?: emptyList()
                show(notices)
            }
        })
    }

    private fun show(notices: List<WplNoticeInfoBean>) {
        // Stopping and clearing first lets a repeated load replace the old lines instead of adding
        // to them.
        flipper.stopFlipping()
        flipper.removeAllViews()
        notices.forEach { notice ->
            flipper.addView(TextView(context).apply {
                text = "【${notice.typename.orEmpty()}】${notice.pushinfo.title.orEmpty()}"
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(Color.parseColor("#333333"))
                gravity = Gravity.CENTER_VERTICAL
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setPadding(DensityUtil.dp2px(12f), 0, DensityUtil.dp2px(12f), 0)
                // If the card's context is not a LifecycleOwner, the tap does nothing.
                setOnClickListener { (context as? LifecycleOwner)?.let { WplNoticeHelper.openNotice(it, notice) } }
            })
        }
        // A single notice stays still.
        if (notices.size > 1) flipper.startFlipping()
    }
}
