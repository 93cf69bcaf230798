/*
 * Small shortcuts for the EC code: debug, info and error lines go through Logger under the "EC"
 * tag, and consoleLog writes under a tag the caller gives. The install folder is read from
 * EnvironmentConfig on every access, and the aliases give existing types the names other EC code
 * uses.
 */
package unnamed

/** Log lines of the EC container, under the tag "EC". */
object ECUtil {
    @JvmStatic fun logD(msg: Any?) = Logger.tag("EC").debug(msg)
    @JvmStatic fun logI(msg: Any?) = Logger.tag("EC").info(msg)
    @JvmStatic fun logE(msg: Any?) = Logger.tag("EC").error(msg)
}

/** Paths of the EC container: [PATH] is the folder the applets are installed in. */
object ECConstants {
    @JvmStatic val PATH: String get() = EnvironmentConfig.baseDir
}

/** The application holder under the name the EC view models use. */
typealias ApplicationHolder = AppContext

/** Lines for the applet developer's console (see the debug page), also written to the log. */
object ECLogUtil {
    @JvmStatic fun consoleLog(tag: String, msg: Any?) = Logger.tag(tag).info(msg)
}

/** Downloads an applet's package (see [ECDownloader.downloadToCustomPath]). */
typealias AppletDownloader = ECDownloader

/** The loggers of the EC pages under the names they use (see [Logger] and [LogFormatter]). */
typealias EcLogger = Logger
typealias AppLog = Logger
typealias Formatter = LogFormatter
