/*
 * Finds a row's views once when the holder is built. A missing id makes ViewCompat.requireViewById
 * throw IllegalArgumentException.
 */
package unnamed

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.ImageView
import android.widget.TextView
import com.quaralia.app.R

/** Views of a group row (layout wpl_text_photo_adapter). */
class GroupChildHolder(itemView: View) {
    /**
     * Each field is final, so the holder stays tied to the itemView it was created with.
     */
    val headImage: ImageView = ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_head)
    val headText: TextView = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_head)
    val titleText: TextView = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_title)
    val contentText: TextView = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_content)
    val tagView: TextView = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_tag)
    val checkView: View = ViewCompat.requireViewById<View>(itemView, R.id.choose_person_group_cb)
    val rightView: View = ViewCompat.requireViewById<View>(itemView, R.id.iv_right)
}
