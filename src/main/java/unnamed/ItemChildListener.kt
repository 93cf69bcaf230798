/*
 * Callback getting the adapter, the long-pressed child view and the row position.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Long press on a view inside a list item. */
fun interface ItemChildListener {
    fun onItemChildLongClick(adapter: RecyclerView.Adapter<*>?, view: View?, position: Int)
}
