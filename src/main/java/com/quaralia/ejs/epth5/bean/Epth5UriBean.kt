package com.quaralia.ejs.epth5.bean

import android.net.Uri
import java.io.Serializable

/**
 * An EPTH5 applet address: h5://{appid}[{tag}]/{path}?{query}. The tag is the part of the host
 * from its first dot (".debug" marks the debug build of the applet, ".workflow" a workflow page);
 * "debug=1" in the query also marks the debug build.
 */
class Epth5UriBean(val appid: String, val epth5Tag: String, val path: String, val query: String?) : Serializable {
    /**
     * The query goes behind a placeholder host only so Uri can parse it. "a=1&debug=1" gives true;
     * "debug=true" gives false.
     */
    val isDebug: Boolean
        get() = epth5Tag == ".debug" || Uri.parse("h5://x/?${query.orEmpty()}").getQueryParameter("debug") == "1"

    /** The address again, for sharing and relaunching. */
    override fun toString(): String = "h5://$appid$epth5Tag/$path" + (if (query.isNullOrEmpty()) "" else "?$query")

    companion object {
        /** Null when [text] is not an h5:// address with an appid. */
        @JvmStatic
        fun parse(text: String?): Epth5UriBean? {
            if (text == null || !text.startsWith("h5://", true)) return null
            val rest = text.substring(5)
            val hostEnd = rest.indexOfAny(charArrayOf('/', '?', '#')).let { if (it < 0) rest.length else it }
            val host = rest.substring(0, hostEnd)
            val dot = host.indexOf('.')
            val appid = if (dot < 0) host else host.substring(0, dot)
            if (appid.isEmpty()) return null
            val tail = rest.substring(hostEnd).removePrefix("/")
            val q = tail.indexOf('?')
            return Epth5UriBean(appid, if (dot < 0) "" else host.substring(dot), if (q < 0) tail else tail.substring(0, q),
                if (q < 0) null else tail.substring(q + 1))
        }
    }
}
