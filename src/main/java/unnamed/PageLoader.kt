package unnamed

/** A [Host] that is a whole page (a fragment with a lifecycle), so it can open other pages itself. */
interface PageLoader : Host
