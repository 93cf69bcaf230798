/*
 * Plain holder for plugin.json values. Both stay null when the file omits them.
 */
package com.quaralia.ejs.epth5.bean

/**
 * The plugin.json of an applet package: its entry page (h5://appid/path, or a web address) and how
 * long (seconds) the applet stays alive in the background.
 */
class PluginJsonBean {
    var indexURL: String? = null
    var keepInterval: Long? = null
}
