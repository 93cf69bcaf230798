package unnamed

/**
 * A single shared top-level instance, created when this file's class loads.
 */
val registry = UnreadCounter<ECLogBean>()
