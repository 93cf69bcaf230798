/*
 * Puts the watermark on views and text on pages, but only while GestureChecker.isEnabled() is
 * true. The reset methods go through the same enabled paths with empty text.
 */
package unnamed

import android.view.View

object WatermarkHelper {
    @JvmStatic
    fun applyBackground(view: View?, text: String? = "") {
        // Does nothing when the check is off or the view is null, so the current background stays.
        if (GestureChecker.isEnabled() && view != null) {
            view.background = BackgroundDrawable(
                AppContext.getApplication(), text
            )
        }
    }

    @JvmStatic
    fun setTextIfEnabled(host: HostFragment?, text: String? = "") {
        if (GestureChecker.isEnabled()) {
            applyText(
                host, text
            )
        }
    }

    /**
     * A null host is ignored and null text becomes "", and this call skips the isEnabled check.
     */
    fun applyText(host: HostFragment?, text: String?) {
        host?.setText(
            text ?: ""
        )
    }

    @JvmStatic
    fun resetBackground(view: View?) {
        // A reset needs the check to be on too, and it sets a new BackgroundDrawable built with ""
        // instead of removing the background.
        applyBackground(
            view, ""
        )
    }

    @JvmStatic
    fun resetText(host: HostFragment?) {
        // The reset text also passes the isEnabled check; when it passes, the host gets "".
        setTextIfEnabled(
            host, ""
        )
    }
}
