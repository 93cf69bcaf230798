package unnamed

/** The portal drawer's name for [PrefsStore]: the portal last shown per tab and user. */
typealias PortalPrefs = PrefsStore
