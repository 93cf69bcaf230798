/*
 * Grid adapter that binds each IncidentGridItemBean to a tile with a background, title, number and
 * icon. Views are recycled through a ViewHolder kept in each view's tag.
 */
package com.quaralia.workarea.project.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.quaralia.workarea.project.bean.IncidentGridItemBean

open class IncidentGridAdapter(private val items:List<IncidentGridItemBean>) : BaseAdapter() {
    class ViewHolder{
        var clRoot:ConstraintLayout?=null
        var tvTitle:TextView?=null
        var tvNumb: TextView?=null
        var ivIcon:ImageView?=null
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View? = null
        val holder:ViewHolder?

        if(convertView == null){
            view = View.inflate(parent?.context,R.layout.cst_incident_grid_item_layout,null).also {
                holder = ViewHolder().also{holder->
                    holder.clRoot = it.findViewById(R.id.cl_root)
                    holder.tvTitle=it.findViewById(R.id.tv_title)
                    holder.tvNumb=it.findViewById(R.id.tv_numb)
                    holder.ivIcon=it.findViewById(R.id.iv_icon)
                }
                it.tag = holder
            }
        }else{
            view = convertView
            // Recycled views must come from this adapter, since the tag is cast straight to
            // ViewHolder.
            holder= view.tag as ViewHolder
        }

        val item = getItem(position) as IncidentGridItemBean

        // clBg and ivBg are applied as background resources, so both are used as resource ids.
        holder?.clRoot?.setBackgroundResource(item.clBg)
        holder?.tvTitle?.setText(item.tilte)
        holder?.tvNumb?.setText(item.number)
        holder?.ivIcon?.setBackgroundResource(item.ivBg)

        return view!!
    }
}
