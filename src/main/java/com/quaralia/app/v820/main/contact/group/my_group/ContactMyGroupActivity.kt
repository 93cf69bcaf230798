/*
 * Hosts the user's contact-group fragment and sends the nav bar's right button to the group
 * management page.
 */
package com.quaralia.app.v820.main.contact.group.my_group

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity

/** "My groups": the user's contact groups, with a button to the group management page. */
@Route(path = "/activity/contactMyGroupActivity")
class ContactMyGroupActivity : FrmBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.contact_my_group1)
        getNbViewHolder().nbRight[0].apply {
            setText(R.string.contact_group_admin)
            visibility = View.VISIBLE
        }
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Falls back to constructing the fragment directly when the router returns no
            // Fragment.
            val fragment = PageRouter.getsInstance().build("/fragment/contactMineGroupCommonFragment").navigation() as? Fragment
                ?: com.quaralia.app.v820.main.contact.group.my_group_management.ContactMineGroupCommonFragment()
            supportFragmentManager.beginTransaction().add(R.id.baseContent, fragment).commit()
        }
    }

    /**
     * Every right button opens the management page, since index is not read.
     */
    override fun onNbRight(view: View, index: Int) {
        PageRouter.getsInstance().build("/activity/contactGroupManagementActivity")
            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
            .navigation(this)
    }
}
