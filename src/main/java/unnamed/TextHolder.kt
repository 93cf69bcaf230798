package unnamed

/** Error body of a failed HTTP call: {"text": "<message for the user>"}. */
class TextHolder(@JvmField var text: String? = null)
