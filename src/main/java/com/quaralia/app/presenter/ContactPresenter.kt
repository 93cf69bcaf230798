/*
 * Drives an organisation browser: the model keeps the path of opened units and the rows of the
 * current one, and every load goes through model.loadOU with this presenter as the callback. This
 * covers start, opening a unit and going back. start seeds the path with [map] and then loads the
 * path's last entry, so initData must run before updateData. Both callbacks hide the loading view
 * and redraw from the model's lists rather than from the response. onDestroy drops the host and
 * view, so later callbacks do nothing.
 */
package com.quaralia.app.presenter

import com.google.gson.JsonObject
import com.quaralia.app.R
import unnamed.ContactModel
import unnamed.ContactView
import unnamed.HostFragment
import unnamed.ResponseCallback

/**
 * Organisation page backed by the contact server: starts at the top units ([map]) and walks
 * down the units the user opens; back walks up the path. OfflineContactPresenter reads the
 * offline address book instead.
 */
open class ContactPresenter(private var hostControl: HostFragment?, private var view: ContactView?) : ResponseCallback<JsonObject> {

    @JvmField val model = ContactModel(hostControl?.getContext())

    /** The path's first entry: the top of the organisation. */
    @JvmField val map: Map<String, String> =
        hashMapOf("ouguid" to "", "ouname" to (hostControl?.getContext()?.getString(R.string.org_topou) ?: ""))

    open fun getControl(): HostFragment? = hostControl

    fun start() {
        initData()
        updateData()
    }

    open fun initData() {
        // Each call appends another top entry to the path.
        model.getParentOUList().add(map)
    }

    /** Opens the unit [ouMap] ({ouguid, ouname}). */
    open fun locate2OU(ouMap: Map<String, String>?) {
        if (ouMap == null) return
        getControl()?.showLoading()
        model.loadOU(1, ouMap, this)
    }

    /** Reloads the unit at the end of the path. */
    open fun updateData() {
        getControl()?.showLoading()
        model.loadOU(1, model.getParentOUList().lastOrNull(), this)
    }

    /** Goes one unit up; false at the top. */
    fun back(): Boolean {
        val parents = model.getParentOUList()
        if (parents.size < 2) return false
        // With the path [top, A, B], this opens A.
        locate2OU(parents[parents.size - 2])
        return true
    }

    override fun onResponse(response: JsonObject?) {
        getControl()?.hideLoading()
        view?.showOu(model.getParentOUList(), model.getDataList())
    }

    override fun onFailure(code: Int, message: String?, data: JsonObject?) {
        getControl()?.hideLoading()
        getControl()?.toast(message)
        view?.showOu(model.getParentOUList(), model.getDataList())
    }

    fun onDestroy() {
        hostControl = null
        view = null
    }
}
