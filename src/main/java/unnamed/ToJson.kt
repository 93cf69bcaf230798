package unnamed

import com.google.gson.Gson

/** This value as JSON text (for logs). */
fun Any?.toJson(): String = Gson().toJson(this)
