package unnamed

import androidx.recyclerview.widget.RecyclerView.Adapter as RecyclerAdapter

/**
 * Holds a position and the adapter it is attached to.
 */
interface RecyclerHost {
    var position: Int
    /**
     * Both are mutable, so a host can be rebound to another position or adapter.
     */
    var adapter: RecyclerAdapter<*>
}
