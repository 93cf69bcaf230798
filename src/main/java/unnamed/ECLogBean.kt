package unnamed

/**
 * The constructor is internal, so other modules cannot create instances directly.
 */
data class ECLogBean internal constructor(
    /**
     * The priority of this logmessage
     */
    var priority: Int,
    /**
     * The tag of the logMessage
     */
    var tag: String?,
    /**
     * The message you would like logged.
     */
    var message: String
)
