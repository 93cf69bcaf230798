/*
 * Shows the chosen units, contact groups and people as three stacked lists inside one scroll view,
 * and sends them back when the user confirms. onCreate copies the incoming lists into the three
 * fields, and the adapters and the drag callback then edit those same lists in place. onNbRight
 * returns the fields themselves, so the caller receives whatever the rows removed or reordered.
 * Only the people list can be dragged.
 */
package com.quaralia.app.widget.chooseperson.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderChatGroupAdapter
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderOuAdapter
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderPersonAdapter
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean
import com.quaralia.app.widget.chooseperson.bean.OUBean
import com.quaralia.app.widget.chooseperson.bean.UserBean
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.ChooseOrderDragCallback

/**
 * The chosen departments, groups and people ("choosedOu", "choosedCHatGroup", "choosedUser"):
 * the user removes or reorders them and confirms; the lists come back under the same names.
 */
@Route(path = "/activity/chooseorder")
class ChooseOrderActivity : FrmBaseActivity() {

    /**
     * These lists are shared with the adapters and the result, with no separate copy, so edits
     * made through the rows become the result.
     */
    private val ous = ArrayList<OUBean>()
    private val users = ArrayList<UserBean>()
    private val groups = ArrayList<ChatGroupBean>()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (intent.getSerializableExtra("choosedOu") as? Collection<OUBean>)?.let { ous.addAll(it) }
        (intent.getSerializableExtra("choosedUser") as? Collection<UserBean>)?.let { users.addAll(it) }
        (intent.getSerializableExtra("choosedCHatGroup") as? Collection<ChatGroupBean>)?.let { groups.addAll(it) }
        setTitle(R.string.choose_person_checked)
        getNbViewHolder().nbRight[0].apply {
            setText(R.string.confirm)
            visibility = View.VISIBLE
        }
        val lists = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Each call builds a RecyclerView, appends it to lists and returns it, so the order of the
        // three calls below is the order on screen. Nested scrolling is off so that the outer
        // NestedScrollView scrolls all three lists as one page.
        fun list(adapter: RecyclerView.Adapter<*>) = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@ChooseOrderActivity)
            isNestedScrollingEnabled = false
            this.adapter = adapter
            lists.addView(this)
        }
        list(ChooseOrderOuAdapter(this, ous))
        list(ChooseOrderChatGroupAdapter(this, groups))
        val personAdapter = ChooseOrderPersonAdapter(this, users)
        // The touch helper goes on the people list returned by list(). The callback gets both the
        // list and its adapter, so it can reorder users and update the rows.
        ItemTouchHelper(ChooseOrderDragCallback(users, personAdapter)).attachToRecyclerView(list(personAdapter))
        setLayout(NestedScrollView(this).apply { addView(lists) })
    }

    override fun onNbRight(view: View, index: Int) {
        // The extras are the field lists themselves. A list that came in missing goes back empty
        // rather than absent.
        setResult(Activity.RESULT_OK, Intent().putExtra("choosedOu", ous).putExtra("choosedUser", users).putExtra("choosedCHatGroup", groups))
        finish()
    }
}
