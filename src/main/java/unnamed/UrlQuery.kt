/*
 * Turns a JSON object's primitive entries into key=value pairs joined by & and appends them to a
 * URL.
 */
package unnamed

import com.google.gson.JsonObject

fun appendQuery(url: String, queryBuilder: StringBuilder): String {
    if (queryBuilder.isEmpty()) {
        return url
    }
    // With an existing query, "/p?a=1" plus "b=2&" gives "/p?a=1&b=2".
    return if (url.contains("?")) {
        url + "&" + queryBuilder.toString().removeSuffix("&")
    } else {
        url + "?" + queryBuilder.toString().removeSuffix("&")
    }
}

fun String.buildUrl(params: JsonObject?): String {
    if (params == null) {
        return this
    }
    val builder = StringBuilder()
    for (key in params.keySet()) {
        val value = params[key]
        // Objects, arrays and JSON nulls are skipped.
        if (value?.isJsonPrimitive == true) {
            builder.append(key).append("=").append(value.asString).append("&")
        }
    }
    return appendQuery(this, builder)
}
