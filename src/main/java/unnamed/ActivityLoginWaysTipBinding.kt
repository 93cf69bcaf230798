/*
 * Binds the activity_login_ways_tip layout: a title, a LinearLayout content area and a close
 * button under a LinearLayout root. inflate creates the tree and passes it to bind, which resolves
 * the three children by id once and stores them as fields.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout activity_login_ways_tip. */
class ActivityLoginWaysTipBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val tvTitle: TextView,
    @JvmField val llContent: LinearLayout,
    @JvmField val btnClose: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLoginWaysTipBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityLoginWaysTipBinding {
            val root = inflater.inflate(R.layout.activity_login_ways_tip, parent, false)
            // Nothing is attached when parent is null, even with attachToParent true; the detached
            // root is still bound and returned.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each lookup uses !!, so a missing id throws a NullPointerException that does not say
         * which id.
         */
        @JvmStatic
        fun bind(view: View): ActivityLoginWaysTipBinding = ActivityLoginWaysTipBinding(
            view as LinearLayout,
            view.findViewById<TextView>(R.id.tv_title)!!,
            view.findViewById<LinearLayout>(R.id.ll_content)!!,
            view.findViewById<Button>(R.id.btn_close)!!,
        )
    }
}
