/*
 * Maps an applet's plugin.json onto data classes whose properties are nullable with null defaults.
 * Keys missing from the file therefore stay null, and Kotlin generates a no-arg constructor for
 * each class. Most properties are var, so parsed values can still be changed; PageBean's are val.
 */
package com.quaralia.ec.core.launcher.domain

/**
 * An applet's plugin.json: [version] names the install folder "<appId>/<version>", [indexURL] the
 * entry page ("h5://<appId>/index.html"), [updateType] "realtime" checks the server before showing
 * the cached copy. [window] styles every page, [pages] single pages by path; [tab] is the entry of a
 * home (tab) applet.
 */
data class ECConfigBean(
    var name: String? = null,
    var version: String? = null,
    var indexURL: String? = null,
    var updateType: String? = null,
    var window: WindowBean? = null,
    var pages: List<PageBean>? = null,
    var tab: TabBean? = null,
    /** "dead": a kept-alive applet task closes on back instead of going to the background. */
    var keepInMemory: String? = null
) {
    /**
     * Page style: [navigationBarTitleText] the title, [navigationBarBackgroundColor] "#rrggbb",
     * [pagestyle] "default" / "nonav" (no toolbar) / "backsingle" (back only) / "fullscreen",
     * [navigationBarGPSStyle] "open" shows the GPS signal in the toolbar,
     * [navigationBarBackStyle] "backsingle" gives sub pages a back button only (no home).
     */
    data class WindowBean(
        var navigationBarTitleText: String? = null,
        var navigationBarBackStyle: String? = null,
        var navigationBarBackgroundColor: String? = null,
        var pagestyle: String? = null,
        var navigationBarGPSStyle: String? = null
    )

    /**
     * A page path with the WindowBean that styles that page; either may be null.
     */
    data class PageBean(val path: String? = null, val window: WindowBean? = null)

    /** The entry script of a tab applet: [js] is loaded into the tab page under [key]. */
    data class TabBean(
        var index: String? = null,
        var title: String? = null,
        var key: String? = null,
        var js: String? = null
    )
}
