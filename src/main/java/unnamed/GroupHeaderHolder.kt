/*
 * Finds a section header's views once at construction; any missing id throws
 * IllegalArgumentException there.
 */
package unnamed

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.ImageView
import android.widget.TextView
import com.quaralia.app.R

/** Views of a section header (layout wpl_text_simple_adapter). */
class GroupHeaderHolder(itemView: View) {
    val container: View = ViewCompat.requireViewById<View>(itemView, R.id.lay_root)
    val icon: ImageView = ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_left)
    val titleText: TextView = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_text)
    val countText: TextView = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_tips)
    val arrow: ImageView = ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_right)
}
