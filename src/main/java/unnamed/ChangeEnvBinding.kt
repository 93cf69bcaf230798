/*
 * Binds the change_env layout. inflate inflates the layout unattached and adds it to the parent
 * only when asked. bind then finds every child view once and keeps it in a public field. Callers
 * reach the back button, the platform name, address and key fields, their scan buttons and the
 * save and reset buttons without further lookups. bind must get the layout's root, which is a
 * LinearLayout, or the cast fails.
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

/** View binding of layout change_env. */
class ChangeEnvBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val btnBack: ImageView,
    @JvmField val btnRecommend: TextView,
    @JvmField val btnMyself: TextView,
    @JvmField val etPlatformName: EditText,
    @JvmField val etPlatformUrl: EditText,
    @JvmField val btnScanUrl: TextView,
    @JvmField val etPlatformKey: EditText,
    @JvmField val btnScanKey: TextView,
    @JvmField val btnSave: Button,
    @JvmField val btnReset: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ChangeEnvBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChangeEnvBinding {
            // Inflates with attachToParent false so the parent's layout params still apply, then
            // adds the view by hand. With a null parent, attachToParent true adds nothing.
            val root = inflater.inflate(R.layout.change_env, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A child id missing from the layout makes findViewById return null, and the !! throws a
         * NullPointerException. The layout and this argument list must therefore match.
         */
        @JvmStatic
        fun bind(view: View): ChangeEnvBinding = ChangeEnvBinding(
            view as LinearLayout,
            view.findViewById<ImageView>(R.id.btn_back)!!,
            view.findViewById<TextView>(R.id.btn_recommend)!!,
            view.findViewById<TextView>(R.id.btn_myself)!!,
            view.findViewById<EditText>(R.id.et_platform_name)!!,
            view.findViewById<EditText>(R.id.et_platform_url)!!,
            view.findViewById<TextView>(R.id.btn_scan_url)!!,
            view.findViewById<EditText>(R.id.et_platform_key)!!,
            view.findViewById<TextView>(R.id.btn_scan_key)!!,
            view.findViewById<Button>(R.id.btn_save)!!,
            view.findViewById<Button>(R.id.btn_reset)!!,
        )
    }
}
