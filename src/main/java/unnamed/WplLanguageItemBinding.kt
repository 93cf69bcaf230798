/*
 * Binds one row of the language list: inflate builds wpl_language_item, and bind casts the root to
 * LinearLayout and finds the title text and the selection checkbox.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout wpl_language_item. */
class WplLanguageItemBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val tvTitle: TextView,
    @JvmField val cbSelected: CheckBox,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WplLanguageItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WplLanguageItemBinding {
            // The parent only lends layout params; the row is added on the next line, only when
            // attachToParent is true.
            val root = inflater.inflate(R.layout.wpl_language_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The !! throws NullPointerException when tv_title or cb_selected is missing, and the cast
         * throws when the root is not a LinearLayout.
         */
        @JvmStatic
        fun bind(view: View): WplLanguageItemBinding = WplLanguageItemBinding(
            view as LinearLayout,
            view.findViewById<TextView>(R.id.tv_title)!!,
            view.findViewById<CheckBox>(R.id.cb_selected)!!,
        )
    }
}
