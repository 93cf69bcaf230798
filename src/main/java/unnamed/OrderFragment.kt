/*
 * A ReplaySubject keeps what it emitted, so a subscriber that arrives after submitOrder has
 * finished still receives the result.
 */
package unnamed

import android.util.Pair
import io.reactivex.subjects.ReplaySubject

/** A page whose rows the user can reorder; the host asks to save a changed order on leaving. */
interface OrderFragment {
    fun isOrderChanged(): Boolean

    /** Saves the order; [result] gets (success, message). */
    fun submitOrder(result: ReplaySubject<Pair<Boolean, String>>)
}
