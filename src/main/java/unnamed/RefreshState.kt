package unnamed

/** Outcome of a page's pull-to-refresh. */
enum class RefreshState { REFRESHING, SUCCESS, FAILED }
