package unnamed

/** Log line for a JSON error. */
class JsonErrorEvent(private val error: Throwable) : ValueProvider<String> {
    override fun invoke(): String = "json error: ${error.message}"
}
