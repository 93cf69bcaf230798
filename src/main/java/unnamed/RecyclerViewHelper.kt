/*
 * Open class exposing two public entry points, one for a RecyclerView and one for a
 * BaseViewHolder.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class RecyclerViewHelper {

    public fun setupRecyclerView(recyclerView: RecyclerView) {
        throw NullPointerException()
    }

    public fun convertHolder(viewHolder: BaseViewHolder) {
        throw NullPointerException()
    }
}
