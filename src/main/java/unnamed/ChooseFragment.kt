/*
 * The base page of the person chooser, built in code: a path line above a RecyclerView drawn from
 * rows. Subclasses load data and call showRows. bind wires each row so a tap either toggles a
 * checkable item through toggle or opens a level through onOpen. The chosen people and departments
 * live in the host's ChoosePersonDataSource sets, so every page sees the same choice. After each
 * change the page redraws and asks the navigator to refresh the bottom bar. userRows and ouRows
 * turn JSON arrays into rows.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.quaralia.app.R
import com.quaralia.app.widget.chooseperson.bean.OUBean
import com.quaralia.app.widget.chooseperson.bean.UserBean

/**
 * A page of the person chooser: a path line over rows of people and departments. People (and
 * departments when departments are chosen) have a check box that edits the host's choice
 * ([ChoosePersonDataSource]); other rows open a level ([onOpen]). The host is the activity, a
 * [ChoosePersonNavigator] and [ChoosePersonDataSource].
 */
abstract class ChooseFragment : Fragment() {

    /** One row: a person, a department or a link; [open] rows lead to another level. */
    class Row(val title: String, val sub: String = "", val user: UserBean? = null, val ou: OUBean? = null, val open: Boolean = false, val key: String = "")

    /**
     * The adapter reads this list directly. Change it through showRows so the adapter is notified.
     */
    protected val rows = ArrayList<Row>()
    private var pathText: TextView? = null
    private var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    /**
     * Null when the fragment is detached or the host lacks the interface. Calls made through it
     * then do nothing.
     */
    protected val navigator get() = activity as? ChoosePersonNavigator
    protected val source get() = activity as? ChoosePersonDataSource

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(0xFFF5F6FA.toInt()) }
        pathText = TextView(ctx).apply {
            val pad = DensityUtil.dp2px(ctx, 12)
            setPadding(pad, pad / 2, pad, pad / 2)
            setTextColor(0xFF8A8F99.toInt())
            // Stays hidden until showRows gets a non-empty path.
            visibility = View.GONE
        }
        root.addView(pathText)
        val list = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx) }
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = rows.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val pad = DensityUtil.dp2px(ctx, 14)
                val row = LinearLayout(ctx).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(pad, pad, pad, pad)
                    setBackgroundColor(Color.WHITE)
                    // Full width and wrapped height. The one-pixel bottom margin lets the grey
                    // page background show as a divider.
                    layoutParams = RecyclerView.LayoutParams(-1, -2).apply { bottomMargin = 1 }
                    // Not clickable, so taps reach the row's listener, which chooses between
                    // toggling and opening.
                    addView(CheckBox(ctx).apply { isClickable = false })
                    addView(LinearLayout(ctx).apply {
                        orientation = LinearLayout.VERTICAL
                        addView(TextView(ctx).apply { textSize = 15f; setTextColor(0xFF2E3033.toInt()) })
                        addView(TextView(ctx).apply { textSize = 12f; setTextColor(0xFF8A8F99.toInt()) })
                    }, LinearLayout.LayoutParams(0, -2, 1f))
                    addView(TextView(ctx).apply { text = ">"; setTextColor(0xFFC0C4CC.toInt()) })
                }
                return object : RecyclerView.ViewHolder(row) {}
            }

            // Every bind resets all of the row's state, because holders are reused for other rows.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView as LinearLayout, rows[position])
        }
        list.adapter = adapter
        root.addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        return root
    }

    /**
     * Depends on the child order built in onCreateViewHolder: the box at 0, the text column at 1
     * and the arrow at 2.
     */
    private fun bind(row: LinearLayout, item: Row) {
        val box = row.getChildAt(0) as CheckBox
        val texts = row.getChildAt(1) as LinearLayout
        (texts.getChildAt(0) as TextView).text = item.title
        (texts.getChildAt(1) as TextView).apply { text = item.sub; visibility = if (item.sub.isEmpty()) View.GONE else View.VISIBLE }
        row.getChildAt(2).visibility = if (item.open) View.VISIBLE else View.GONE
        val checkable = isCheckable(item)
        val config = navigator?.getChooseConfig()
        // The box shows only for checkable rows and only while isHideCheckBox is not true. A null
        // config counts as showing.
        box.visibility = if (checkable && config?.isHideCheckBox() != true) View.VISIBLE else View.GONE
        box.isChecked = isChosen(item)
        // Only people whose guid is in the unable list get a disabled box.
        box.isEnabled = item.user?.userguid !in (source?.getUnableUserGuids() ?: arrayListOf())
        row.setOnClickListener {
            // A person row toggles on tap. A department row toggles on tap only when isOuOnly is
            // true; otherwise it is not checkable and the tap opens it.
            if (checkable && (!item.open || config?.isOuOnly() == true)) toggle(item) else if (item.open) onOpen(item)
        }
        // A long press always opens a row that leads somewhere. In department-only mode it is the
        // only way into a department, since a tap toggles it.
        row.setOnLongClickListener { if (item.open) { onOpen(item); true } else false }
    }

    /**
     * People are checkable unless departments are being chosen, and departments only when they
     * are.
     */
    private fun isCheckable(item: Row): Boolean {
        val ouOnly = navigator?.getChooseConfig()?.isOuOnly() == true
        return (item.user != null && !ouOnly) || (item.ou != null && ouOnly)
    }

    /**
     * Checks the person first, then the department. A row with neither, or a page without a
     * source, reads as unchecked. Membership uses the beans' equals.
     */
    private fun isChosen(item: Row): Boolean =
        item.user?.let { source?.getChoosedUser()?.contains(it) } ?: item.ou?.let { source?.getChoosedOuBean()?.contains(it) } ?: false

    /** Adds the row's person or department to the choice, or takes it out. */
    protected fun toggle(item: Row) {
        // Nothing changes without a data source or a config.
        val src = source ?: return
        val config = navigator?.getChooseConfig() ?: return
        item.user?.let { user ->
            if (user.userguid in src.getUnableUserGuids()) return
            val chosen = src.getChoosedUser()
            // remove doubles as the check: a person already chosen is taken out, and otherwise the
            // new one is added.
            if (!chosen.remove(user)) {
                // Single select empties the set first, so the new person replaces the old one.
                if (config.isSingleSelect()) chosen.clear()
                // For example, with maxCount 3 and 3 chosen, the toast shows and nothing is added.
                // maxCount 0 never limits. In single select the set was just cleared, so this
                // check passes.
                if (config.getMaxCount() > 0 && chosen.size >= config.getMaxCount()) {
                    ToastUtil.show(context, getString(R.string.choose_person_more_than_max))
                    return
                }
                chosen.add(user)
            }
        }
        item.ou?.let { ou ->
            val chosen = src.getChoosedOuBean()
            // Departments have no count limit. In single select a new department replaces the
            // previous one.
            if (!chosen.remove(ou)) {
                if (config.isSingleSelect()) chosen.clear()
                chosen.add(ou)
            }
        }
        adapter?.notifyDataSetChanged()
        navigator?.refreshBottomBar()
        // With hidden check boxes a tap is the whole choice, so the selection is confirmed at
        // once.
        if (config.isHideCheckBox()) navigator?.confirmSelection()
    }

    /**
     * Replaces the rows in place. The path line shows only when path is not empty.
     */
    protected fun showRows(path: String, newRows: List<Row>) {
        rows.clear()
        rows.addAll(newRows)
        pathText?.apply { text = path; visibility = if (path.isEmpty()) View.GONE else View.VISIBLE }
        adapter?.notifyDataSetChanged()
    }

    /** Redraws the check boxes and the bottom bar's count after the choice changed elsewhere. */
    open fun refreshData() {
        adapter?.notifyDataSetChanged()
        navigator?.refreshBottomBar()
    }

    /** A row leading to another level was tapped. */
    protected open fun onOpen(item: Row) {}

    /** The whole level may be chosen at once. */
    open fun isSelectAllEnabled(): Boolean = rows.any { isCheckable(it) }

    /** The system back key; true when the page handled it (went up a level). */
    open fun handleBackPressed(): Boolean = handleNbBack()

    /** The top bar's back; true when the page handled it. */
    open fun handleNbBack(): Boolean = false

    companion object {
        /**
         * Reads a primitive field as a string. Missing, JSON null, object or array values give an
         * empty string.
         */
        private fun s(o: JsonObject, k: String): String = o.get(k)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

        /** People rows of a contact list ("userguid" or "objectguid"). */
        @JvmStatic
        fun userRows(list: JsonArray?): List<Row> = list.orEmpty().mapNotNull { it as? JsonObject }.map { o ->
            val user = UserBean().apply {
                // Falls back to objectguid and objectname when userguid and displayname are empty,
                // so both reply shapes fill the same bean.
                userguid = s(o, "userguid").ifEmpty { s(o, "objectguid") }
                displayname = s(o, "displayname").ifEmpty { s(o, "objectname") }
                loginid = s(o, "loginid")
                ouguid = s(o, "ouguid")
                ouname = s(o, "ouname")
                title = s(o, "title")
                mobile = s(o, "mobile")
                sequenceid = s(o, "sequenceid")
                photourl = s(o, "photourl")
                photoexist = s(o, "photoexist")
            }
            // The subtitle joins the unit name and job title with a space and skips empty ones.
            // For example, "Sales" and "" give "Sales".
            Row(user.displayname.orEmpty(), listOf(user.ouname, user.title).filter { !it.isNullOrEmpty() }.joinToString(" "), user = user)
        }

        /** Department rows of a unit list; each leads to its own level. */
        @JvmStatic
        fun ouRows(list: JsonArray?): List<Row> = list.orEmpty().mapNotNull { it as? JsonObject }.map { o ->
            val ou = OUBean().apply {
                ouguid = s(o, "ouguid")
                ouname = s(o, "ouname")
                parentouguid = s(o, "parentouguid")
                usercount = s(o, "usercount")
            }
            // Each department leads to its own level, keyed by its ouguid. Its subtitle is the
            // user count, or empty when there is none.
            Row(ou.ouname.orEmpty(), ou.usercount.orEmpty().let { if (it.isEmpty()) "" else "$it" }, ou = ou, open = true, key = ou.ouguid.orEmpty())
        }

        /**
         * Treats a null array as empty, so both builders then return an empty list.
         */
        private fun JsonArray?.orEmpty(): JsonArray = this ?: JsonArray()
    }
}
