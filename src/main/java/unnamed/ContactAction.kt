package unnamed

/** The project's (NQT) name for the contact plugin's server actions. */
typealias ContactAction = ContactInvoker
