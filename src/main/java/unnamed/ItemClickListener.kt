/*
 * Single-method callback, so a Kotlin or Java lambda can handle a row click.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Click on a list item: the adapter, the clicked view and the item position. */
fun interface ItemClickListener {
    fun onItemClick(adapter: RecyclerView.Adapter<*>?, view: View?, position: Int)
}
