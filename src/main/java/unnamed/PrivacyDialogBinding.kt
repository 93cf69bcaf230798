/*
 * Turns the privacy_dialog layout into typed fields: inflate builds the view tree and may add it
 * to a parent, then bind looks up the title, the web view and both buttons once, so callers read
 * fields instead of calling findViewById.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaralia.app.R

/** View binding of layout privacy_dialog. */
class PrivacyDialogBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val tvTitle: TextView,
    @JvmField val webView: WebView,
    @JvmField val btnRefuse: Button,
    @JvmField val btnAgree: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PrivacyDialogBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PrivacyDialogBinding {
            // Inflating detached returns the layout's own root rather than the parent, which bind
            // needs; addView then attaches it on request, and a null parent skips that step.
            val root = inflater.inflate(R.layout.privacy_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): PrivacyDialogBinding = PrivacyDialogBinding(
            view as LinearLayout,
            view.req(R.id.tv_title),
            view.req(R.id.web_view),
            view.req(R.id.btn_refuse),
            view.req(R.id.btn_agree),
        )
    }
}

/**
 * Fails at bind time with the resource name of the absent view, for example a layout without
 * tv_title, rather than leaving a null field.
 */
private fun <T : View> View.req(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
