/*
 * A view implementing this shows the loaded units and ends its loading state.
 */
package unnamed

import com.quaralia.app.v820.main.contact.bean.DimensionBean

/** The address book home: the top units of the organisation. */
interface NewContactView {
    fun showContacts(data: DimensionBean?)
    fun finishLoading()
}
