/*
 * Builds its rows in code inside a ScrollView. Data can arrive before or after the view exists:
 * setPersonDetail stores it and show draws only when the layout is there, while onCreateView calls
 * show again, so whichever comes last fills the tab.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import com.quaralia.app.R
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean
import com.quaralia.pagerouter.annotation.Route

/** "工作信息" tab of the person detail page: each unit the person works in, with the title there. */
@Route(path = "/fragment/personWorkDetailFragment")
class PersonWorkDetailFragment : Fragment() {
    private var rows: LinearLayout? = null
    private var detail: ContactPeopleDetailBean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        rows = layout
        show()
        return ScrollView(requireContext()).apply { addView(layout) }
    }

    fun setPersonDetail(detail: ContactPeopleDetailBean?) {
        this.detail = detail
        show()
    }

    private fun show() {
        val layout = rows ?: return
        // Clearing first makes repeated calls redraw instead of append; a null detail leaves the
        // tab empty.
        layout.removeAllViews()
        val d = detail ?: return
        // With no work entries, one entry is built from the person's top-level unit and title so
        // the tab still shows them; PersonInfoRows then skips whichever of the two is empty.
        val works = d.workinfos.orEmpty().ifEmpty { listOf(ContactPeopleDetailBean.WorkInfo().apply { ouname = d.ouname; title = d.title }) }
        works.forEach { w ->
            PersonInfoRows.add(layout, getString(R.string.contact_dept), w.ouname)
            PersonInfoRows.add(layout, getString(R.string.contact_title), w.title)
        }
    }
}
