package unnamed

/**
 * What a [StartupTask] builds from the startup task list ([StartupTask.createDispatcher]) to carry
 * out its startup work. No caller uses a member of it yet.
 */
interface Dispatcher
