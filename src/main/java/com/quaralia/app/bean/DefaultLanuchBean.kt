/*
 * Plain mutable fields for the launch picture, exposed to Java as public fields through @JvmField;
 * FestivalLanuchBean extends it with a date range, and isfull starts at 1.
 */
package com.quaralia.app.bean

/**
 * The default launch picture the platform sends (app params "launchpic.default"): one picture URL
 * per screen kind, whether it covers the whole screen, how long it shows (seconds) and the link a
 * tap on it opens.
 */
open class DefaultLanuchBean {
    @JvmField var phone: String? = null
    @JvmField var pad_horizontal: String? = null
    @JvmField var pad_vertical: String? = null
    @JvmField var isfull: Int = 1
    @JvmField var during: String? = null
    @JvmField var url: String? = null
}
