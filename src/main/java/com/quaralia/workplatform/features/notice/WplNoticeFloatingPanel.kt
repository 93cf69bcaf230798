/*
 * Shows up to three notice cards stacked in a floating panel, mirroring the shared
 * WplNoticeHelper.noticeList and shownNotices lists. refreshNotices reconciles the cards with
 * those lists and passes each new notice to addNotice. addNotice evicts the oldest card when the
 * panel is full, inflates the new card, optionally animates it and re-applies the stacked margins.
 * mCardList and WplNoticeHelper.shownNotices are kept parallel, with the oldest at index 0 and the
 * frontmost last. onTouch handles touches on every card: a tap opens the notice or the list page,
 * an upward swipe clears everything and a downward swipe opens a notice page.
 */
package com.quaralia.workplatform.features.notice

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner

import com.quaralia.app.R
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.workplatform.features.notice.bean.WplNoticeInfoBean

import unnamed.ActivityStack
import unnamed.DensityUtil
import unnamed.WplNoticeHelper

import kotlin.math.abs

class WplNoticeFloatingPanel : RelativeLayout, View.OnTouchListener {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Cap on visible cards; refreshNotices and addNotice both use it to bound shownNotices and
     * mCardList.
     */
    private val maxCardCount = 3

    /**
     * Card views in stacking order: index 0 is the oldest and is drawn behind, and the last was
     * added most recently and is drawn in front. Index i corresponds to
     * WplNoticeHelper.shownNotices[i].
     */
    var mCardList = ArrayList<View>()
    /**
     * Touch-down position of the current gesture, shared by all cards and compared against on
     * ACTION_UP.
     */
    var mLastX = 0f
    var mLastY = 0f

    /**
     * Each card is offset by 7dp for every card stacked in front of it, so older cards sit lower
     * and narrower behind the newest. With three cards, index 0 gets 14dp extra (top 49dp, sides
     * 34dp) and index 2 gets top 35dp, sides 20dp.
     */
    private fun relayoutCards() {
        mCardList.forEachIndexed { index, view ->
            val layoutParams = LayoutParams(view.layoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                if (mCardList.isNotEmpty()) {
                    topMargin =
                        DensityUtil.dp2px(35f) + DensityUtil.dp2px(7f) * (mCardList.size - 1 - index)
                    leftMargin =
                        DensityUtil.dp2px(20f) + DensityUtil.dp2px(7f) * (mCardList.size - 1 - index)
                    rightMargin =
                        DensityUtil.dp2px(20f) + DensityUtil.dp2px(7f) * (mCardList.size - 1 - index)
                }
            }
            view.layoutParams = layoutParams
        }
    }

    /**
     * Syncs the cards with WplNoticeHelper.noticeList, whose index 0 is treated as the newest
     * notice and shown in front.
     */
    fun refreshNotices() {
        if (WplNoticeHelper.noticeList.isEmpty()) {
            WplNoticeHelper.shownNotices.clear()
            return
        }
        if (WplNoticeHelper.shownNotices.isEmpty()) {
            if (WplNoticeHelper.noticeList.size > maxCardCount) {
                WplNoticeHelper.shownNotices.addAll(WplNoticeHelper.noticeList.subList(0, maxCardCount))
            } else {
                WplNoticeHelper.shownNotices.addAll(WplNoticeHelper.noticeList)
            }

            // Reversed so that noticeList[0] is added last and ends up in front, matching the
            // oldest-first order of shownNotices.
            WplNoticeHelper.shownNotices.reverse()
            WplNoticeHelper.shownNotices.forEach { noticeBean ->
                addNotice(noticeBean, true)
            }
            WplNoticeHelper.saveNotices()
        } else {
            // A changed head of noticeList means new notices arrived after the current front card
            // was shown.
            val oldLastMessageGuid = WplNoticeHelper.shownNotices.last().messageguid
            val newLastMessageGuid = WplNoticeHelper.noticeList[0].messageguid
            val isOrderUpdated = newLastMessageGuid != oldLastMessageGuid
            if (isOrderUpdated) {
                val count =
                    if (WplNoticeHelper.noticeList.size > maxCardCount) maxCardCount else WplNoticeHelper.noticeList.size
                val oldIndex = WplNoticeHelper.noticeList.indexOfFirst { it.messageguid == oldLastMessageGuid }
                // Adds only the notices ahead of the previous front card, oldest first. Example:
                // the front was A and noticeList is [C, B, A], so oldIndex is 2 and startIndex is
                // 1, and B then C are added. If A is gone or lies beyond the first three, the
                // first min(size, 3) notices are added instead.
                val startIndex = if (oldIndex in 0 until count) oldIndex - 1 else count - 1
                for (index in startIndex downTo 0) {
                    val noticeBean = WplNoticeHelper.noticeList[index]
                    if (noticeBean.messageguid != oldLastMessageGuid) {
                        // addNotice runs before the add, so its eviction of shownNotices[0] keeps
                        // the two lists parallel.
                        addNotice(noticeBean, isOrderUpdated)
                        WplNoticeHelper.shownNotices.add(noticeBean)
                    }
                }
                WplNoticeHelper.saveNotices()
            } else {
                // The front card is unchanged, so the stack is rebuilt from shownNotices without
                // animation.
                if (mCardList.isNotEmpty()) {
                    removeAllViews()
                    mCardList.clear()
                }
                WplNoticeHelper.shownNotices.forEach { noticeBean ->
                    addNotice(noticeBean, isOrderUpdated)
                }
            }
        }
    }

    /**
     * When three cards already exist, the oldest card and shownNotices[0] are dropped first.
     * Callers add the new notice to shownNotices themselves where needed.
     */
    fun addNotice(notice: WplNoticeInfoBean, isTriggerAnimation: Boolean) {
        if (mCardList.size >= maxCardCount) {
            val oldestCard = mCardList[0]
            removeView(oldestCard)
            mCardList.removeAt(0)
            WplNoticeHelper.shownNotices.removeAt(0)
        }
        val cardView = createCardView(notice)
        mCardList.add(cardView)
        if (isTriggerAnimation) {
            // Started before addView; with isTop false the card moves down from -10 to 20 px while
            // fading in.
            playEnterAnimation(cardView,false)
        }
        addView(cardView)
        cardView.setOnTouchListener(this)

        relayoutCards()
    }

    private fun playEnterAnimation(cardView: View,isTop:Boolean) {
        val enterSet = AnimatorSet()
        val enterAnimator = createAnimator(cardView, 500,isTop)

        enterSet.play(enterAnimator)
        enterSet.start()
    }

    private fun createCardView(notice: WplNoticeInfoBean): View {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the card has no layout params until addView gives it
        // defaults.
        val card = inflater.inflate(R.layout.wpl_item_notice, null)

        val tvTitle = card.findViewById<TextView>(R.id.tv_title)!!
        val tvContent = card.findViewById<TextView>(R.id.tv_content)!!
        tvTitle.text = notice.typename
        tvContent.text = notice.pushinfo.title

        return card
    }

    /**
     * Clears the shared helper lists as well as the panel, so the notices are also gone for every
     * other reader of WplNoticeHelper.
     */
    fun clearCards() {
        // 移除所有卡片视图
        removeAllViews()
        // 清空通知数据和卡片列表
        WplNoticeHelper.noticeList.clear()
        WplNoticeHelper.shownNotices.clear()
        mCardList.clear()
    }

    /**
     * Fades the target in over durations milliseconds while moving it vertically in pixels: isTop
     * true goes from 20 to -10, false from -10 to 20.
     */
    private fun createAnimator(target: View, durations: Int,isTop:Boolean): Animator {
        val set = AnimatorSet()
        val alpha = ObjectAnimator.ofFloat(target, "alpha", 0f, 0.5f, 1f)
            .setDuration(durations.toLong())
        val translationY = if (isTop){
            ObjectAnimator.ofFloat(target, "translationY", 20f, -10f)
                .setDuration(durations.toLong())
        }else{
            ObjectAnimator.ofFloat(target, "translationY", -10f, 20f)
                .setDuration(durations.toLong())
        }

        set.playTogether(alpha, translationY)

        return set
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = event.x
                mLastY = event.y
            }

            // Movement under 5 px on both axes counts as a tap. Because a tap has |deltaY| < 5, it
            // never also triggers the swipe branch below.
            MotionEvent.ACTION_UP -> {
                val deltaX = event.x - mLastX
                val deltaY = event.y - mLastY
                if (abs(deltaX) < 5 && abs(deltaY) < 5) {

                    // Tap routing uses the helper's notice count, while the swipe branch below
                    // routes on the number of cards.
                    if (WplNoticeHelper.noticeList.size > 1) {
                        WplNoticeHelper.markShown()
                        PageRouter.getsInstance().build("/activity/multiplenotice")
                            .withTransition(R.anim.wpl_slide_in_from_top, -1)
                            .navigation(context)
                    }else if (WplNoticeHelper.noticeList.isNotEmpty()) {
                        // openNotice needs a LifecycleOwner: the panel's context is used when it
                        // is an AppCompatActivity, otherwise ActivityStack.get().
                        val owner: LifecycleOwner =
                            if (context is AppCompatActivity) context as LifecycleOwner else ActivityStack.get()
                        val notice = WplNoticeHelper.noticeList[0]
                        WplNoticeHelper.openNotice(owner, notice)
                        clearCards()
                    }

                }
                if (deltaY < -5) {
                    // 上划移除卡片
                    clearCards()
                } else if (deltaY > 5) {
                    // 下划弹出通知页面
                    WplNoticeHelper.markShown()
                    if (mCardList.isNotEmpty() && mCardList.size == 1) {
                        PageRouter.getsInstance().build("/activity/singlenotice")
                            .withTransition(R.anim.wpl_slide_in_from_top, -1)
                            .navigation(context)
                    }else if (mCardList.isNotEmpty() && mCardList.size > 1){
                        PageRouter.getsInstance().build("/activity/multiplenotice")
                            .withTransition(R.anim.wpl_slide_in_from_top, -1)
                            .navigation(context)
                    }
                }
            }

        }
        // Every event is consumed, including ACTION_DOWN, which is what lets the card receive the
        // ACTION_UP that follows.
        return true
    }
}
