/*
 * Stacks a member-count title above a RecyclerView in a vertical LinearLayout. The count is the
 * size of the data's list at construction time, or 0 when the data or its list is null; it is not
 * updated later. Callers reach the title row and the list through the two getters.
 */
package com.quaralia.app.v820.widget.contact

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.v820.main.contact.bean.ContactData
import unnamed.DensityUtil

/** A member list with a title line above it ("N人"); the caller sets the list's adapter. */
class ContactRecyclerView(context: Context, data: ContactData?) : LinearLayout(context) {
    private val title = TextView(context)
    private val titleLayout = LinearLayout(context)
    private val recycler = RecyclerView(context)

    init {
        orientation = VERTICAL
        val pad = DensityUtil.dp2px(context, 12)
        title.setPadding(pad, pad, pad, pad)
        title.setTextColor(0xFF8A8F99.toInt())
        // Example: a list of 8 members fills the format with 8.
        title.text = String.format(context.getString(R.string.contact_member_count), data?.list?.size ?: 0)
        titleLayout.addView(title)
        addView(titleLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Height 0 with weight 1 lets the list fill the space below the title.
        addView(recycler, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun getLlTopTitle(): LinearLayout = titleLayout

    fun getRecycler(): RecyclerView = recycler
}
