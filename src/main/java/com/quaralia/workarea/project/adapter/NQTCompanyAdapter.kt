/*
 * Dropdown adapter listing company names, with a Filter that narrows the shown list by
 * case-insensitive substring match on corpname. The original list is never changed; filtering
 * builds a new list. publishResults swaps that list into companyList and refreshes the views, so
 * getCount, getItem and getView read the current filtered list.
 */
package com.quaralia.workarea.project.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.quaralia.workarea.project.bean.CompanyBean
import java.util.Locale

class NQTCompanyAdapter(
    private val context: Context,
    private val originalCompanyList: List<CompanyBean>
) : BaseAdapter(), Filterable {

    /**
     * Starts as the full list; only publishResults replaces it.
     */
    private var companyList: List<CompanyBean> = originalCompanyList

    class ViewHolder(view: View) {
        val companyName: TextView = view.findViewById<TextView>(R.id.text1)!!
    }

    override fun getCount(): Int = companyList.size

    override fun getItem(position: Int): Any = companyList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.nqt_item_company_dropdown, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val item = companyList[position]
        holder.companyName.text = item.corpname

        return view
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * The Filter framework runs this off the main thread and runs publishResults on it.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()

                // A null or empty constraint restores every company.
                if (constraint.isNullOrEmpty()) {
                    filterResults.values = originalCompanyList
                    filterResults.count = originalCompanyList.size
                } else {
                    val filteredList = mutableListOf<CompanyBean>()
                    // Only the pattern is trimmed; names are lowercased but not trimmed. Example:
                    // " Bank " becomes "bank" and matches "City Bank Ltd", while a blank
                    // constraint such as "  " trims to an empty pattern that every name contains.
                    val filterPattern = constraint.toString().lowercase(Locale.getDefault()).trim()

                    for (company in originalCompanyList) {
                        val companyNameLower = company.corpname.lowercase(Locale.getDefault())
                        if (companyNameLower.contains(filterPattern)) {
                            filteredList.add(company)
                        }
                    }

                    filterResults.values = filteredList
                    filterResults.count = filteredList.size
                }

                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                companyList = results?.values as List<CompanyBean>
                notifyDataSetChanged()
            }
        }
    }
}
