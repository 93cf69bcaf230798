/*
 * Switches between a status view and the page content by visibility. The status layout is inflated
 * into container on the first showStatus and reused after that. showStatus fills it, shows
 * container and hides contentView; hideStatus does the reverse. isShowing reads the container's
 * visibility, not the page's.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.quaralia.ui.R

/**
 * Status page (empty, no result, error...) shown in [container]: an icon and a text. While it is
 * shown, [contentView] (when given) is hidden, and the other way round.
 */
open class StatusPageControl(
    val host: HostFragment?,
    private val container: ViewGroup,
    private val contentView: View?
) {
    /**
     * Inflated with attachToRoot false so its layout params come from container, then added by
     * hand. This happens only once.
     */
    private val page: View by lazy {
        LayoutInflater.from(container.context).inflate(R.layout.frm_status_page, container, false)
            .also { container.addView(it) }
    }

    fun showStatus(iconRes: Int, text: CharSequence?) {
        ViewCompat.requireViewById<ImageView>(page, R.id.frm_status_icon).apply {
            // An icon id of 0 clears the image and hides the icon, leaving only the text.
            if (iconRes != 0) setImageResource(iconRes) else setImageDrawable(null)
            visibility = if (iconRes != 0) View.VISIBLE else View.GONE
        }
        ViewCompat.requireViewById<TextView>(page, R.id.frm_status_text).text = text
        page.visibility = View.VISIBLE
        container.visibility = View.VISIBLE
        contentView?.visibility = View.GONE
    }

    fun showEmpty(iconRes: Int, text: CharSequence?) = showStatus(iconRes, text)

    fun hideStatus() {
        // Only the container is hidden; the inflated page stays in it for the next showStatus.
        container.visibility = View.GONE
        contentView?.visibility = View.VISIBLE
    }

    fun hide() = hideStatus()

    fun isShowing(): Boolean = container.visibility == View.VISIBLE
}
