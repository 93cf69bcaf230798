/*
 * Uses the same draw-when-ready order as the work tab: setPersonDetail and onCreateView both call
 * show, which does nothing until the layout exists and redraws from scratch each time. Rows come
 * from PersonInfoRows, which drops empty fields, so a person without a home number simply has no
 * such row.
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

/** "个人信息" tab of the person detail page: phone numbers (tap to dial), e-mail and sex. */
@Route(path = "/fragment/personalInfoFragment")
class PersonalInfoFragment : Fragment() {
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
        layout.removeAllViews()
        val d = detail ?: return
        // The context is read when a number is tapped, not when rows are built; only the three
        // phone rows get this handler, and a number containing '*' gets none.
        val dial: (String) -> Unit = { PhoneLauncher().dialNumber(requireContext(), it) }
        PersonInfoRows.add(layout, getString(R.string.contact_mobile), d.mobile, dial)
        PersonInfoRows.add(layout, getString(R.string.contact_telephone_office), d.telephoneoffice, dial)
        PersonInfoRows.add(layout, getString(R.string.contact_telephone_home), d.telephonehome, dial)
        PersonInfoRows.add(layout, getString(R.string.contact_email), d.email)
        PersonInfoRows.add(layout, getString(R.string.contact_sex), d.sex)
    }
}
