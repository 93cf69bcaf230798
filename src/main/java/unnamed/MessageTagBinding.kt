/*
 * Binds the message_tag layout, whose root must be a FrameLayout, to a binding object. inflate
 * adds the view to the parent by hand, and only when asked.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout message_tag. */
class MessageTagBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val b: TextView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MessageTagBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MessageTagBinding {
            // Inflated unattached, so bind receives the layout's root rather than the parent.
            val root = inflater.inflate(R.layout.message_tag, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): MessageTagBinding = MessageTagBinding(
            view as FrameLayout,
            view.req(R.id.b),
        )
    }
}

/**
 * Finds a required child, or throws NullPointerException carrying the missing ID's resource name.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
