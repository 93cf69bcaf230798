/*
 * Every level method funnels into write, which drops lines below WARN while logging is off and
 * formats the message through JsonConverter. The companion's factory names and the typealiases all
 * yield a plain new Logger. LogBuilder and LogFormatter reuse the same formatter.
 */
package unnamed

import android.util.Log

/**
 * Writes log lines under one tag: `Logger.tag("EC").info(text)`. Lines below warning level are
 * written only while [Constants] logging is on. The modules reach it under several names
 * (EmitterFactory, L, Logs, TrackLog) and several factory and level names.
 */
class Logger(val tag: String) {
    fun debug(msg: Any?) = write(Log.DEBUG, msg)
    fun info(msg: Any?) = write(Log.INFO, msg)
    fun warn(msg: Any?) = write(Log.WARN, msg)
    fun error(msg: Any?) = write(Log.ERROR, msg)
    /**
     * log, emit and append all write at debug level rather than a level of their own.
     */
    fun log(msg: Any?) = write(Log.DEBUG, msg)
    fun trace(msg: Any?) = write(Log.VERBOSE, msg)
    fun verbose(msg: Any?) = trace(msg)
    fun d(msg: Any?) = debug(msg)
    fun i(msg: Any?) = info(msg)
    fun emit(msg: Any?) = log(msg)
    fun append(msg: Any?) = log(msg)
    fun w(msg: Any?) = warn(msg)
    fun e(msg: Any?) = error(msg)

    /** A request or response body, pretty-printed when it is JSON. */
    fun debugBody(body: Any?) = write(Log.DEBUG, if (body is String) JsonConverter.formatBody(body) else body)

    private fun write(priority: Int, msg: Any?) {
        // With logging off, debug, info and verbose are dropped, while warn and error are always
        // written.
        if (priority < Log.WARN && !Constants.isLogEnabled()) return
        Log.println(priority, tag, JsonConverter.format(msg))
    }

    /**
     * Every factory name delegates to tag. Anything that is not a String, null included, falls
     * back to Constants.getLogTag(), so tag(42) logs under the app's tag.
     */
    companion object {
        /** A logger for [tag]; a tag that is not text falls back to the app's tag. */
        @JvmStatic
        fun tag(tag: Any?): Logger = Logger(tag as? String ?: Constants.getLogTag())

        @JvmStatic fun create(tag: Any?): Logger = tag(tag)
        @JvmStatic fun emitter(tag: Any?): Logger = tag(tag)
        @JvmStatic fun logger(tag: Any?): Logger = tag(tag)
        @JvmStatic fun forTag(tag: Any?): Logger = tag(tag)
        @JvmStatic fun withTag(tag: Any?): Logger = tag(tag)
        @JvmStatic fun get(tag: Any?): Logger = tag(tag)
        @JvmStatic fun with(tag: Any?): Logger = tag(tag)
    }
}

typealias EmitterFactory = Logger
typealias Logs = Logger
typealias TrackLog = Logger

/** Builds a [Logger] for a tag, and the text of an error line. */
object LogBuilder {
    @JvmStatic fun tag(tag: Any?): Logger = Logger.tag(tag)

    @JvmStatic fun toError(msg: Any?): String = "ERROR: " + JsonConverter.format(msg)
}

/** The text of a log line (see [JsonConverter.format]). */
object LogFormatter {
    @JvmStatic fun format(value: Any?): String = JsonConverter.format(value)

    /**
     * A member extension, usable only inside the LogFormatter scope, for example within
     * with(LogFormatter) { ... }.
     */
    fun Any?.toLogString(): String = JsonConverter.format(this)
}
