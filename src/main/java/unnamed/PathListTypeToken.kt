/*
 * Gson type token for List<String>, which reads JSON path arrays.
 */
package unnamed

import com.google.gson.reflect.TypeToken

internal class PathListTypeToken : TypeToken<List<String>>()
