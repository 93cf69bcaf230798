/*
 * Prefixes the text after the first '?' with a scheme and host so Uri can split and decode it; for
 * "a?x=1&x=2&y" the map is x to "1" and y to "".
 */
package unnamed

import android.net.Uri

/** Query parameters of a link, decoded; null when the link has none. */
object QueryParser {
    @JvmStatic
    fun parse(url: String?): Map<String, Any>? {
        val query = url?.substringAfter('?', "")?.takeIf { it.isNotEmpty() } ?: return null
        val uri = Uri.parse("q://q?$query")
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() }
    }
}
