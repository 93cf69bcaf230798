/*
 * Hosts the message list fragment in a plain container, passing the intent extras on as its
 * arguments. The fragment builds a presenter through ComponentFactory and forwards
 * pull-to-refresh, load-more, item taps and the right navigation button to it. The presenter
 * answers with showMessageList, and the message rows live in one list shared with the adapter and
 * refilled in place. Results from opened pages either close the activity or refresh the list.
 */
package com.quaralia.app.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.MessageHistoryAdapter
import com.quaralia.app.impl.IMessageHistory
import com.quaralia.pagerouter.annotation.Route
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import unnamed.FrmBaseFragment
import unnamed.ComponentFactory
import unnamed.MessageHistoryView
import unnamed.NavigationBar

/**
 * The messages of one message type (extras "typeid", "typename", "type"), newest first, loaded
 * page by page; the top bar opens the type's settings. The list is a fragment page
 * ([MessageHistoryFragment]) whose arguments are the extras.
 */
@Route(path = "/activity/messagehistory")
open class MessageHistoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fl_container })
        // After recreation the fragment manager restores the fragment, so it is added only on the
        // first creation to avoid a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, MessageHistoryFragment().apply { arguments = intent.extras ?: Bundle() })
                .commitNow()
        }
    }

    /** The list page; its presenter is the component "MessageHistoryPresenter" (control, view). */
    class MessageHistoryFragment : FrmBaseFragment(), MessageHistoryView, NavigationBar.Action {
        private var presenter: IMessageHistory.IPresenter? = null
        private lateinit var refreshLayout: SmartRefreshLayout
        private lateinit var adapter: MessageHistoryAdapter
        private val messages = ArrayList<Map<String, Any>>()

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val root = super.onCreateView(inflater, container, savedInstanceState)
            // Inflated without a parent; setLayout places it inside the page returned by
            // super.onCreateView.
            refreshLayout = inflater.inflate(R.layout.wpl_message_list, null) as SmartRefreshLayout
            setLayout(refreshLayout)
            hostFragment.navBar.action = this
            hostFragment.navBar.viewHolder.nbRight[0].apply {
                setText(R.string.msg_setting)
                visibility = View.VISIBLE
            }
            val list = refreshLayout.findViewById<RecyclerView>(R.id.rv_list)!!
            // -1 is used when no "type" argument was given.
            adapter = MessageHistoryAdapter(requireContext(), messages, requireArguments().getInt("type", -1))
            adapter.setClickListener { _, _, position -> presenter?.onMsgItemClick(position) }
            adapter.setLongClickListener { _, _, position -> presenter?.onMsgItemLongClick(position) }
            list.layoutManager = LinearLayoutManager(requireContext())
            list.adapter = adapter
            refreshLayout.setOnRefreshListener { presenter?.swipeRefresh() }
            refreshLayout.setOnLoadMoreListener { presenter?.getMoreMsgList() }
            // Created after the listeners are set; they call presenter?., so taps before this
            // point do nothing.
            presenter = ComponentFactory.create("MessageHistoryPresenter", hostFragment, this) as IMessageHistory.IPresenter
            hostFragment.showLoading()
            presenter?.start()
            return root
        }

        override fun onResume() {
            super.onResume()
            // Asked to update on every resume, including the first, right after start.
            presenter?.updateMessage()
        }

        override fun showMessageList(isSuccess: Boolean, pageIndex: Int, messages: List<Map<String, Any>>, totalCount: Int) {
            // Both are finished because either a refresh or a load-more may be pending.
            refreshLayout.finishRefresh(isSuccess)
            refreshLayout.finishLoadMore(isSuccess)
            // The presenter may hand back the very list the adapter already holds. Clearing it
            // first would empty the list about to be copied, so the copy is skipped then.
            if (messages !== this.messages) {
                this.messages.clear()
                this.messages.addAll(messages)
            }
            adapter.notifyDataSetChanged()
            // Load-more stays on while fewer rows are shown than the total: 20 of 45 keeps it on,
            // and 45 of 45 turns it off.
            refreshLayout.setEnableLoadMore(messages.size < totalCount)
            if (messages.isEmpty()) hostFragment.statusPage.showEmpty(0, getString(R.string.msg_empty)) else hostFragment.statusPage.hide()
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            when (resultCode) {
                // RESULT_OK closes the whole activity; result 2 asks the presenter to refresh the
                // list.
                Activity.RESULT_OK -> activity?.finish()
                2 -> presenter?.swipeRefresh()
            }
        }

        override fun onNbBack() {
            activity?.finish()
        }

        override fun onNbLeft(view: View) {}

        override fun onNbRight(view: View, index: Int) {
            // The button index is not passed on; the presenter handles any right-button tap the
            // same way.
            presenter?.onClickNbRight()
        }

        override fun onNbTitle(view: View) {}

        override fun onDestroyView() {
            presenter?.onDestroy()
            // Nulled so that callbacks arriving after the view is gone skip the presenter.
            presenter = null
            super.onDestroyView()
        }
    }
}
