package unnamed

/** The project's (NQT) name for the sso plugin's server actions. */
typealias SsoAction = SsoServerOperation
