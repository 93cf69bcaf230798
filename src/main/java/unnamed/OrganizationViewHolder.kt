/*
 * Holds the four child views of an organization list row, looked up once when the holder is
 * created. requireViewById throws if any of the four ids is missing from the row's view tree, so
 * each row layout must contain all of them.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R

open class OrganizationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val contentLayout: LinearLayout = androidx.core.view.ViewCompat.requireViewById<LinearLayout>(itemView, R.id.lin_content_organization)
    val bottomLine: View = androidx.core.view.ViewCompat.requireViewById<View>(itemView, R.id.line_bottom)
    val nameView: TextView = androidx.core.view.ViewCompat.requireViewById<TextView>(itemView, R.id.tv_name_organization)
    val departmentView: TextView = androidx.core.view.ViewCompat.requireViewById<TextView>(itemView, R.id.tv_my_mydepartment)
}
