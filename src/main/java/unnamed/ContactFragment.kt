/*
 * Builds the organisation page in code: a horizontally scrolling path bar above a list with a
 * status overlay. It picks the online or offline presenter from the arguments. onViewCreated
 * either starts the presenter at the top or sends it to a unit. The presenter answers through
 * showOu, which refills the rows list the adapter was given and rebuilds the path bar. Tapping a
 * user row opens the people detail page, while tapping a unit row or an earlier path entry opens
 * that unit. The presenter is released in onDestroyView.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.OuAndUserAdapter
import com.quaralia.app.presenter.ContactPresenter
import com.quaralia.app.presenter.OfflineContactPresenter
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.control.PageControl

/**
 * The organisation tree: a path of the opened units over the child units and users of the last
 * one. Type 0 starts at the top, 1 at the user's own unit, 3 at the unit given by ouguid/ouname;
 * with the offline address book ("offline" true) the rows come from the synced local copy.
 */
class ContactFragment : Fragment(), ContactView {

    /**
     * Null before onCreateView and after onDestroyView; path clicks and handleBackPressed then do
     * nothing, and back reports false.
     */
    private var presenter: ContactPresenter? = null
    /**
     * Given to the adapter at creation; showOu refills this same list in place and then notifies
     * the adapter.
     */
    private val rows = ArrayList<Map<String, String>>()
    private lateinit var pathLayout: LinearLayout
    private lateinit var adapter: OuAndUserAdapter
    private lateinit var statusPage: StatusPageControl

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        pathLayout = LinearLayout(ctx).apply {
            val pad = DensityUtil.dp2px(ctx, 12)
            setPadding(pad, pad, pad, pad)
        }
        val scroll = HorizontalScrollView(ctx).apply {
            isHorizontalScrollBarEnabled = false
            setBackgroundColor(Color.WHITE)
            addView(pathLayout)
            // The path bar is hidden only when showHeader is explicitly false; a missing bundle or
            // key counts as shown.
            visibility = if (arguments?.getBoolean(ARG_HEADER, true) != false) View.VISIBLE else View.GONE
        }
        root.addView(scroll, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val frame = FrameLayout(ctx)
        val list = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx) }
        adapter = OuAndUserAdapter(ctx, rows) { _, _, position -> onItemClick(position) }
        list.adapter = adapter
        frame.addView(list, FrameLayout.LayoutParams(-1, -1))
        // Added after the list, so the status layer lies above it in the frame.
        val status = FrameLayout(ctx)
        frame.addView(status, FrameLayout.LayoutParams(-1, -1))
        // Height 0 with weight 1 makes the list area fill whatever height the path bar leaves.
        root.addView(frame, LinearLayout.LayoutParams(-1, 0, 1f))
        val control = PageControl(requireActivity(), this)
        statusPage = StatusPageControl(control, status, list)
        control.setStatusPage(statusPage)
        // A missing bundle or key means online.
        val offline = arguments?.getBoolean(ARG_OFFLINE) == true
        presenter = if (offline) OfflineContactPresenter(control, this) else ContactPresenter(control, this)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val p = presenter ?: return
        val args = arguments
        // A missing bundle or type counts as 0; any value other than 1 or 3 starts at the top
        // units.
        when (args?.getInt(ARG_TYPE) ?: 0) {
            1 -> {
                // When the provider or its user info is absent, ouguid and ouname are both passed
                // as empty strings.
                val info = ServiceLocator.getOrNull(ICommonInfoProvider::class.java)?.getUserInfo()
                p.initData()
                p.locate2OU(hashMapOf("ouguid" to info?.optString("ouguid").orEmpty(), "ouname" to info?.optString("ouname").orEmpty()))
            }
            3 -> {
                p.initData()
                p.locate2OU(hashMapOf("ouguid" to args?.getString(ARG_OUGUID).orEmpty(), "ouname" to args?.getString(ARG_OUNAME).orEmpty()))
            }
            else -> p.start()
        }
    }

    override fun showOu(parents: List<Map<String, String>>, items: List<Map<String, String>>) {
        // A result arriving after the fragment is detached is dropped, because getString and
        // requireContext below need it attached.
        if (!isAdded) return
        rows.clear()
        rows.addAll(items)
        adapter.notifyDataSetChanged()
        if (rows.isEmpty()) statusPage.showEmpty(R.mipmap.img_person_none_bg, getString(R.string.org_user_empty)) else statusPage.hideStatus()
        pathLayout.removeAllViews()
        // Example: parents [A, B, C] shows "A > B > C"; A and B are blue and clickable, while C,
        // the shown unit, is dark and not clickable.
        parents.forEachIndexed { i, ou ->
            val last = i == parents.size - 1
            pathLayout.addView(TextView(requireContext()).apply {
                text = if (i == 0) ou["ouname"] else " > " + ou["ouname"]
                setTextColor(if (last) 0xFF2E3033.toInt() else 0xFF3362FF.toInt())
                // The entry's own map goes to locate2OU.
                if (!last) setOnClickListener { presenter?.locate2OU(ou) }
            })
        }
    }

    private fun onItemClick(position: Int) {
        // A null item is ignored.
        val item = adapter.getItem(position) ?: return
        // A row with a userguid key is a user; every other row is treated as a unit.
        if (item.containsKey("userguid")) {
            PageRouter.getsInstance().build("/activity/contactPeopleDetailActivity")
                .withString("userguid", item["userguid"])
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(requireContext())
        } else {
            // A fresh map with only ouguid and ouname is passed, with absent values as empty
            // strings.
            presenter?.locate2OU(hashMapOf("ouguid" to item["ouguid"].orEmpty(), "ouname" to item["ouname"].orEmpty()))
        }
    }

    /** Goes one unit up; false when already at the first unit, so the page may close. */
    fun handleBackPressed(): Boolean = presenter?.back() == true

    override fun onDestroyView() {
        // Released before being cleared, so later presenter callbacks and back presses find
        // nothing to act on.
        presenter?.onDestroy()
        presenter = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_TYPE = "type"
        private const val ARG_OUGUID = "ouguid"
        private const val ARG_OUNAME = "ouname"
        private const val ARG_HEADER = "showHeader"
        private const val ARG_OFFLINE = "offline"

        /**
         * JvmOverloads also gives Java a form without offline, which defaults to false. Null
         * ouguid and ouname are stored as null and read back as empty strings for type 3.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(type: Int, ouguid: String?, ouname: String?, showHeader: Boolean, offline: Boolean = false) = ContactFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TYPE, type)
                putString(ARG_OUGUID, ouguid)
                putString(ARG_OUNAME, ouname)
                putBoolean(ARG_HEADER, showHeader)
                putBoolean(ARG_OFFLINE, offline)
            }
        }
    }
}
