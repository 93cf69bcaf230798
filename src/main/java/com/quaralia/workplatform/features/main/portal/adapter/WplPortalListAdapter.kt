/*
 * Shows portals and their child entries as one flat RecyclerView list, where each Triple row is a
 * portal header when its first element is set and a child row otherwise. Clicking a header adds or
 * removes that portal's guid in expandedGuids and then rebinds every row. Child rows read that set
 * to decide whether they take full height or zero size. Clicks on child rows go to
 * itemClickListener with the row's position, and the child whose guid equals selectGuid is drawn
 * as selected.
 */
package com.quaralia.workplatform.features.main.portal.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.quaralia.app.R
import com.quaralia.workplatform.features.main.portal.bean.WplPortalBean
import com.quaralia.workplatform.features.main.portal.bean.WplPortalChildrenBean
import com.liulishuo.okdownload.OkDownloadProvider
import unnamed.ChildItemBinding
import androidx.core.content.ContextCompat as ColorCompat
import unnamed.DensityUtil
import unnamed.ImageLoaderHolder
import unnamed.ItemClickListener
import unnamed.PortalItemBinding

/**
 * @Package: 门户列表适配器
 */
class WplPortalListAdapter(
    private val dataList: MutableList<Triple<WplPortalBean?, WplPortalChildrenBean?, Boolean>>,
    var selectGuid: String
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Starts empty, and each header click adds or removes that portal's guid. A portal listed here
     * has its arrow at -90° and its children bound at zero size. An unlisted portal shows its
     * children, so all of them are visible at first.
     */
    val expandedGuids = mutableListOf<String>()
    /**
     * Gets child-row clicks only; while it is null, child clicks do nothing.
     */
    var itemClickListener: ItemClickListener? = null

    class PortalViewHolder(val binding: PortalItemBinding) : ViewHolder(binding.root)

    class ChildViewHolder(val binding: ChildItemBinding) : ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int {
        /**
         * View type 0 marks a header and 1 marks a child row; a row with both first and second set
         * counts as a header.
         */
        return if (dataList[position].first != null) 0 else 1
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == 0) {
            val binding =
                PortalItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            PortalViewHolder(binding)
        } else {
            val binding =
                ChildItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ChildViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is PortalViewHolder) {
            holder.binding.title.text = dataList[position].first?.portalname ?: ""
            val isCollapsed =
                !expandedGuids.contains(dataList[position].first?.portalguid)
            holder.binding.arrow.rotation = if (isCollapsed) 0f else -90f
            // The third flag decides whether the header shows at 55dp height or shrinks to zero
            // size and disappears.
            if (dataList[position].third) {
                holder.binding.childContainer.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(55f))
            } else {
                holder.binding.childContainer.layoutParams = ViewGroup.LayoutParams(0, 0)
            }
            // toggleExpand reads this tag to find the row; the bind-time position stays correct
            // because every toggle rebinds all rows.
            holder.binding.root.tag = position
            holder.binding.root.setOnClickListener { v ->
                toggleExpand(v)
            }
        } else if (holder is ChildViewHolder) {
            // A child row hides itself when its parent's guid is in expandedGuids and takes 55dp
            // height otherwise. Layout params are set again on every bind, because recycled
            // holders keep the old ones.
            dataList[position].second?.let {
                it.parentportalguid?.let { guid ->
                    if (!expandedGuids.contains(guid)) {
                        holder.binding.container.layoutParams =
                            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(55f))
                    } else {
                        holder.binding.container.layoutParams = ViewGroup.LayoutParams(0, 0)
                    }
                }
            }
            // On a child row, the third flag picks the left indent: 60dp when true and 22dp when
            // false. The other paddings are kept as they are.
            if (dataList[position].third) {
                holder.binding.root
                    .setPadding(
                        DensityUtil.dp2px(60f),
                        holder.binding.root.paddingTop,
                        holder.binding.root.paddingRight,
                        holder.binding.root.paddingBottom
                    )
            } else {
                holder.binding.root
                    .setPadding(
                        DensityUtil.dp2px(22f),
                        holder.binding.root.paddingTop,
                        holder.binding.root.paddingRight,
                        holder.binding.root.paddingBottom
                    )
            }
            val element = dataList[position].second
            val iconUrl = element?.iconimgurl
            // A null or empty URL skips loading and sets the default icon resource directly.
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoaderHolder.get()
                    .loadImage(
                        OkDownloadProvider.context, holder.binding.ivIcon, iconUrl, null, R.mipmap.apply_common_tag
                    )
            } else {
                holder.binding.ivIcon.setImageResource(R.mipmap.apply_common_tag)
            }
            holder.binding.name.text = element?.portalname
            holder.binding.ivIcon.visibility = View.VISIBLE
            holder.binding.selectedIcon.setImageResource(R.mipmap.img_btn_selected)
            // A null element gives a null guid, which never matches selectGuid. Changing
            // selectGuid only shows once the rows are bound again.
            if (element?.portalguid == selectGuid) {
                holder.binding.selectedIcon.visibility = View.VISIBLE
                holder.binding.name.setTextColor(ColorCompat.getColor(OkDownloadProvider.context, R.color.text_blue))
            } else {
                holder.binding.selectedIcon.visibility = View.INVISIBLE
                holder.binding.name.setTextColor(Color.BLACK)
            }
            holder.binding.root.tag = position
            // The position is captured at bind time and passed unchanged to onChildClick.
            holder.binding.root.setOnClickListener { v ->
                onChildClick(position, v)
            }
        }
    }

    /**
     * 类型或者目录展开
     */
    private fun toggleExpand(view: View) {
        val position = view.tag as Int
        val portal = dataList[position].first
        portal?.portalguid?.let {
            val isExpand = expandedGuids.contains(it)
            if (!isExpand) {
                expandedGuids.add(it)
            } else {
                expandedGuids.remove(it)
            }

            // Every row is rebound, not just this one, because the child rows of this portal read
            // expandedGuids when they bind.
            notifyDataSetChanged()
        }
    }


    /**
     * 子项点击，回调给监听器
     */
    private fun onChildClick(position: Int, view: View) {
        // The adapter itself, the clicked view and the bound position are passed to the listener.
        itemClickListener?.onItemClick(this, view, position)
    }

}
