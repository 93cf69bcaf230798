/*
 * Holds the chooser's state and loads the preselected entries. start reads the GUIDs of people who
 * may not be chosen from the activity's config. analysisBuilder then adds the preselected
 * departments, looks up their names with one request each, and fetches the preselected people in
 * one request before answering the caller. Pages are created lazily per type and attached to the
 * activity once. setBackResultData writes all three sets as JSON extras, and onDestroy drops the
 * activity and host so later callbacks leave them alone.
 */
package com.quaralia.app.widget.chooseperson.presenter

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean
import com.quaralia.app.widget.chooseperson.bean.OUBean
import com.quaralia.app.widget.chooseperson.bean.UserBean
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseListFragment
import com.quaralia.plugin.router.PluginRouter
import unnamed.ChooseFragment
import unnamed.ChooseFragmentType
import unnamed.HostFragment
import unnamed.ResponseCallback
import java.util.LinkedHashSet

/**
 * The person chooser's state: the chosen people, departments and groups, the people that may not
 * be chosen, and one page per [ChooseFragmentType].
 */
class ChoosePersonPresenter(private var activity: ChoosePersonActivity?, private var control: HostFragment?) : IChoosePerson.IPresenter {

    /**
     * Insertion-ordered sets: items come back in the order they were chosen, and adding an equal
     * bean again keeps the first one.
     */
    private val users = LinkedHashSet<UserBean>()
    private val ous = LinkedHashSet<OUBean>()
    private val groups = LinkedHashSet<ChatGroupBean>()
    private val unable = ArrayList<String>()
    private val fragments = LinkedHashMap<ChooseFragmentType, ChooseFragment>()

    override fun start() {
        unable.clear()
        // Accepts commas or semicolons as separators, so "a, b;;c" splits to "a", " b", "", "c"
        // and ends as [a, b, c]. Clearing first keeps repeated start calls from adding duplicates.
        activity?.getChooseConfig()?.getUnableSelectUsers()?.split(',', ';')?.map { it.trim() }?.filter { it.isNotEmpty() }?.let { unable.addAll(it) }
    }

    override fun analysisBuilder(callback: ResponseCallback<Any?>) {
        val config = activity?.getChooseConfig()
        val selectedUsers = config?.getSelectedUsers().orEmpty()
        // Each preselected department becomes a bean holding only its ouguid; resolveOus fills in
        // the name later.
        config?.getSelectedOus().orEmpty().split(',', ';').map { it.trim() }.filter { it.isNotEmpty() }
            .forEach { guid -> ous.add(OUBean().apply { ouguid = guid }) }
        // The department lookups are not waited for, so the callback may fire before their names
        // arrive; each answer refreshes the bottom bar.
        if (ous.isNotEmpty()) resolveOus()
        // With no preselected people, the callback fires at once with null.
        if (selectedUsers.isEmpty()) {
            callback.onResponse(null)
            return
        }
        // The lookup takes GUIDs separated by semicolons, so commas are turned into semicolons.
        val params = hashMapOf("method" to "getUserInfoList", "userguid" to selectedUsers.replace(',', ';'))
        PluginRouter.getInstance().invokeByPath(activity, "contact.provider.serverOperation", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // Rows without a user are skipped, and a person already in the set is not added
                // twice.
                ChooseFragment.userRows(response?.get("infolist") as? JsonArray).mapNotNull { it.user }.forEach { users.add(it) }
                control?.hideLoading()
                callback.onResponse(response)
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                control?.hideLoading()
                callback.onFailure(code, message, data)
            }
        })
    }

    /** Fills in the names of preselected departments. */
    private fun resolveOus() {
        // Departments that already have a name are not looked up again.
        ous.filter { it.ouname.isNullOrEmpty() }.forEach { ou ->
            PluginRouter.getInstance().invokeByPath(activity, "contact.provider.serverOperation",
                hashMapOf("method" to "getOUInfo", "ouguid" to ou.ouguid.orEmpty()), object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                        // A missing or non-primitive ouname sets the name to null.
                        ou.ouname = response?.get("ouname")?.takeIf { it.isJsonPrimitive }?.asString
                        activity?.refreshBottomBar()
                    }

                    override fun onFailure(code: Int, message: String?, data: JsonObject?) {}
                })
        }
    }

    /**
     * Each type's page is created and attached on its first request only; later calls return the
     * same page.
     */
    override fun getFragment(type: ChooseFragmentType): ChooseFragment = fragments.getOrPut(type) {
        ChooseListFragment.newInstance(type).also { activity?.attachFragment(it) }
    }

    override fun getFragments(): Map<ChooseFragmentType, ChooseFragment> = fragments
    override fun getChoosedUser(): LinkedHashSet<UserBean> = users
    override fun getChoosedOuBean(): LinkedHashSet<OUBean> = ous
    override fun getChoosedChatGroup(): LinkedHashSet<ChatGroupBean> = groups
    override fun getUnableUserGuids(): ArrayList<String> = unable

    /**
     * The order is [all, departments, groups, people], so 2 people, 1 department and 0 groups give
     * [3, 1, 0, 2].
     */
    override fun getChoosedCount(): IntArray = intArrayOf(users.size + ous.size + groups.size, ous.size, groups.size, users.size)

    override fun hasChoosed(): Boolean = users.isNotEmpty() || ous.isNotEmpty() || groups.isNotEmpty()

    /**
     * A null list leaves that set unchanged; a list that is given replaces the set, keeping the
     * list's order and dropping duplicates.
     */
    override fun syncOrderResultData(ous: ArrayList<OUBean>?, users: ArrayList<UserBean>?, groups: ArrayList<ChatGroupBean>?) {
        ous?.let { this.ous.clear(); this.ous.addAll(it) }
        users?.let { this.users.clear(); this.users.addAll(it) }
        groups?.let { this.groups.clear(); this.groups.addAll(it) }
        activity?.refreshBottomBar()
    }

    override fun setBackResultData(activity: Activity, callback: ResponseCallback<Any?>) {
        // Each set is written as a JSON array in the order its items were chosen.
        val gson = Gson()
        val intent = Intent()
            .putExtra("resultData", gson.toJson(users.toList()))
            .putExtra("ouData", gson.toJson(ous.toList()))
            .putExtra("groupData", gson.toJson(groups.toList()))
        activity.setResult(Activity.RESULT_OK, intent)
        // The result is already set when this runs; the callback only signals that the work is
        // done.
        callback.onResponse(null)
    }

    override fun onDestroy() {
        activity = null
        control = null
    }
}
