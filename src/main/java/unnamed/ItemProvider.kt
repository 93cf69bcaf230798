/*
 * Abstract row provider: creates a view for a parent, then binds a LoadState at a position.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class ItemProvider {
    abstract fun onCreateView(parent: ViewGroup): View

    abstract fun convert(helper: BaseViewHolder, position:Int, item: LoadState)
}
