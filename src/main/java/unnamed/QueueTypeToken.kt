/*
 * Gives Gson the generic type needed to read a Queue of JSONObject from prefs.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import java.util.Queue
import org.json.JSONObject

class QueueTypeToken : TypeToken<Queue<JSONObject>>()
