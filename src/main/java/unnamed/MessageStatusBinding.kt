/*
 * Holds the views of the msg_notice layout: the IM status, PC status, retry and multi-PC rows,
 * each with its text and its line or hint view. inflate builds the layout and bind looks up every
 * view once, so callers use the fields directly instead of searching by ID.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout msg_notice. */
class MessageStatusBinding private constructor(
    private val rootView: View,
    @JvmField val llImStatus: LinearLayout,
    @JvmField val ivStatus: ImageView,
    @JvmField val tvStatus: TextView,
    @JvmField val vImStatusLine: View,
    @JvmField val llPcStatus: LinearLayout,
    @JvmField val tvPcStatus: TextView,
    @JvmField val vPcStatusLine: View,
    @JvmField val retryLayout: LinearLayout,
    @JvmField val statusImage: ImageView,
    @JvmField val statusText: TextView,
    @JvmField val retryHint: View,
    @JvmField val multiPcLayout: LinearLayout,
    @JvmField val multiPcText: TextView,
    @JvmField val multiPcHint: View,
) : ViewBinding {

    /**
     * The root is the view that was handed to bind.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflates without a parent, so no container supplies the root's layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MessageStatusBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MessageStatusBinding {
            // The inflater is told not to attach, so the returned view is the layout's own root,
            // which bind needs. The root is then added to parent by hand only when asked, and a
            // null parent skips the add.
            val root = inflater.inflate(R.layout.msg_notice, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Looks up every view under view once and throws NullPointerException naming the first
         * missing ID, so a layout that lacks one of them fails here rather than later.
         */
        @JvmStatic
        fun bind(view: View): MessageStatusBinding = MessageStatusBinding(
            view as View,
            view.findViewById<LinearLayout>(R.id.ll_im_status) ?: throw NullPointerException("Missing required view with ID: ll_im_status"),
            view.findViewById<ImageView>(R.id.iv_status) ?: throw NullPointerException("Missing required view with ID: iv_status"),
            view.findViewById<TextView>(R.id.tv_status) ?: throw NullPointerException("Missing required view with ID: tv_status"),
            view.findViewById<View>(R.id.v_im_status_line) ?: throw NullPointerException("Missing required view with ID: v_im_status_line"),
            view.findViewById<LinearLayout>(R.id.ll_pc_status) ?: throw NullPointerException("Missing required view with ID: ll_pc_status"),
            view.findViewById<TextView>(R.id.tv_pc_status) ?: throw NullPointerException("Missing required view with ID: tv_pc_status"),
            view.findViewById<View>(R.id.v_pc_status_line) ?: throw NullPointerException("Missing required view with ID: v_pc_status_line"),
            view.findViewById<LinearLayout>(R.id.retry_layout) ?: throw NullPointerException("Missing required view with ID: retry_layout"),
            view.findViewById<ImageView>(R.id.status_image) ?: throw NullPointerException("Missing required view with ID: status_image"),
            view.findViewById<TextView>(R.id.status_text) ?: throw NullPointerException("Missing required view with ID: status_text"),
            view.findViewById<View>(R.id.retry_hint) ?: throw NullPointerException("Missing required view with ID: retry_hint"),
            view.findViewById<LinearLayout>(R.id.multi_pc_layout) ?: throw NullPointerException("Missing required view with ID: multi_pc_layout"),
            view.findViewById<TextView>(R.id.multi_pc_text) ?: throw NullPointerException("Missing required view with ID: multi_pc_text"),
            view.findViewById<View>(R.id.multi_pc_hint) ?: throw NullPointerException("Missing required view with ID: multi_pc_hint"),
        )
    }
}
