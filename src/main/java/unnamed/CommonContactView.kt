/*
 * A screen that receives the loaded contacts and is told when loading has ended.
 */
package unnamed

import com.quaralia.app.v820.main.contact.bean.UsualFixBean

/** The common-contacts list; [showContacts] gets null when loading failed. */
interface CommonContactView {
    fun showContacts(contacts: List<UsualFixBean>?)
    fun finishLoading()
}
