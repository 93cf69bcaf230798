/*
 * Loads and edits one contact group through the contact plugin's server operations. init reads the
 * group guid from the page's intent and must run before loadMembers, which chains page requests
 * and merges them into one ContactData for the activity. Edits go through call, which shows
 * loading, posts event 3131 on success and then runs a follow-up. That follow-up may reload the
 * members, rename the title or close the page. onDestroy disposes the running load and drops the
 * host and the activity.
 */
package com.quaralia.app.v820.main.contact.group.my_common_contacts

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quaralia.app.R
import com.quaralia.app.v820.main.contact.bean.ContactData
import com.quaralia.plugin.router.PluginRouter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import unnamed.ContactDataMerger
import unnamed.EventMessage
import unnamed.HostFragment
import unnamed.ResponseCallback
import unnamed.SchedulerProvider

/**
 * Members of one contact group (the page's "groupguid" extra), loaded page by page and merged;
 * adds members, renames and deletes the group. Changes post event 3131 so the contact pages reload.
 */
class ContactMyGroupDisplayPresenter(private var control: HostFragment?, private var activity: ContactMyGroupDisplayActivity?) {

    private var groupGuid = ""
    private var disposable: Disposable? = null

    fun init() {
        // Empty when the intent has no "groupguid".
        groupGuid = control?.getActivity()?.intent?.getStringExtra("groupguid").orEmpty()
    }

    /** Fetches every page of members, merging them into one list. */
    fun loadMembers() {
        control?.showLoading()
        // A new load replaces any running one, so an older result cannot overwrite a newer one.
        disposable?.dispose()
        disposable = page(1, ContactData())
            .compose(SchedulerProvider.io())
            .subscribe({ data ->
                control?.hideLoading()
                activity?.showGroupMembers(data)
            }, { e ->
                control?.hideLoading()
                control?.toast(e.message)
                activity?.showGroupMembers(null)
            })
    }

    /**
     * Requests page [index] and merges it into [acc]; a page with fewer than PAGE_SIZE rows ends
     * the chain. With 120 members, pages of 50, 50 and 20 give 120 after page 3; with exactly 100,
     * page 3 comes back empty and ends it.
     */
    private fun page(index: Int, acc: ContactData): Observable<ContactData> = request(index).flatMap { pageData ->
        val merged = ContactDataMerger(acc).apply(pageData) as ContactData
        if ((pageData.list?.size ?: 0) < PAGE_SIZE) Observable.just(merged) else page(index + 1, merged)
    }

    private fun request(index: Int): Observable<ContactData> = Observable.create { emitter ->
        val params = hashMapOf("method" to "getGroupMemberList", "type" to "", "groupguid" to groupGuid,
            "currentpageindex" to index.toString(), "pagesize" to PAGE_SIZE.toString())
        PluginRouter.getInstance().invokeByPath(control?.getContext(), "contact.provider.serverOperation", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // A null response reads as an empty object, which gives a page without rows and so
                // ends the chain.
                emitter.onNext(Gson().fromJson(response ?: JsonObject(), ContactData::class.java))
                emitter.onComplete()
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                // tryOnError drops the error when the load is already disposed, instead of passing
                // it to RxJava's global handler.
                emitter.tryOnError(IllegalStateException(message ?: ""))
            }
        })
    }

    private fun call(params: HashMap<String, String>, onDone: () -> Unit) {
        control?.showLoading()
        PluginRouter.getInstance().invokeByPath(control?.getContext(), "contact.provider.serverOperation", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                control?.hideLoading()
                EventBus.getDefault().post(EventMessage(3131))
                onDone()
            }

            // On failure the follow-up does not run and no event is posted.
            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                control?.hideLoading()
                control?.toast(message)
            }
        })
    }

    /** Adds the users ("a;b") to the group and reloads the members. */
    fun addMembers(groupGuid: String?, userGuids: String?) {
        if (userGuids.isNullOrEmpty()) return
        // A null group guid falls back to the page's own.
        call(hashMapOf("method" to "addMyGroupMember", "groupguid" to (groupGuid ?: this.groupGuid), "objectguid" to userGuids)) { loadMembers() }
    }

    fun renameGroup(groupGuid: String?, name: String?) {
        // The trimmed name is both checked and sent; a blank name only shows the hint toast.
        val n = name?.trim().orEmpty()
        if (n.isEmpty()) {
            control?.toast(control?.getContext()?.getString(R.string.contact_group_name_hint))
            return
        }
        call(hashMapOf("method" to "editMyGroup", "groupguid" to groupGuid.orEmpty(), "groupname" to n)) {
            activity?.groupTitle = n
            activity?.setTitle(n)
        }
    }

    fun deleteGroup(groupGuid: String?) {
        call(hashMapOf("method" to "deleteMyGroup", "groupguid" to groupGuid.orEmpty())) { activity?.finish() }
    }

    fun onDestroy() {
        disposable?.dispose()
        control = null
        activity = null
    }

    /** Appends the members of a later page to the list loaded so far. */
    object Merger {
        @JvmStatic
        fun merge(target: ContactData, page: ContactData?) {
            // Creates the target's list when it is null, then appends the page's rows; a null page
            // adds nothing.
            val rows = target.list ?: ArrayList<ContactData.ListBean>().also { target.list = it }
            page?.list?.let { rows.addAll(it) }
        }
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
