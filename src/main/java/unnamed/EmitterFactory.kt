package unnamed

/** Loggers by tag (the ec module's name for [Logger.tag]). */
object EmitterFactory {
    @JvmStatic fun create(tag: Any?): Logger = Logger.tag(tag)
    @JvmStatic fun tag(tag: Any?): Logger = Logger.tag(tag)
    @JvmStatic fun logger(tag: Any?): Logger = Logger.tag(tag)
    @JvmStatic fun get(tag: Any?): Logger = Logger.tag(tag)
}
