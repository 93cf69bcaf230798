/*
 * Binds the activity_system_setting layout: a settings RecyclerView, a logout Button and a version
 * TextView under a LinearLayout root. inflate produces the tree and bind finds the three children
 * by id once, storing them as fields.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout activity_system_setting; the logout button keeps the id btn_logout that the click handlers test. */
class ActivitySystemSettingBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val settingList: RecyclerView,
    @JvmField val logoutButton: Button,
    @JvmField val versionText: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySystemSettingBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySystemSettingBinding {
            val root = inflater.inflate(R.layout.activity_system_setting, parent, false)
            // Nothing is attached when parent is null, whatever attachToParent says.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A missing child makes !! throw a NullPointerException that does not name the id; a child
         * of another class fails with ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): ActivitySystemSettingBinding = ActivitySystemSettingBinding(
            view as LinearLayout,
            view.findViewById<RecyclerView>(R.id.setting_list)!!,
            view.findViewById<Button>(R.id.btn_logout)!!,
            view.findViewById<TextView>(R.id.version_text)!!,
        )
    }
}
