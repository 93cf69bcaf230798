package unnamed

/** Formats a debug log line: the message with the thread it was written on. */
object LogFormatter {
    @JvmStatic
    fun format(message: String?): String = "[" + Thread.currentThread().name + "] " + message.orEmpty()
}
