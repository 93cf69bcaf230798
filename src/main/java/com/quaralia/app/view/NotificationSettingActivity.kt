/*
 * Lists message types with a notify switch on each row, backed by a list the presenter fills.
 * onCreate builds a bare RecyclerView whose adapter shares the types list, then creates the
 * presenter and asks it to load. The presenter answers through refreshList, which replaces the
 * list contents in place. Flipping a switch sends the new state and the switch's tag to
 * toggleSwitch.
 */
package com.quaralia.app.view

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.MessageTypeAdapter
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.widget.SwitchButton
import unnamed.ComponentFactory
import unnamed.NotificationSettingContract
import unnamed.NotificationSettingView

/**
 * Which message types notify: one switch per type, checked when the type does not notify.
 * Presenter: the component "NotificationSettingPresenter" (view, control).
 */
@Route(path = "/activity/notice_setting")
open class NotificationSettingActivity : FrmBaseActivity(), NotificationSettingView {
    private var presenter: NotificationSettingContract? = null
    /**
     * The adapter holds this same list, so refreshList changes its contents instead of assigning a
     * new list; a new list would leave the adapter showing the old one.
     */
    private val types = ArrayList<Map<String, Any>>()
    private lateinit var adapter: MessageTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(this)
        setLayout(list)
        pageControl.setTitle(getString(R.string.msg_notification_title))
        adapter = MessageTypeAdapter(this, types)
        adapter.setCheckedListener(SwitchButton.OnCheckedChangeListener { view, checked ->
            presenter?.toggleSwitch(checked, view.tag as Int)
        })
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        presenter = ComponentFactory.create("NotificationSettingPresenter", this, pageControl) as NotificationSettingContract
        presenter?.loadSettings()
    }

    override fun refreshList(settings: List<Map<String, Any>>) {
        types.clear()
        types.addAll(settings)
        // Redraws every row, since the whole list may have changed.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }
}
