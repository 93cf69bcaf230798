/*
 * Shows one tab of the group list in a RecyclerView built in code, filled from the host
 * ChatGroupActivity's presenter. onCreateView builds the adapter over rows, registers on the
 * EventBus and draws once. Each event of type 8888 redraws the tab, and onDestroyView unregisters.
 * The adapter holds rows as its only list, so refresh empties and refills it instead of replacing
 * it.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.adapter.ChatGroupListAdapter
import com.quaralia.app.view.ChatGroupActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One tab of ChatGroupActivity: the groups (index 0) or rooms (index 1) its presenter loaded,
 * redrawn on event 8888 (groups loaded).
 */
class ChatGroupFragment : Fragment() {
    private val rows = ArrayList<Map<String, String>>()
    private var adapter: ChatGroupListAdapter? = null
    /**
     * Read from the arguments on each access. A fragment not made by newInstance gets 0.
     */
    private val index get() = arguments?.getInt(ARG_INDEX) ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context) }
        adapter = ChatGroupListAdapter(requireContext(), index, rows).also { a ->
            a.setItemClickListener { _, _, position -> (activity as? ChatGroupActivity)?.getPresenter()?.clickItem(index, position) }
        }
        list.adapter = adapter
        // The check stops a second registration when the view is recreated, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        refresh()
        return list
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(msg: EventMessage) {
        if (msg.type == 8888) refresh()
    }

    private fun refresh() {
        // Does nothing when the host is not a ChatGroupActivity or has no presenter, so the old
        // rows stay.
        val members = (activity as? ChatGroupActivity)?.getPresenter()?.getMemberList() ?: return
        rows.clear()
        // An index with no section leaves the tab empty. For example, index 1 takes the second
        // section.
        members.getOrNull(index)?.let { rows.addAll(it) }
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // Unregisters together with the view, which matches the register in onCreateView.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    companion object {
        private const val ARG_INDEX = "index"

        @JvmStatic
        fun newInstance(index: Int) = ChatGroupFragment().apply { arguments = Bundle().apply { putInt(ARG_INDEX, index) } }
    }
}
