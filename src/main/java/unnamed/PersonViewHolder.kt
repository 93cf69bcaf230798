/*
 * Looks up every child view of the contact row once at construction, so binding a row only sets
 * values on these fields. requireViewById throws when an id is missing from the inflated layout,
 * so a layout mismatch fails when the holder is created rather than at bind time.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R

/** Row of a common contact (layout wpl_contact_common_item). */
class PersonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val linPerson: LinearLayout = ViewCompat.requireViewById(itemView, R.id.lin_person)
    val ivPerson: ImageView = ViewCompat.requireViewById(itemView, R.id.iv_person)
    val tvPerson: TextView = ViewCompat.requireViewById(itemView, R.id.tv_person)
    val tvPersonName: TextView = ViewCompat.requireViewById(itemView, R.id.tv_person_name)
    val tvOuName: TextView = ViewCompat.requireViewById(itemView, R.id.tv_ou_name)
    val ivChat: ImageView = ViewCompat.requireViewById(itemView, R.id.iv_chat)
    val ivCall: ImageView = ViewCompat.requireViewById(itemView, R.id.iv_call)
    val line: View = ViewCompat.requireViewById(itemView, R.id.line)
}
