/*
 * Shows the settings page of one message type and passes every user action to a presenter built by
 * the component factory at the end of onCreate. The view looks up its switches and action rows,
 * then creates and starts the presenter, which later pushes the stored state back through
 * updateSwitches. Each switch change, the ignore-all row and a confirmed delete call one presenter
 * method. onDestroy tells the presenter and then drops it, so later taps do nothing.
 */
package com.quaralia.app.view

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quaralia.app.R
import com.quaralia.app.impl.IMessageSet
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.widget.SwitchButton
import unnamed.ComponentFactory
import unnamed.DialogUtil
import unnamed.MessageSetView

/**
 * Settings of one message type (extras "typeid", "typename", "type"): on top, no disturb, mark all
 * read (result 2) and delete all (result RESULT_OK). Presenter: the component "MessageSetPresenter".
 */
@Route(path = "/activity/messageset")
open class MessageSetActivity : FrmBaseActivity(), MessageSetView {
    private var presenter: IMessageSet.IPresenter? = null
    private lateinit var topSwitch: SwitchButton
    private lateinit var noDisturbSwitch: SwitchButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(R.layout.wpl_message_set)
        // Falls back to the generic title when the opener passed no typename extra.
        pageControl.setTitle(intent.getStringExtra("typename") ?: getString(R.string.msg_set_title))
        topSwitch = findViewById(R.id.sb_top)!!
        noDisturbSwitch = findViewById(R.id.sb_nodisturb)!!
        findViewById<TextView>(R.id.tv_ignore_all)!!.setOnClickListener { presenter?.ignoreAll() }
        findViewById<TextView>(R.id.tv_delete)!!.setOnClickListener {
            // Delete reaches the presenter only from the confirm button of the dialog, never from
            // the row tap itself.
            DialogUtil.showConfirmDialog(this, getString(R.string.msg_delete_confirm), { _, _ -> presenter?.delete() }, null)
        }
        // Click handlers above use presenter?, so a tap before this line runs does nothing; the
        // presenter must exist before start is called.
        presenter = ComponentFactory.create("MessageSetPresenter", pageControl, this) as IMessageSet.IPresenter
        presenter?.start()
    }

    override fun updateSwitches(isTop: Boolean, isNoDisturb: Boolean) {
        // Listeners are detached before isChecked is set, so a state pushed by the presenter is
        // not sent back as a user change; they are attached again once both switches hold the new
        // values.
        topSwitch.setOnCheckedChangeListener(null as SwitchButton.OnCheckedChangeListener?)
        noDisturbSwitch.setOnCheckedChangeListener(null as SwitchButton.OnCheckedChangeListener?)
        topSwitch.isChecked = isTop
        noDisturbSwitch.isChecked = isNoDisturb
        topSwitch.setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener { _, checked -> presenter?.setTopOrNot(checked) })
        noDisturbSwitch.setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener { _, checked -> presenter?.setNoDisturb(checked) })
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }

    companion object {
        /** Opens the settings of the message type of [fragment]'s arguments, for a result. */
        @JvmStatic
        fun go(fragment: Fragment, type: Int, requestCode: Int) {
            val intent = Intent(fragment.requireContext(), MessageSetActivity::class.java)
            // Copies the extras the fragment was opened with, so they reach the settings page;
            // "type" is put afterwards and overrides any "type" in those arguments.
            fragment.arguments?.let { intent.putExtras(it) }
            intent.putExtra("type", type)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
