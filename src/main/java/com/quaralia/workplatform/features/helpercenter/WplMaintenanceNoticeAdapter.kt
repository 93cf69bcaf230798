/*
 * Binds a fixed array of maintenance notices to RecyclerView rows, one row per element, using a
 * single view type. Each row shows the level label when there is one, puts the level again in
 * front of the content text, and shows the start date.
 */
package com.quaralia.workplatform.features.helpercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.workplatform.data.restapi.domain.WplMaintenanceBean
import unnamed.WplMaintenanceNoticeItemBinding

/**
 * 维护公告Adapter
 */
open class WplMaintenanceNoticeAdapter(val dataList: Array<WplMaintenanceBean>) :
    RecyclerView.Adapter<WplMaintenanceNoticeAdapter.NoticeViewHolder>() {

    class NoticeViewHolder(val binding: WplMaintenanceNoticeItemBinding) : RecyclerView.ViewHolder(binding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return NoticeViewHolder(WplMaintenanceNoticeItemBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: NoticeViewHolder, position: Int) {
        with(dataList[position]) {
            with(holder.binding) {
                // Setting VISIBLE in this branch matters because a recycled holder may come from a
                // row whose label was hidden.
                nowlev?.let {
                    tvNowLev.text = it
                    tvNowLev.visibility = View.VISIBLE
                } ?: run {
                    tvNowLev.visibility = View.GONE
                }
                // For example, nowlev "High" and content "Down" give "High  Down" with two spaces;
                // if both are null, the text is empty.
                tvContent.text = "${nowlev?.let { "$it  " } ?: ""}${content ?: ""}"
                tvStartDate.text = startdate
            }
        }
    }

    override fun getItemCount(): Int = dataList.size
}
