package com.quaralia.app.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.presenter.SearchPresenter
import unnamed.DensityUtil
import unnamed.ItemClickListener

/**
 * Rows of a search result: category headers ("tabname", with a "more" link) and the found
 * contacts, units, groups, messages and applications, the keyword highlighted. A click reports
 * position = row index * 100 + the SearchPresenter click type (item, call, info, add app).
 */
class SearchAdapter(private val data: List<Map<String, String>>) : RecyclerView.Adapter<SearchAdapter.Holder>() {

    private var listener: ItemClickListener? = null
    private var keyword: String = ""

    fun setItemClickListener(listener: ItemClickListener?) { this.listener = listener }
    fun setKeyword(keyword: String?) { this.keyword = keyword.orEmpty() }

    class Holder(val row: LinearLayout, val title: TextView, val sub: TextView, val action1: TextView, val action2: TextView) : RecyclerView.ViewHolder(row)

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val ctx = parent.context
        val pad = DensityUtil.dp2px(ctx, 14)
        val row = LinearLayout(ctx).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.WHITE)
            layoutParams = RecyclerView.LayoutParams(-1, -2)
        }
        val texts = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        val title = TextView(ctx).apply { textSize = 15f; setTextColor(0xFF2E3033.toInt()) }
        val sub = TextView(ctx).apply { textSize = 12f; setTextColor(0xFF8A8F99.toInt()) }
        texts.addView(title)
        texts.addView(sub)
        row.addView(texts, LinearLayout.LayoutParams(0, -2, 1f))
        fun action() = TextView(ctx).apply { setTextColor(0xFF3362FF.toInt()); setPadding(pad, 0, 0, 0) }
        val a1 = action()
        val a2 = action()
        row.addView(a1)
        row.addView(a2)
        return Holder(row, title, sub, a1, a2)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        val ctx = holder.row.context
        holder.action1.visibility = View.GONE
        holder.action2.visibility = View.GONE
        holder.sub.visibility = View.VISIBLE
        holder.row.setBackgroundColor(Color.WHITE)
        holder.row.setOnClickListener { click(holder, SearchPresenter.CLICK_ITEM) }
        when {
            item.containsKey("tabname") -> {
                holder.row.setBackgroundColor(0xFFF5F6FA.toInt())
                holder.title.text = item["tabname"]
                holder.sub.visibility = View.GONE
                val more = item["more"].orEmpty()
                if (more.isNotEmpty()) {
                    holder.action1.visibility = View.VISIBLE
                    holder.action1.text = more
                    holder.action1.setOnClickListener { click(holder, SearchPresenter.CLICK_ITEM) }
                }
            }
            item.containsKey("applicationguid") -> {
                holder.title.text = light(item["applicationname"] ?: item["name"])
                holder.sub.visibility = View.GONE
                val added = item["added"] == "1" || item["added"] == "true"
                holder.action1.visibility = View.VISIBLE
                holder.action1.text = if (added) "−" else "+"
                holder.action1.setOnClickListener { click(holder, SearchPresenter.CLICK_ADD_APP) }
            }
            item.containsKey("groupid") -> {
                holder.title.text = light(item["groupname"])
                holder.sub.text = item["introduction"].orEmpty()
            }
            item.containsKey("id") -> {
                holder.title.text = light(item["name"])
                holder.sub.text = light(item["content"] ?: item["lastMessage"])
            }
            item.containsKey("displayname") -> {
                holder.title.text = light(item["displayname"])
                holder.sub.text = listOf(item["ouname"], item["title"]).filter { !it.isNullOrEmpty() }.joinToString(" ")
                holder.action1.visibility = View.VISIBLE
                holder.action1.text = ctx.getString(R.string.contact_call)
                holder.action1.setOnClickListener { click(holder, SearchPresenter.CLICK_USER_CALL) }
                holder.action2.visibility = View.VISIBLE
                holder.action2.text = ctx.getString(R.string.personal_detail)
                holder.action2.setOnClickListener { click(holder, SearchPresenter.CLICK_USER_INFO) }
            }
            else -> {
                holder.title.text = light(item["ouname"])
                holder.sub.text = item["fullouname"].orEmpty()
            }
        }
    }

    private fun click(holder: Holder, type: Int) {
        val p = holder.bindingAdapterPosition
        if (p != RecyclerView.NO_POSITION) listener?.onItemClick(this, holder.row, p * 100 + type)
    }

    /** [text] with each occurrence of the keyword in blue. */
    private fun light(text: String?): CharSequence {
        val s = text.orEmpty()
        if (keyword.isEmpty()) return s
        val span = SpannableString(s)
        var i = s.indexOf(keyword)
        while (i >= 0) {
            span.setSpan(ForegroundColorSpan(0xFF3362FF.toInt()), i, i + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            i = s.indexOf(keyword, i + keyword.length)
        }
        return span
    }
}
