/*
 * Checks that buildUrl adds only a JSON object's primitive properties as key=value pairs, joined
 * by & after an existing query and by ? otherwise, and that it leaves the URL alone for an empty
 * object.
 */
package unnamed

import com.google.gson.JsonObject
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Test

class UrlQueryTest {

    @Test
    fun buildUrlAppendsPrimitivesOnlyAndJoinsByTheExistingQuery() {
        val params = JsonObject().apply {
            addProperty("a", 1)
            addProperty("b", "x")
            add("list", JsonArray())
        }
        assertEquals("http://h/p?a=1&b=x", "http://h/p".buildUrl(params))
        assertEquals("http://h/p?k=v&a=1&b=x", "http://h/p?k=v".buildUrl(params))
        assertEquals("http://h/p", "http://h/p".buildUrl(JsonObject()))
    }
}
