/*
 * Lists contact groups as check boxes and keeps the guids of the checked groups in `selected`.
 * `cached` holds the groups the person is already in. After every toggle the two are compared as
 * sets, and the person detail page's confirm button is enabled or disabled to match. Callers set
 * both lists and then read the result with getSelectedGuids.
 */
package com.quaralia.app.v820.main.contact.personnel_details

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import unnamed.DensityUtil

/**
 * The contact groups to file a person into, one check box each ("isSelected" "1" = checked).
 * The confirm button of the person page is enabled while the selection differs from the groups
 * the person is already in ([setCachedGuids]).
 */
class ChoiceGroupPopAdapter(private var context: Context?, private val groups: List<Map<String, String>>) :
    RecyclerView.Adapter<ChoiceGroupPopAdapter.Holder>() {

    /**
     * Checked guids with no empty entries; the check box listeners change this list.
     */
    private var selected: MutableList<String> = ArrayList()
    private var cached: List<String> = emptyList()

    class Holder(val box: CheckBox) : RecyclerView.ViewHolder(box)

    /**
     * Returns the live list, not a copy.
     */
    fun getSelectedGuids(): List<String> = selected

    fun setSelectedGuids(guids: List<String>?) {
        // Empty guids are dropped, and null clears the selection.
        selected = guids?.filter { it.isNotEmpty() }?.toMutableList() ?: ArrayList()
    }

    fun setCachedGuids(guids: List<String>?) {
        cached = guids?.filter { it.isNotEmpty() } ?: emptyList()
    }

    override fun getItemCount() = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val pad = DensityUtil.dp2px(parent.context, 14)
        val box = CheckBox(parent.context).apply {
            setPadding(pad, pad, pad, pad)
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = RecyclerView.LayoutParams(-1, -2)
        }
        return Holder(box)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val group = groups[position]
        val guid = group["groupguid"].orEmpty()
        // The listener is removed first, so setting isChecked on a recycled box does not fire the
        // previous row's listener.
        holder.box.setOnCheckedChangeListener(null)
        holder.box.text = group["groupname"]
        holder.box.isChecked = guid in selected
        holder.box.setOnCheckedChangeListener { _, checked ->
            if (checked) { if (guid !in selected) selected.add(guid) } else selected.remove(guid)
            // Only a ContactPeopleDetailActivity context gets button updates; after release the
            // context is null and no update happens.
            val page = context as? ContactPeopleDetailActivity ?: return@setOnCheckedChangeListener
            // The lists are compared as sets, so order and duplicates don't matter. Checking and
            // then unchecking the same group disables the button again.
            if (selected.toSet() != cached.toSet()) page.enableConfirmButton() else page.disableConfirmButton()
        }
    }

    /** Drops the page's context; the adapter is not used after this. */
    fun release() {
        context = null
    }
}
