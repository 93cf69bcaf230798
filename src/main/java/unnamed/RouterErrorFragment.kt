/*
 * Minimal placeholder screen: one centred text view with no layout file, whose tap is passed on to
 * the listener set from outside.
 */
package unnamed

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quaralia.app.R

/**
 * Returned by PageRouter in place of a fragment whose route is missing or cannot be created: a
 * message that calls the reload listener when tapped.
 */
class RouterErrorFragment : Fragment() {
    /**
     * Read at tap time, so a listener set after the view exists still works; when it is null, a
     * tap does nothing.
     */
    private var reloadListener: View.OnClickListener? = null

    fun setOnReloadListener(listener: View.OnClickListener?) {
        reloadListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            // The message comes from the app's main_router_error string.
            setText(R.string.main_router_error)
            setOnClickListener { reloadListener?.onClick(it) }
        }
}
