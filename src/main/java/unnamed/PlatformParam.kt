package unnamed

/** One row of an applet's table platform_params: a key and its text value. */
data class PlatformParam(val key: String, val value: String?)
