/*
 * Feeds a swipeable notice list to AbstractSwipeAdapter, which calls createContentViewHolder,
 * bindMenuItems and getMenuViews to build each row and its swipe menu. noticeList backs the rows.
 * bindMenuItems stores each row's position in its root view tag, and clicks read that tag to tell
 * the listener which notice was chosen. Menu entries carry tags 0, 1 and 2 so that handlers can
 * tell the actions apart.
 */
package com.quaralia.workplatform.features.notice.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R
import com.quaralia.app.v820.main.message_refactor.adapter.AbstractSwipeAdapter
import com.quaralia.workplatform.features.notice.bean.WplNoticeInfoBean

import unnamed.DensityUtil
import unnamed.NoticeItemBinding

import java.util.LinkedList

open class WplSwipeNoticeAdapter(mContext: Context) :
    AbstractSwipeAdapter<WplSwipeNoticeAdapter.NoticeViewHolder>(mContext) {
    /**
     * Row data in display order; getItemCount, bindMenuItems and getNotice all index it directly.
     */
    val noticeList = ArrayList<WplNoticeInfoBean>()
    private var itemClickListener2: ((RecyclerView.Adapter<*>, View, Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return noticeList.size
    }

    /**
     * Rows after the removed one are rebound too, because their tags still hold the old positions.
     * For example, removing position 1 of 4 rebinds positions 1 and 2 of the remaining three.
     */
    fun removeNotice(position: Int) {
        noticeList.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, noticeList.size - position)
    }

    override fun createContentViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): NoticeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = NoticeItemBinding.inflate(inflater, parent, false)
        binding.root.setOnClickListener { view ->
            onItemClick(view)
        }
        return NoticeViewHolder(binding)
    }

    /**
     * A listener set through setItemClickListener takes precedence over the base class
     * itemClickListener. The tag only holds an Int once bindMenuItems has run for that row.
     */
    private fun onItemClick(view: View) {
        // 位置保存在 bindMenuItems 设置的 tag 中
        (itemClickListener2 ?: itemClickListener)?.invoke(this, view, view.tag as Int)
    }

    fun setItemClickListener(listener: ((RecyclerView.Adapter<*>, View, Int) -> Unit)?) {
        itemClickListener2 = listener
    }

    override fun bindMenuItems(
        holder: NoticeViewHolder?,
        position: Int,
        layout: LinearLayout?,
    ) {
        layout?.setBackgroundResource(R.drawable.wpl_round_white_bg)
        // Requires layout to be non-null and to carry LinearLayout params; otherwise the cast
        // throws.
        val params = layout?.layoutParams as LinearLayout.LayoutParams
        params.leftMargin = DensityUtil.dp2px(8f)
        val model = noticeList[position]
        holder?.binding?.let { binding ->
            binding.root.tag = position
            binding.tvTitle.text = model.typename
            binding.tvContent.text = model.pushinfo.title
        }
    }

    override fun getMenuViews(position: Int): List<View> {
        val titles = arrayOf(
            mContext.getString(R.string.msg_readed),
            mContext.getString(R.string.msg_onehour_later),
            mContext.getString(R.string.msg_oneday_later)
        )
        // Builds one menu view per title in array order. Each view gets tag 0, 1 or 2 by matching
        // its text against the same string resources. The first is set in its own text color, and
        // the last hides its divider line.
        val views: MutableList<View> = LinkedList()
        for (i in titles.indices) {
            val title = titles[i]
            val view = LayoutInflater.from(mContext).inflate(R.layout.wpl_menu_notice, null)
            val tv = view.findViewById<TextView>(R.id.tv_menu_name)!!
            val line = view.findViewById<View>(R.id.line)!!
            tv.text = title
            tv.setTextColor(Color.parseColor("#8A8F99"))
            if (TextUtils.equals(title, mContext.getString(R.string.msg_readed))) {
                tv.setTextColor(Color.parseColor("#2E6AE3"))
                view.tag = 0
            } else if (TextUtils.equals(title, mContext.getString(R.string.msg_onehour_later))) {
                view.tag = 1
            } else if (TextUtils.equals(title, mContext.getString(R.string.msg_oneday_later))) {
                view.tag = 2
                line.visibility = View.GONE
            }
            tv.setPadding(
                DensityUtil.dp2px(mContext, 10),
                0,
                DensityUtil.dp2px(mContext, 10), 0
            )
            views.add(view)
        }
        return views
    }

    class NoticeViewHolder(val binding: NoticeItemBinding) :
        AbstractSwipeAdapter.BaseSwipeViewHolder(binding.root)

    /**
     * Appends rather than replaces, then redraws every row.
     */
    fun addNotices(noticeList: ArrayList<WplNoticeInfoBean>) {
        this.noticeList.addAll(noticeList)
        notifyDataSetChanged()
    }

    fun getNotice(position: Int): WplNoticeInfoBean {
        return noticeList[position]
    }


}
