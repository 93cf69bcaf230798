/*
 * Styles pages: a fixed white-bar look for contact pages, and config-driven title, toolbar colour,
 * background, divider and page style for web pages. Window config and url params both go through
 * applyNavColor and applyPageStyle, and each field is applied only when non-empty, so a missing
 * field keeps whatever is already set. Colour strings may omit the leading '#'.
 */
package unnamed

import android.graphics.Color

/** The look of the contact pages: white top bar without its bottom line, dark status bar icons. */
object PageStyleHelper {
    @JvmStatic
    fun apply(host: HostFragment?) {
        host ?: return
        host.getNavBar().setBackgroundColor(Color.WHITE)
        host.getNavBar().hideShadow()
        host.setStatusBarFontDark(true)
    }
    /**
     * Styles an EC page from an applet's window config: title, toolbar colour (light icons on a
     * dark colour) and page style.
     */
    @JvmStatic
    fun applyWindow(fragment: com.quaralia.ec.view.ECWebFragment, window: com.quaralia.ec.core.launcher.domain.ECConfigBean.WindowBean?) {
        window ?: return
        window.navigationBarTitleText?.takeIf { it.isNotEmpty() }?.let { fragment.toolbarController.setTitle(it) }
        window.navigationBarBackgroundColor?.takeIf { it.isNotEmpty() }?.let { applyNavColor(fragment, it) }
        window.pagestyle?.takeIf { it.isNotEmpty() }?.let { applyPageStyle(fragment, it) }
    }

    /**
     * Styles an EC page from the ejs_* params of its url. True when the url sets any of them, so
     * the page keeps this style over the applet's config.
     */
    @JvmStatic
    fun applyUrlConfig(fragment: com.quaralia.ec.view.ECWebFragment, config: com.quaralia.ec.core.launcher.domain.ECUrlConfigBean?): Boolean {
        config ?: return false
        config.title?.takeIf { it.isNotEmpty() }?.let { fragment.toolbarController.setTitle(it) }
        config.navBgColor?.takeIf { it.isNotEmpty() }?.let { applyNavColor(fragment, it) }
        // "ffffff" becomes "#ffffff" before parsing; a colour that still fails to parse is dropped
        // silently by runCatching.
        config.webViewBgColor?.takeIf { it.isNotEmpty() }?.let { c ->
            runCatching { fragment.wvContainer.setBackgroundColor(Color.parseColor(if (c.startsWith("#")) c else "#$c")) }
        }
        // Only the exact value "0" hides the divider; any other value, empty included, shows it.
        config.navLine?.let { fragment.toolbarBinding.toolbarDivider.visibility = if (it == "0") android.view.View.GONE else android.view.View.VISIBLE }
        config.pageStyle?.takeIf { it.isNotEmpty() }?.let { applyPageStyle(fragment, it) }
        // The five fields count only when non-empty, so a blank navLine shows the divider yet
        // leaves the result false.
        return listOf(config.title, config.navBgColor, config.pageStyle, config.webViewBgColor, config.navLine).any { !it.isNullOrEmpty() }
    }

    /**
     * Page styles: "nonav" / "0" / "-1" hide the toolbar, "fullscreen" also hides the status bar,
     * any other ("default", "1", "backsingle") shows the toolbar.
     */
    @JvmStatic
    fun applyPageStyle(fragment: com.quaralia.ec.view.ECWebFragment, style: String) {
        val activity = fragment.activity
        // Matching is exact and case-sensitive, so an unknown style such as "NONAV" falls into the
        // else branch and shows the toolbar.
        when (style) {
            "nonav", "0", "-1" -> fragment.toolbarController.setVisible(false)
            "fullscreen" -> {
                fragment.toolbarController.setVisible(false)
                // The flag goes on the whole activity window; with no activity attached only the
                // toolbar is hidden.
                activity?.window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            else -> fragment.toolbarController.setVisible(true)
        }
    }

    private fun applyNavColor(fragment: com.quaralia.ec.view.ECWebFragment, color: String) {
        // An unparsable colour returns before anything changes, so the toolbar and title colours
        // stay as they were.
        val c = runCatching { Color.parseColor(if (color.startsWith("#")) color else "#$color") }.getOrNull() ?: return
        fragment.toolbarController.setBackgroundColor(c)
        // Darkness is judged on the string as given, without the added '#'; dark backgrounds get
        // white title text, all others black.
        val textColor = if (IconCache.isDarkColor(color)) Color.WHITE else Color.BLACK
        fragment.toolbarBinding.tvTitle.setTextColor(textColor)
    }
}
