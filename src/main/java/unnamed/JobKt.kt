package unnamed

/**
 * Creates a new job; the `parent` job is optional.
 */
fun createJob(parent: SafeScope? = null): yh4 = IgnoreFailureHandler(parent)
