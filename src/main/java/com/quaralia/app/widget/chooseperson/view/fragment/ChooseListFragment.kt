/*
 * One class serves every chooser page, and the type argument picks which. Main shows three fixed
 * rows that navigate to the other pages. Range shows people parsed from the config's custom JSON.
 * Organization and Group walk a tree: levels is a stack of opened levels, the contact plugin is
 * asked for the last level's contents, and the level names form the path shown above the rows.
 * Opening a row pushes a level and back pops one, reloading each time. Main's "my department" row
 * presets the Organization page's levels before navigating there.
 */
package com.quaralia.app.widget.chooseperson.view.fragment

import android.os.Bundle
import android.view.View
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quaralia.app.R
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import unnamed.ChooseFragment
import unnamed.ChooseFragmentType
import unnamed.ResponseCallback
import unnamed.ServiceLocator
import unnamed.ToastUtil

/**
 * The chooser's pages by [ChooseFragmentType]: the entry page, the organisation (or dimension)
 * tree walked level by level, the user's contact groups, and the caller's own list of people.
 */
class ChooseListFragment : ChooseFragment() {

    /**
     * The type is read from the arguments on each access, and no argument means Main. newInstance
     * stores the enum name so that valueOf finds it again.
     */
    private val type get() = ChooseFragmentType.valueOf(arguments?.getString(ARG_TYPE) ?: ChooseFragmentType.Main.name)
    /** Levels opened so far: (guid, name) of a unit or contact group. */
    private val levels = ArrayList<Pair<String, String>>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        when (type) {
            // These rows carry fixed keys instead of guids, and onOpen matches on those keys.
            ChooseFragmentType.Main -> showRows("", listOf(
                Row(getString(R.string.org_topou), open = true, key = KEY_ORG),
                Row(getString(R.string.choose_person_mydept), open = true, key = KEY_MY_OU),
                Row(getString(R.string.contact_my_group1), open = true, key = KEY_GROUPS)))
            ChooseFragmentType.Range -> showRange()
            else -> load()
        }
    }

    /** Opens the user's own unit in the organisation page. */
    fun openOu(guid: String, name: String) {
        // The stack is rebuilt as the top level then the user's own unit, so back from the unit
        // returns to the top.
        levels.clear()
        levels.add("" to unnamed.AppContext.getApplication().getString(R.string.org_topou))
        levels.add(guid to name)
        // If the view is not created yet, loading is left to onViewCreated, whose load() finds
        // these levels already set.
        if (view != null) load()
    }

    override fun onOpen(item: Row) {
        when {
            type == ChooseFragmentType.Main -> when (item.key) {
                KEY_ORG -> navigator?.navigateTo(ChooseFragmentType.Organization)
                KEY_GROUPS -> navigator?.navigateTo(ChooseFragmentType.Group)
                KEY_MY_OU -> {
                    val info = ServiceLocator.getOrNull(ICommonInfoProvider::class.java)?.getUserInfo()
                    // The Organization page instance is found through the presenter. If the
                    // activity is not a ChoosePersonActivity or that page is missing, org is null
                    // and navigation still happens without the preset.
                    val org = (activity as? ChoosePersonActivity)?.presenter?.getFragment(ChooseFragmentType.Organization) as? ChooseListFragment
                    // Missing user info gives an empty guid and name, which is the same guid the
                    // top level uses.
                    org?.openOu(info?.optString("ouguid").orEmpty(), info?.optString("ouname").orEmpty())
                    navigator?.navigateTo(ChooseFragmentType.Organization)
                }
            }
            else -> {
                // On a tree page every opened row pushes its key and title. The key becomes the
                // guid sent in the next request.
                levels.add(item.key to item.title)
                load()
            }
        }
    }

    private fun load() {
        // The first load pushes the root level with an empty guid, titled by page type.
        if (levels.isEmpty()) levels.add("" to getString(if (type == ChooseFragmentType.Group) R.string.contact_my_group1 else R.string.org_topou))
        val (guid, _) = levels.last()
        // For example, Group with one level asks getGroupList. Group with two levels, after a
        // group is opened, asks getGroupMemberList for that group's guid. Every other page asks
        // getOUAndUserList for the last level, with an empty guid at the top.
        val params = when {
            type == ChooseFragmentType.Group && levels.size == 1 -> hashMapOf("method" to "getGroupList", "type" to "")
            type == ChooseFragmentType.Group -> hashMapOf("method" to "getGroupMemberList", "type" to "", "groupguid" to guid)
            else -> hashMapOf("method" to "getOUAndUserList", "ouguid" to guid)
        }
        PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // The reply can arrive after the fragment has left, and this check keeps rows from
                // being shown on a detached fragment.
                if (!isAdded) return
                // For example, levels ("", "Top") and (g1, "Sales") give the path "Top > Sales".
                val path = levels.joinToString(" > ") { it.second }
                val r = when {
                    // A group row shows membercount as its second text and keeps groupguid as its
                    // key. Entries that are not objects are skipped, and a missing list gives no
                    // rows. Unit pages list units before people.
                    type == ChooseFragmentType.Group && levels.size == 1 -> (response?.get("grouplist") as? JsonArray).orEmptyArray()
                        .mapNotNull { it as? JsonObject }
                        .map { g -> Row(s(g, "groupname"), s(g, "membercount"), open = true, key = s(g, "groupguid")) }
                    type == ChooseFragmentType.Group -> userRows(response?.get("userlist") as? JsonArray)
                    else -> ouRows(response?.get("oulist") as? JsonArray) + userRows(response?.get("userlist") as? JsonArray)
                }
                showRows(path, r)
                navigator?.refreshBottomBar()
            }

            // A failure only shows the message, and the rows on screen stay as they were.
            override fun onFailure(code: Int, message: String?, data: JsonObject?) = ToastUtil.show(context, message)
        })
    }

    /** The caller's people: "custom" is a JSON array of people (userguid, displayname...). */
    private fun showRange() {
        val custom = navigator?.getChooseConfig()?.getCustom().orEmpty()
        // Text that does not parse gives null and so no rows. Either a bare array or an object
        // holding "userlist" is accepted.
        val list = runCatching { JsonParser.parseString(custom) }.getOrNull()
        val arr = list as? JsonArray ?: (list as? JsonObject)?.get("userlist") as? JsonArray
        showRows("", userRows(arr))
    }

    override fun handleNbBack(): Boolean {
        // Returning false leaves back to the caller. Main, Range and the root level have nothing
        // to pop.
        if (type == ChooseFragmentType.Main || type == ChooseFragmentType.Range || levels.size <= 1) return false
        levels.removeAt(levels.size - 1)
        load()
        return true
    }

    /**
     * A missing, JSON-null or non-primitive value (object or array) gives "".
     */
    private fun s(o: JsonObject, k: String) = o.get(k)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
    private fun JsonArray?.orEmptyArray(): JsonArray = this ?: JsonArray()

    companion object {
        private const val ARG_TYPE = "type"
        private const val KEY_ORG = "org"
        private const val KEY_MY_OU = "myou"
        private const val KEY_GROUPS = "groups"

        @JvmStatic
        fun newInstance(type: ChooseFragmentType) = ChooseListFragment().apply { arguments = Bundle().apply { putString(ARG_TYPE, type.name) } }
    }
}
