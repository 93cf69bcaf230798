/*
 * Browses an organisation tree one unit at a time inside a single activity. `path` is the
 * breadcrumb of units, and its last entry is the unit on screen. `load` fetches that unit's child
 * units and users from the contact plugin. Drilling into a child, tapping a breadcrumb entry or
 * pressing back only edits `path` and calls `load`, which redraws the breadcrumb and refills
 * `rows`. When a dimension guid is set, a different server method is used, keyed by parent unit.
 */
package com.quaralia.app.v820.main.contact.organizational

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quaralia.app.R
import com.quaralia.app.adapter.OuAndUserAdapter
import com.quaralia.app.v820.main.contact.bean.OuClickBean
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.DensityUtil
import unnamed.ResponseCallback
import unnamed.StatusPageControl

/**
 * A unit of the organisation (extras "ouGuid", "title", in dimension "dimensionguid"): its child
 * units and people under the path that led here ("mClickList"). A child unit opens in place and
 * extends the path; a clickable path entry goes back to it.
 */
@Route(path = "/activity/nextDepartmentActivity")
class NextDepartmentActivity : FrmBaseActivity() {

    /**
     * Breadcrumb from the first unit to the current one; after onCreate it holds at least the
     * opened unit.
     */
    private val path = ArrayList<OuClickBean>()
    /**
     * Adapter rows: child units followed by users, each flattened to string fields.
     */
    private val rows = ArrayList<Map<String, String>>()
    private lateinit var pathLayout: LinearLayout
    private lateinit var adapter: OuAndUserAdapter
    private lateinit var status: StatusPageControl
    /**
     * Empty selects the plain unit query; otherwise the per-dimension query is used.
     */
    private var dimensionGuid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller's path, so the breadcrumb continues the one from the previous page.
        intent.getParcelableArrayListExtra<OuClickBean>("mClickList")?.let { path.addAll(it) }
        dimensionGuid = intent.getStringExtra("dimensionguid").orEmpty()
        val ouGuid = intent.getStringExtra("ouGuid").orEmpty()
        val title = intent.getStringExtra("title").orEmpty()
        setTitle(title)
        // Appends the opened unit unless an entry with the same non-empty guid is already in the
        // path. An empty guid is always appended.
        if (path.none { it.ouGuid == ouGuid && ouGuid.isNotEmpty() }) {
            path.add(OuClickBean().apply { ouName = title; this.ouGuid = ouGuid; dimensionguid = dimensionGuid })
        }
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        pathLayout = LinearLayout(this).apply { val p = DensityUtil.dp2px(context, 12); setPadding(p, p, p, p) }
        root.addView(HorizontalScrollView(this).apply { isHorizontalScrollBarEnabled = false; setBackgroundColor(0xFFFFFFFF.toInt()); addView(pathLayout) })
        val frame = FrameLayout(this)
        val list = RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@NextDepartmentActivity) }
        adapter = OuAndUserAdapter(this, rows) { _, _, position -> onRowClick(position) }
        list.adapter = adapter
        frame.addView(list)
        val statusBox = FrameLayout(this)
        frame.addView(statusBox)
        // Height 0 with weight 1 gives the list area all the height below the breadcrumb.
        root.addView(frame, LinearLayout.LayoutParams(-1, 0, 1f))
        setLayout(root)
        status = StatusPageControl(pageControl, statusBox, list)
        load()
    }

    private fun load() {
        // Nothing is loaded without a current unit.
        val ou = path.lastOrNull() ?: return
        // The breadcrumb is redrawn before the request, so it shows the new path at once.
        drawPath()
        // Example: with no dimension and a current unit guid X, the request is getOUAndUserList
        // with ouguid X.
        val params = if (dimensionGuid.isEmpty()) hashMapOf("method" to "getOUAndUserList", "ouguid" to ou.ouGuid.orEmpty())
        else hashMapOf("method" to "getOuAndUserListDimension", "dimensionguid" to dimensionGuid, "parentouguid" to ou.ouGuid.orEmpty())
        showLoading()
        PluginRouter.getInstance().invokeByPath(this, "contact.provider.serverOperation", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                hideLoading()
                rows.clear()
                // Units are added before users, so all unit rows come before all user rows.
                rows.addAll(maps(response?.get("oulist")))
                rows.addAll(maps(response?.get("userlist")))
                adapter.notifyDataSetChanged()
                // The empty view appears when the unit has neither child units nor users.
                if (rows.isEmpty()) status.showEmpty(R.mipmap.load_icon_zwlxr, getString(R.string.contact_department_empty)) else status.hideStatus()
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                hideLoading()
                // On failure the previous rows stay in place, and only the message is shown.
                toast(message)
            }
        })
    }

    private fun maps(e: com.google.gson.JsonElement?): List<Map<String, String>> {
        if (e !is JsonArray) return emptyList()
        // Drops non-primitive fields (nested objects, arrays and JSON null) so every entry parses
        // as a string-to-string map. This edits the response's objects in place.
        e.forEach { o -> (o as? JsonObject)?.entrySet()?.removeIf { !it.value.isJsonPrimitive } }
        // Numbers and booleans arrive in their string forms.
        return Gson().fromJson(e, object : TypeToken<List<Map<String, String>>>() {}.type)
    }

    private fun drawPath() {
        pathLayout.removeAllViews()
        path.forEachIndexed { i, step ->
            val last = i == path.size - 1
            pathLayout.addView(TextView(this).apply {
                // Entries after the first get a " > " prefix, for example Head > Sales > Team.
                text = (if (i == 0) "" else " > ") + step.ouName.orEmpty()
                // Only earlier entries that allow clicking and have a guid become links; the
                // current unit never does.
                val link = !last && step.isEnableClick && !step.ouGuid.isNullOrEmpty()
                setTextColor(if (link) 0xFF3362FF.toInt() else 0xFF2E3033.toInt())
                if (link) setOnClickListener {
                    // Cuts the path back so that entry i becomes the current unit. For example, a
                    // size of 4 and i of 1 leaves 2 entries.
                    while (path.size > i + 1) path.removeAt(path.size - 1)
                    setTitle(step.ouName)
                    load()
                }
            })
        }
    }

    private fun onRowClick(position: Int) {
        // Positions the adapter cannot resolve are ignored.
        val item = adapter.getItem(position) ?: return
        // User rows carry userguid. They open the person page and leave the path unchanged.
        if (item.containsKey("userguid")) {
            PageRouter.getsInstance().build("/activity/contactPeopleDetailActivity")
                .withString("userguid", item["userguid"])
                .withString("dimensionguid", dimensionGuid)
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(this)
        } else {
            // Any other row is a unit: it becomes the new last path entry and is loaded in this
            // same activity.
            path.add(OuClickBean().apply { ouName = item["ouname"]; ouGuid = item["ouguid"]; dimensionguid = dimensionGuid })
            setTitle(item["ouname"])
            load()
        }
    }

    override fun onBackPressed() {
        // Back goes up one level only when the previous entry could itself be tapped in the
        // breadcrumb; otherwise the activity closes as usual.
        if (path.size > 1 && path[path.size - 2].isEnableClick && !path[path.size - 2].ouGuid.isNullOrEmpty()) {
            path.removeAt(path.size - 1)
            setTitle(path.last().ouName)
            load()
        } else super.onBackPressed()
    }
}
