package unnamed

/** Base of the app's own checked failures: an error with a message for the user. */
open class BaseException(message: String?) : Exception(message)
