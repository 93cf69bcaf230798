/*
 * Shows the user's contact groups in a list built in code, reloads them from the contact plugin on
 * every resume, and lets the user reorder them by dragging or add one through a dialog. The
 * adapter, the drag helper and the order methods all read and change the one `groups` list.
 * `loadedOrder` holds the guid sequence last known to the server: `isOrderChanged` compares
 * against it, and `submitOrder` resets it after a successful save. Adding a group triggers a full
 * reload, which also replaces any unsaved drag order.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management

import android.graphics.Color
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.plugin.router.PluginRouter
import io.reactivex.subjects.ReplaySubject
import unnamed.DensityUtil
import unnamed.OrderFragment
import unnamed.ResponseCallback
import unnamed.ToastUtil

/**
 * The user's contact groups (name and member count): a tap opens the group, a long press drags it
 * to another place, and the last row adds a group. A changed order is saved by [submitOrder]
 * (myAddressGroupOrder with the group guids in their new order).
 */
@Route(path = "/fragment/contactMineGroupCommonFragment")
class ContactMineGroupCommonFragment : Fragment(), OrderFragment {

    /**
     * Group objects as the server returned them, in display order; drags reorder this list in
     * place.
     */
    private val groups = ArrayList<JsonObject>()
    /**
     * Guids in the order last loaded or saved; the baseline that isOrderChanged compares `groups`
     * against.
     */
    private var loadedOrder: List<String> = emptyList()
    /**
     * Created in onCreateView; the load callback only notifies it while the fragment is added.
     */
    private lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val list = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx) }
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // One extra row past the groups is the add-group row, so an empty list still shows one
            // row.
            override fun getItemCount() = groups.size + 1
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val pad = DensityUtil.dp2px(ctx, 16)
                val row = LinearLayout(ctx).apply {
                    setPadding(pad, pad, pad, pad)
                    setBackgroundColor(Color.WHITE)
                    gravity = Gravity.CENTER_VERTICAL
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the 1 px bottom margin leaves a
                    // gap between rows.
                    layoutParams = RecyclerView.LayoutParams(-1, -2).apply { bottomMargin = 1 }
                    // The first child is the name, weighted to take the free width; the second is
                    // the member count. onBindViewHolder finds them by these child indexes.
                    addView(TextView(ctx).apply { textSize = 16f; setTextColor(0xFF2E3033.toInt()) }, LinearLayout.LayoutParams(0, -2, 1f))
                    addView(TextView(ctx).apply { setTextColor(0xFF8A8F99.toInt()) })
                }
                return object : RecyclerView.ViewHolder(row) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // All rows share one view type, so the add row is told apart only by its position.
                // Every field it changes is reset again when a group row is bound.
                val row = holder.itemView as LinearLayout
                val name = row.getChildAt(0) as TextView
                val count = row.getChildAt(1) as TextView
                // A position equal to groups.size is the trailing add row.
                if (position == groups.size) {
                    name.setText(R.string.contact_group_add)
                    name.setTextColor(0xFF3362FF.toInt())
                    count.text = ""
                    row.setOnClickListener { askNewGroup() }
                    return
                }
                val g = groups[position]
                // Resets the color that a recycled add row may have left behind.
                name.setTextColor(0xFF2E3033.toInt())
                name.text = s(g, "groupname")
                count.text = s(g, "membercount")
                row.setOnClickListener {
                    // Opens the group page with its guid, name and default flag as strings;
                    // missing fields are sent as empty strings through s.
                    PageRouter.getsInstance().build("/activity/contactMyGroupDisplayActivity")
                        .withString("groupguid", s(g, "groupguid"))
                        .withString("title", s(g, "groupname"))
                        .withString("isdefault", s(g, "isdefault"))
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .navigation(requireContext())
                }
            }
        }
        list.adapter = adapter
        // Drag is allowed only up and down. A swipe direction of 0 turns swiping off, which is why
        // onSwiped is empty.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            // The add row, at or past groups.size, gets no movement flags, so it cannot be picked
            // up.
            override fun getMovementFlags(rv: RecyclerView, vh: RecyclerView.ViewHolder): Int =
                if (vh.bindingAdapterPosition >= groups.size) 0 else super.getMovementFlags(rv, vh)

            override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                val a = from.bindingAdapterPosition
                val b = to.bindingAdapterPosition
                // Rejects moves onto or from the add row, and holders that are no longer bound
                // (position -1).
                if (a < 0 || b < 0 || a >= groups.size || b >= groups.size) return false
                // Removing and then inserting moves one item. For example, a=0 and b=2 on [A,B,C]
                // gives [B,C,A], which matches notifyItemMoved(0,2).
                groups.add(b, groups.removeAt(a))
                adapter.notifyItemMoved(a, b)
                return true
            }

            override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {}
        }).attachToRecyclerView(list)
        return list
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment comes back, for example after returning from a group
        // page.
        load()
    }

    /**
     * Reads a field as text. An absent field, a JSON null, or a nested object or array all give an
     * empty string.
     */
    private fun s(o: JsonObject, key: String): String = o.get(key)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

    private fun load() {
        PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation",
            hashMapOf("method" to "getGroupList", "type" to ""), object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    // The list is replaced wholesale, and grouplist entries that are not objects
                    // are skipped.
                    groups.clear()
                    (response?.get("grouplist") as? JsonArray)?.forEach { (it as? JsonObject)?.let(groups::add) }
                    // A fresh load resets the baseline, so no reorder is pending afterwards.
                    loadedOrder = groups.map { s(it, "groupguid") }
                    // The response may arrive after the fragment is detached; the data is then
                    // stored but no redraw is requested.
                    if (isAdded) adapter.notifyDataSetChanged()
                }

                // The current list is kept, and only the message is shown.
                override fun onFailure(code: Int, message: String?, data: JsonObject?) = ToastUtil.show(message)
            })
    }

    private fun askNewGroup() {
        val input = EditText(requireContext()).apply { setHint(R.string.contact_group_name_hint) }
        AlertDialog.Builder(requireContext()).setTitle(R.string.contact_group_add).setView(input)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                // A blank or whitespace-only name closes the dialog without sending a request.
                if (name.isEmpty()) return@setPositiveButton
                PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation",
                    hashMapOf("method" to "addMyGroup", "groupname" to name), object : ResponseCallback<JsonObject> {
                        // After adding, the whole list is fetched again so the new group appears
                        // with server data.
                        override fun onResponse(response: JsonObject?) = load()
                        override fun onFailure(code: Int, message: String?, data: JsonObject?) = ToastUtil.show(message)
                    })
            }.show()
    }

    /**
     * True once a drag has changed the guid sequence; dragging back to the original order makes it
     * false again.
     */
    override fun isOrderChanged(): Boolean = groups.map { s(it, "groupguid") } != loadedOrder

    override fun submitOrder(result: ReplaySubject<Pair<Boolean, String>>) {
        // Comma-joined guids in display order, for example g1,g3,g2.
        val order = groups.joinToString(",") { s(it, "groupguid") }
        PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation",
            hashMapOf("method" to "myAddressGroupOrder", "grouporder" to order), object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    // Only a successful save moves the baseline, so after a failure isOrderChanged
                    // stays true.
                    loadedOrder = groups.map { s(it, "groupguid") }
                    // Success is reported on the caller's subject with an empty message; failure
                    // carries the server message, or an empty one.
                    result.onNext(Pair(true, ""))
                }

                override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                    result.onNext(Pair(false, message.orEmpty()))
                }
            })
    }
}
