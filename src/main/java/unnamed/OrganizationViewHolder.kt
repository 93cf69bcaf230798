package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R

/**
 * The views are looked up once at construction. The layout must contain all four ids, or
 * construction fails on a null view.
 */
open class OrganizationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val contentLayout: LinearLayout = itemView.findViewById(R.id.lin_content_organization)
    val bottomLine: View = itemView.findViewById(R.id.line_bottom)
    val nameView: TextView = itemView.findViewById(R.id.tv_name_organization)
    val departmentView: TextView = itemView.findViewById(R.id.tv_my_mydepartment)
}
