/*
 * Feeds a grid with one cell per opinion-menu entry from a fixed list, showing each entry's icon
 * above its title. Cells are inflated only when there is no view to recycle; a recycled view is
 * refilled from the bean at its position.
 */
package com.quaralia.epointhandwrite.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.quaralia.epointhandwrite.R
import com.quaralia.epointhandwrite.bean.SignTypeMenuBean

/** Grid of the opinion types (sign, voice, picture): icon over title. */
class TypeMenuAdapter(private val context: Context, private val list: List<SignTypeMenuBean>) : BaseAdapter() {
    override fun getCount() = list.size
    override fun getItem(position: Int) = list[position]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled cell is reused as it is, and both its icon and its title are overwritten
        // below.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.handwrite_type_menu_item, parent, false)
        val bean = list[position]
        view.findViewById<ImageView>(R.id.handwrite_type_icon)!!.setImageResource(bean.icon)
        view.findViewById<TextView>(R.id.handwrite_type_title)!!.text = bean.title
        return view
    }
}
