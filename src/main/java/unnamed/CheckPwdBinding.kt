/*
 * Binds the check_pwd layout: a title, a password field, a visibility icon and a next button.
 * inflate creates the layout, and bind finds each of these views once and keeps it in a field.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout check_pwd. */
class CheckPwdBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val tvTitle: TextView,
    @JvmField val etPassword: EditText,
    @JvmField val ivVisibility: ImageView,
    @JvmField val btnNext: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CheckPwdBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckPwdBinding {
            // Inflates unattached, then adds the view to the parent only when asked, so the layout
            // params come from the parent.
            val root = inflater.inflate(R.layout.check_pwd, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws a NullPointerException through !! when any of the four ids is absent. It throws a
         * ClassCastException when the root is not a LinearLayout.
         */
        @JvmStatic
        fun bind(view: View): CheckPwdBinding = CheckPwdBinding(
            view as LinearLayout,
            view.findViewById<TextView>(R.id.tv_title)!!,
            view.findViewById<EditText>(R.id.et_password)!!,
            view.findViewById<ImageView>(R.id.iv_visibility)!!,
            view.findViewById<Button>(R.id.btn_next)!!,
        )
    }
}
