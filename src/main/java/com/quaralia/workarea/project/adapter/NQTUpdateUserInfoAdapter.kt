/*
 * Displays a list of DicItemBean entries, showing each entry's itemtext in a TextView drawn as
 * either selected or normal. Which rows are selected comes from a SparseBooleanArray that callers
 * replace through setSelectedPositions. Each replacement triggers a full redraw.
 */
package com.quaralia.workarea.project.adapter

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.quaralia.workarea.project.bean.DicItemBean
import androidx.annotation.Keep

@Keep
class NQTUpdateUserInfoAdapter(
    private val context: Context,
    private val items: List<DicItemBean>
) : BaseAdapter() {

    /**
     * Positions missing from the array read as false, so every row starts unselected. The array is
     * kept by reference, so a caller's later edits to it show only after the next redraw.
     */
    private var selectedPositions = SparseBooleanArray()

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any = items[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses a recycled row when one is given; otherwise it inflates a new row without
        // attaching it, because the AdapterView adds the row itself.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.nqt_update_user_info_item, parent, false)

        val textView = view.findViewById<TextView>(R.id.item_text)!!
        textView.text = items[position].itemtext

        // Both branches set the background and the text colour, so a recycled row never keeps the
        // previous row's selection look.
        if (selectedPositions.get(position, false)) {
            textView.setBackgroundResource(R.drawable.nqt_update_userinfo_text_selected)
            textView.setTextColor(context.getColor(R.color.white))
        } else {
            textView.setBackgroundResource(R.drawable.nqt_update_userinfo_text_normal)
            textView.setTextColor(context.getColor(com.quaralia.epointhandwrite.R.color.black))
        }

        return view
    }

    fun setSelectedPositions(positions: SparseBooleanArray) {
        selectedPositions = positions
        notifyDataSetChanged()
    }
}
