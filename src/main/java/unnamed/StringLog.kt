package unnamed

/** Logs [msg] under this text as tag: `"EC".log("...")`. */
fun String.log(msg: Any?) = Logger.tag(this).log(msg)
