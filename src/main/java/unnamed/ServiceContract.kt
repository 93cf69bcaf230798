package unnamed

/**
 * Base type of every service provider interface looked up through [ServiceLocator]
 * (java.util.ServiceLoader, registered under META-INF/services/<interface name>).
 * The modules name it differently; the aliases below are the same type.
 */
interface ServiceContract

typealias IServiceProvider = ServiceContract
typealias IBaseServiceProvider = ServiceContract
typealias IProvider = ServiceContract
typealias BaseProvider = ServiceContract
typealias IBaseProvider = ServiceContract
