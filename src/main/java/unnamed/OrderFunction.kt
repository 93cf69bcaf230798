/*
 * As a BiFunction it combines two save results: the success text appears only when both flags are
 * true, so (true, x) with (false, y) gives the failure text.
 */
package unnamed

import android.app.Activity
import android.util.Pair
import com.quaralia.app.R
import io.reactivex.functions.BiFunction

/** Combines the save results of the reorderable pages into the message shown to the user. */
class OrderFunction(private val activity: Activity) : BiFunction<Pair<Boolean, String>, Pair<Boolean, String>, String> {
    override fun apply(first: Pair<Boolean, String>, second: Pair<Boolean, String>): String =
        activity.getString(if (first.first && second.first) R.string.contact_order_success else R.string.contact_my_order_fail)
}
